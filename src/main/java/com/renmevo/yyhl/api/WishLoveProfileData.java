/*
 * Plain holder for one giver row; the adapter reads sex as 1 for female and 0 for male.
 */
package com.renmevo.yyhl.api;

import android.graphics.drawable.Drawable;

public class WishLoveProfileData {
	public int sex,uid;
	public String age=null;
	public String stature=null;
    public String icon = null;
    public String dict = null;
    public String loveTime=null;
    //头像图片
	public Drawable ImgHead = null;
}
