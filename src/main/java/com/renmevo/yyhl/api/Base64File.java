package com.renmevo.yyhl.api;

/**
 * One chunk of a file sent in pieces. Every field is a string, numeric ones included, and starts
 * empty.
 */
public class Base64File {

	/**
	picsize 		   Int 	               文件总大小, 


	pictype 		   String 		   文件类型, 


	piccount 		   Int 	               文件总包数 


	currentsize 	   Int 	               当前包的分包大小 


	currentpackagenum 	Int 	       当前包序号从0开始 


	pictempid 		   Int 	            文件临时ID


	file 			   String 	           当前编码内容
*/

	public String picsize			=	"";			//文件总大小, 
	public String pictype			=	"";			//文件类型, 
	public String piccount         	=	"";       	//文件总包数 
	public String currentsize      	=	"";        	//当前包的分包大小 
	/**
	 * Zero-based, so the last chunk is piccount − 1.
	 */
	public String currentpackagenum	=	"";      	//当前包序号从0开始 
	public String pictempid        	=	"";     	//文件临时ID
	public String file             	=	"";
}
