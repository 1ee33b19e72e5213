/*
 * Holds the user fields returned by QQ login as public strings; all start empty except sex, which
 * starts as "0".
 */
package com.renmevo.yyhl.api;

/**
 * QQ登录返回用户数据
 */

public class QQUserInfo {
	public String openId = "";
	public String sex = "0";
	public String birth_year = "";
	public String birth_month = "";
	public String birth_day = "";
	public String nickname = "";
	public String country_code = "";
	public String province_code = "";
	public String city_code = "";

}
