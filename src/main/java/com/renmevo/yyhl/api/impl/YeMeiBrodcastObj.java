/*
 * Serializable holder of notice, personal and total message counts plus an action code taken from
 * the three ACTION_ constants. The two static strings give the broadcast's filter and name.
 */
package com.renmevo.yyhl.api.impl;

import java.io.Serializable;

public class YeMeiBrodcastObj implements Serializable
{
	private static final long serialVersionUID=1L;
	
	/**
	 * The default is ACTION_UPDATE_INFO (0), so an object whose action is never set only asks for
	 * counts to be refreshed.
	 */
	public int action=ACTION_UPDATE_INFO;
	
	public int notifyMsgNum;

	public int personalMsgNum;

	public int totlaMsgNum;

	public static String YeMeiBrodcastIntentFilter="com.renmevo.yyhl.yemeibroadcast";
	
	public static String YeMeiBrodcastObjIntentName="YeMeiBroadcast";
	/**
	 * 只更新信息
	 */
	public final static int ACTION_UPDATE_INFO=0;
	/**
	 * 跳转到公告
	 */
	public final static int ACTION_JUMP_TAB_NOTOCE=1;
	/**
	 * 跳转到私信tab
	 */
	public final static int ACTION_JUMP_TAB_LETTER=2;
	

}
