/*
 * Serializable holder for a server interaction notice: command, prompt text, continue-reading
 * flag, twinkle flag, alert type and code. It also carries description, URL and position. Every
 * field is a String with a plain getter and setter and no validation. The constants give a
 * notification title, ticker text and the "0"/"1" flag strings.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

public class InteractiveInfo implements Serializable{
				
	public static final String STR_NOTIFICATION_TITLE = "通知";

	public static final String STR_TICKER_TEXT = "您有新通知！";
	
	/**
	 * Flags are kept as strings, so checks against these constants must use equals, not ==.
	 */
	public static final String STR_0 = "0";
	
	public static final String STR_1 = "1";
	
	private String cmd;			//命令
		
	private String info;	  	// 提示信息
	
	/**
	 * A string flag rather than a boolean.
	 */
	private String nextGet;		//是否要继续读数据
	
	private String twinkle;	  	//闪烁

	private String alertType;	//警告类型

	private String code;        //     0 没有欢迎语
	
	//以下是文件为空时使用的变量
	
	private String description;	//描述

	private String url;			//图片地址

	private String pos;			//显示位置

		
	public String getAlertType() {
		return alertType;
	}

	public String getCmd() {
		return cmd;
	}
	
	
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	
	public String getInfo() {
		return info;
	}

	public String getNextGet() {
		return nextGet;
	}

	
	public String getPos() {
		return pos;
	}

	
	public String getTwinkle() {
		return twinkle;
	}

	public String getUrl() {
		return url;
	}
	
	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	
	public void setNextGet(String nextGet) {
		this.nextGet = nextGet;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setTwinkle(String twinkle) {
		this.twinkle = twinkle;
	}

	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
