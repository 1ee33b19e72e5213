/*
 * One page of notification rows, with its page number and the page total.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;

public class MessageBoxNotificationDataAll {
	public ArrayList<MessageBoxNotificationData> notificationDataList = new ArrayList<MessageBoxNotificationData>(0);
	public int page;
	public int pageTotal;
}
