/*
 * Integer codes 1 to 4 tag a response's content type, with image, JSON and XML as 2, 3 and 4.
 */
package com.renmevo.yyhl.api.util;

/**
 * 常量定义
 * 
 */
public interface Const {

	public static final int RESPONSE_CONTENT_TYPE_URUAL_TXT = 1;
	public static final int RESPONSE_CONTENT_TYPE_IMG = 2;
	public static final int RESPONSE_CONTENT_TYPE_JSON = 3;
	public static final int RESPONSE_CONTENT_TYPE_XML = 4;
}
