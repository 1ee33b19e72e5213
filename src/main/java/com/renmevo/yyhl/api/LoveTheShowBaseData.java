/*
 * Shared fields of one show entry: title, two head strings, ids, story text and a time string,
 * plus two Drawable slots that stay null until set.
 */
package com.renmevo.yyhl.api;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LoveTheShowBaseData implements Serializable {
	public String blessTitle;
	public String fuHead;
	public int lruId;
	public String muHead;
	public int muId;
	public String loveStory;
	public String someTime;
	public Drawable muHeadDrawable = null;
	public Drawable fuHeadDrawable = null;
}
