/*
 * Pairs a display text with a url, both null until assigned.
 */
package com.renmevo.yyhl.api;

public class MessageBoxAdvertisementData {
	public String text = null;
	public String url = null;
}
