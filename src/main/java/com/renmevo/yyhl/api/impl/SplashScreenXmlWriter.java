/*
 * Builds the splash-screen request XML from a map: cmd, uid, username, version, fid and
 * version_name are written in that order as same-named children of one request root, each value
 * taken by the same key. The string is read after endDocument, and any exception is printed and
 * yields null.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class SplashScreenXmlWriter {

	//闪屏页请求消息结构
	public static String writeXML(HashMap<String, String> mapThiz) {
		String result = null;
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try {
			serializer.setOutput(writer);

			String namespace = "";

			serializer.startDocument("UTF-8", true);
			serializer.startTag(namespace, "request");
			serializer.startTag(namespace, "cmd");
			serializer.text(mapThiz.get("cmd"));// 命令码
			serializer.endTag(namespace, "cmd");
			
			serializer.startTag(namespace, "uid");
			serializer.text(mapThiz.get("uid"));
			serializer.endTag(namespace, "uid");
			
			serializer.startTag(namespace, "username");
			serializer.text(mapThiz.get("username"));// 用户名
			serializer.endTag(namespace, "username");
			
			serializer.startTag(namespace, "version");
			serializer.text(mapThiz.get("version"));// 版本
			serializer.endTag(namespace, "version");
			
			serializer.startTag(namespace, "fid");
			serializer.text(mapThiz.get("fid"));
			serializer.endTag(namespace, "fid");
			
			serializer.startTag(namespace, "version_name");
			serializer.text(mapThiz.get("version_name"));// 版本名
			serializer.endTag(namespace, "version_name");

			serializer.endTag(namespace, "request");
			serializer.endDocument();

			// Read only after endDocument has closed the root, so the text is a complete document.
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
