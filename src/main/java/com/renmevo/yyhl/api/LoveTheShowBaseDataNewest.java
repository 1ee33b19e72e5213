/*
 * Marks an entry as part of the newest list, adding no fields to the base entry.
 */
package com.renmevo.yyhl.api;

public class LoveTheShowBaseDataNewest extends LoveTheShowBaseData {
}
