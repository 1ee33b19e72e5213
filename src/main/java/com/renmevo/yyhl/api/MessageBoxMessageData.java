/*
 * One private message row: sender profile strings, add time, a profile summary, read flag, sender
 * id and sex, plus slots for the row's views; the list adapter fills profile from the other
 * strings when it is null.
 */
package com.renmevo.yyhl.api;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageBoxMessageData {
	public String url = null;
	public String icon = null;
	public String nickName = null;
	public String age = null;
	public String stature = null;
	public String address = null;
	public String marriage = null;
	public String other = null;
	public String addtime = null;
	public String profile = null;
	public Drawable headImg = null;
	/**
	 * Zero makes the list adapter show the "未读" label; any other value hides it. For sex, 1
	 * selects the fu_head_large fallback and 0 the mu_head_large one.
	 */
	public int read;
	public int sendId;
	public int sex;
	
	public TextView textViewTitle = null;
	public TextView textViewContent = null;
	public ImageView imageViewHead = null;
	public TextView textViewAddTime = null;
	public TextView textViewReadState = null;
}
