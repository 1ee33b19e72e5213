/*
 * Plain holder for the password-recovery reply. The code starts at "-1" and the number, content
 * and description fields start as empty strings, so an unfilled object never yields null from its
 * getters.
 */
package com.renmevo.yyhl.api;

/**
 * 找回密码的返回信息
 */
public class GetPasswordResponseInfo {

	private String code = "-1";
	private String number = "";
	private String content = "";
	private String description = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
