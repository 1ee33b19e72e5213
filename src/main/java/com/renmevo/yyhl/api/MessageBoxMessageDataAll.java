/*
 * One page of private message rows, with its page number and page total.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;

public class MessageBoxMessageDataAll {
	public ArrayList<MessageBoxMessageData> messageDataList = new ArrayList<MessageBoxMessageData>(0);
	public int page;
	public int pageTotal;
}
