/*
 * Full detail of one show entry for two people, with an id, head string, nickname, age, a further
 * text field and an optional Drawable for each side, plus the shared lurId, title and story.
 */
package com.renmevo.yyhl.api;

import android.graphics.drawable.Drawable;

public class LoveTheShowDataDetail {
	public int lurId;
	public int muId;
	public int fuId;
	public String muHead = null;
	public String fuHead = null;
	public String blessTitle = null;
	public String muNick = null;
	public String fuNick = null;
	public int muAge;
	public int fuAge;
	public String muDict = null;
	public String fuDict = null;
	public String loveStory = null;
	public Drawable muHeadDrawable = null;
	public Drawable fuHeadDrawable = null;
}
