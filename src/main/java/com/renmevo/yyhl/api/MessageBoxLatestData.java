/*
 * One row of the latest list: display strings for nickname, age, stature, address, marriage and
 * other, an integer sex, a sender id and an optional head Drawable.
 */
package com.renmevo.yyhl.api;

import android.graphics.drawable.Drawable;

public class MessageBoxLatestData {

	public String url = null;
	public String icon = null;
	public String nickName = null;
	public String age = null;
	public int sex = 0;
	public String stature = null;
	public String address = null;
	public String marriage = null;
	public String other = null;
	
	
	public Drawable headImg = null;
	public int sendId ;
}
