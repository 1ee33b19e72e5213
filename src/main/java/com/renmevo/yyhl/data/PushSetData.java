/*
 * Carries the push setting id, which defaults to "1".
 */
package com.renmevo.yyhl.data;

public class PushSetData {
	public String pushID = "1";
}
