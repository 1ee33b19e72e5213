/*
 * Plain profile record with public int fields and matching accessors whose names differ from the
 * fields: getUserSta and setUserSta use stature, and getUserGuide and setUserGuide use guide_bar.
 * The int fields start at 0 until set.
 */
package com.renmevo.yyhl.api;

/**
 * 个人资料
 */
public class UserInfo {
	/** 用户ID */
	public int userId;
	/** 省份编码 */
	public int province;
	/** 用户年龄 */
	public int age;
	/** 用户身高 */
	public int stature;
	/** 用户guide 指导者 */
	public int guide_bar;

	/**
	 * No default value, so this stays null until setImgUrl is called.
	 */
	public String imgUrl;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserProvince() {
		return province;
	}

	public void setUserProvince(int province) {
		this.province = province;
	}

	public int getUserAge() {
		return age;
	}

	public void setUserAge(int age) {
		this.age = age;
	}

	public int getUserSta() {
		return stature;
	}

	public void setUserSta(int stature) {
		this.stature = stature;
	}

	public int getUserGuide() {
		return guide_bar;
	}

	public void setUserGuide(int guide_bar) {
		this.guide_bar = guide_bar;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
