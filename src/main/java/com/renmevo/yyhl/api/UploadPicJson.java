package com.renmevo.yyhl.api;

/**
 * 上传认证图片javascripy传过来的json
 */
public class UploadPicJson {
	/**
	 * type 0表示头像   1表示实名认证
	 */
	public  int type = -1;
	/**
	 * name and idCardNo stay null unless set; type -1 means neither 0 nor 1 was given.
	 */
	public  String name = null;
	public  String idCardNo = null;
}
