/*
 * Serialises a map of request parameters into one request XML string.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class BGSNotifyRequestXmlWriter {
	/**
	 * Writes a request element whose fifteen children appear in a fixed order, each holding the
	 * params value for the key of the same name. Text values are escaped by the serializer. If any
	 * serializer call throws, the stack trace is printed and null is returned.
	 */
	public static String writeXML(HashMap<String,String> params) {
		String xmlContentString=null;
//		request: 默认
//		version_name: 与个人信息一致
//		ua: 手机类型+版本
//		flat: android和isd
//		version: Android版本
//		username: 用户登记时的用户名
//		password: 用户登记时的密码
//		phonetype: 内部给的手机ID
//		w: 宽度
//		h: 高度

			StringWriter stringWriter = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			try {
				serializer.setOutput(stringWriter);
				// Writes the XML declaration with encoding UTF-8 and standalone set to yes; the
				// encoding only labels the text, since the output goes to a StringWriter.
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "request");
				serializer.startTag("", "cmd");
				serializer.text(params.get("cmd"));
				serializer.endTag("", "cmd");
				
				serializer.startTag("", "version_name");
				serializer.text(params.get("version_name"));
				serializer.endTag("", "version_name");
				
				serializer.startTag("", "ua");
				serializer.text(params.get("ua"));
				serializer.endTag("", "ua");
				
				serializer.startTag("", "flat");
				serializer.text(params.get("flat"));
				serializer.endTag("", "flat");
				
				serializer.startTag("", "version");
				serializer.text(params.get("version"));
				serializer.endTag("", "version");
				
				serializer.startTag("", "username");
				serializer.text(params.get("username"));
				serializer.endTag("", "username");
				
				serializer.startTag("", "password");
				serializer.text(params.get("password"));
				serializer.endTag("", "password");
				
				serializer.startTag("", "fid");
				serializer.text(params.get("fid"));
				serializer.endTag("", "fid");
				
				serializer.startTag("", "product");
				serializer.text(params.get("product"));
				serializer.endTag("", "product");
				
				serializer.startTag("", "phonetype");
				serializer.text(params.get("phonetype"));
				serializer.endTag("", "phonetype");
				
				serializer.startTag("", "pid");
				serializer.text(params.get("pid"));
				serializer.endTag("", "pid");
				
				serializer.startTag("", "w");
				serializer.text(params.get("w"));
				serializer.endTag("", "w");
				
				serializer.startTag("", "h");
				serializer.text(params.get("h"));
				serializer.endTag("", "h");
				
				serializer.startTag("", "os_ver");
				serializer.text(params.get("os_ver"));
				serializer.endTag("", "os_ver");
				
				serializer.startTag("", "net_type");
				serializer.text(params.get("net_type"));
				serializer.endTag("", "net_type");
				serializer.endTag("", "request");
				serializer.endDocument();
				// The string is read after endDocument, which flushes the serializer into
				// stringWriter; flushing and closing a StringWriter afterwards does not change the
				// captured text.
				xmlContentString=stringWriter.toString();
				stringWriter.flush();
				stringWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return xmlContentString;
	}

}
