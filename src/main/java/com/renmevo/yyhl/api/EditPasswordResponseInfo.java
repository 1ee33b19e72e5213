/*
 * Plain holder for the change-password reply. The code starts at "-1" and the other fields start
 * empty, so a getter returns null only after a setter is given null.
 */
package com.renmevo.yyhl.api;

/**
 * 修改密码的返回信息
 */
public class EditPasswordResponseInfo {

	private String code = "-1";
	private String cmd = "";
	private String description = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
