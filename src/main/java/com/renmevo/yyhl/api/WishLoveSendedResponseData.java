/*
 * Holds a server reply with a numeric code and a des text.
 */
package com.renmevo.yyhl.api;

//爱心祝福送出的返回数据
public class WishLoveSendedResponseData {
	public int code;
	public String des;
}
