/*
 * One notification row; a read value of zero shows it as unread in the list adapter.
 */
package com.renmevo.yyhl.api;

public class MessageBoxNotificationData {
	public String title = null;
	public String url = null;
	public int read = 0;
	public String text = null;
	public String addtime = null;
}
