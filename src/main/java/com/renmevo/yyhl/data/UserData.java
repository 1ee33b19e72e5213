package com.renmevo.yyhl.data;

/**
 * 保存用户登录信息及自动登录选项
 */
public class UserData 
{
	/**
	 * 是否保存密码"0"(否),"1"(是)
	 */
	public String savePass = "0";
	
	/**
	 * 自动登录"0"（否）"1"(是)
	 */
	public String autoLogin = "0";
	
	/**
	 * 用户登录名
	 */
	public String userName = "";
	
	/**
	 * 用户登录密码
	 */
	public String password = "";
	
	/**
	 * 会话id
	 */
	public String sessionID = "";
}
