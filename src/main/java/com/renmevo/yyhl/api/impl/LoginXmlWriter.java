/*
 * Serializes a map of login values into an XML string with a UTF-8 standalone declaration and a
 * single request root. Children are written in a fixed order: cmd, ua, flat, version, username,
 * password, fid, product, phonetype, pid, w, h, os_ver, net_type and version_name. Each child's
 * text is the map entry with the same key. Only the trailing version_name element sets this layout
 * apart from InteractiveInfoXmlWriter. Any exception during serialization is printed, and the
 * method then returns null rather than partial output.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class LoginXmlWriter {

	/**
	 * Map keys outside the fifteen written below are ignored.
	 */
	public static String writeXML(HashMap<String,String> result){
		String xmlWriter =null;
		StringWriter writer = new StringWriter();                
		XmlSerializer serializer =Xml.newSerializer();//得到一个xml序列化器实例
		try
		{
		    serializer.setOutput(writer);//指定输出目标
		    serializer.startDocument("UTF-8", true);//开始文档，指定出入源xml的编码和声明
		    // Tags use the empty namespace, so no prefixes appear on the elements.
		    serializer.startTag("",  "request");//开始一个节点，需要给定该节点的命名空间            
	    		//命令编码
		    	serializer.startTag("", "cmd");
		    	serializer.text( result.get( "cmd"));
		    	serializer.endTag( "", "cmd");
		    	serializer.startTag("", "ua");
		    	serializer.text( result.get( "ua"));
		    	serializer.endTag( "", "ua");
		    	//应用平台
		    	serializer.startTag("", "flat");
		    	serializer.text( result.get( "flat"));
		    	serializer.endTag( "", "flat");	
		    	//版本号
		    	serializer.startTag("", "version");
		    	serializer.text( result.get( "version"));
		    	serializer.endTag( "", "version");		    	
		    	//用户名
		    	serializer.startTag("", "username");
		    	serializer.text( result.get( "username"));
		    	serializer.endTag( "", "username");		 		    		    	    		    	
		    	//密码
		    	serializer.startTag("", "password");
		    	serializer.text( result.get( "password"));
		    	serializer.endTag( "", "password");				    	
		    	//渠道ID
		    	serializer.startTag("", "fid");
		    	serializer.text( result.get( "fid"));
		    	serializer.endTag( "", "fid");

		    	//应用产品
		    	serializer.startTag("", "product");
		    	serializer.text( result.get( "product"));
		    	serializer.endTag( "", "product");	 	  	    		    		    	    		    	    	
		    	serializer.startTag("", "phonetype");
		    	serializer.text( result.get( "phonetype"));
		    	serializer.endTag( "", "phonetype");	 	    		    	    	    		    	    	
		    	//手机ID
		    	serializer.startTag("", "pid");
		    	serializer.text( result.get( "pid"));
		    	serializer.endTag( "", "pid");
		    	//手机像素w
		    	serializer.startTag("", "w");
		    	serializer.text( result.get( "w"));
		    	serializer.endTag( "", "w");
		    	//手机像素h
		    	serializer.startTag("", "h");
		    	serializer.text( result.get( "h"));
		    	serializer.endTag( "", "h");
		    	//操作系统版本
		    	serializer.startTag("", "os_ver");
		    	serializer.text( result.get( "os_ver"));
		    	serializer.endTag( "", "os_ver");	    	    	
		    	//网络类型
		    	serializer.startTag("", "net_type");
		    	serializer.text( result.get( "net_type"));
		    	serializer.endTag( "", "net_type");	
		    	//版本名字
		    	serializer.startTag("", "version_name");
		    	serializer.text( result.get( "version_name"));
		    	serializer.endTag( "", "version_name");	
	    	serializer.endTag("",  "request");                
		    serializer.endDocument();//结束文档                
		    // The text is copied after endDocument has closed every open tag and flushed the
		    // serializer, so the later close does not change it.
		    xmlWriter =writer.toString();
		    writer.flush();//清理缓存
		    writer.close();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		} 

		return xmlWriter;
	}
	
}
