package com.renmevo.yyhl.api;

/**
 * Plain response holder with public fields. code is an int and des may be null.
 */
public class LoveStoryWriteCheckUserIdResponseData {

	public int code;    //	0 会员不存在  1 存在

	public String des; //	描述内容 , 为false时将提示给用户
}
