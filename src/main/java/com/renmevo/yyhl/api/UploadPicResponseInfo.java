/*
 * Plain holder for the photo-upload reply; the code starts at "-1" and the description starts
 * empty.
 */
package com.renmevo.yyhl.api;

/**
 * 上传照片的返回信息
 */
public class UploadPicResponseInfo {

	private String code = "-1";
	private String description = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
