/*
 * One page of latest-list rows, with its page number and page total.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;

public class MessageBoxLatestDataAll {
	public ArrayList<MessageBoxLatestData> latestDataList = new ArrayList<MessageBoxLatestData>(0);
	public int page;
	public int pageTotal;
}
