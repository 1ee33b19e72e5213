/*
 * Builds the picture-upload request XML from a map of strings. Each value becomes the text of a
 * same-named child under a single request root, in the fixed order below; name and idCardNo are
 * the only tags left out when their value is absent, and every other tag is always written. The
 * picture travels in the file element as whatever string the caller put in the map. Any exception
 * during writing is printed and the method returns null.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class UploadPicXmlWriter {
	//上传图片消息结构
	public static String writeXML(HashMap<String, String> mapThiz) {
		// Stays null unless every serializer step completes, so callers get null instead of
		// partial XML.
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
			// get returns null both for a missing key and for a key mapped to null; either way the
			// name element is left out, e.g. a map without name goes straight from cmd to idCardNo
			// or flat.
			if (mapThiz.get("name") != null) {
				serializer.startTag(namespace, "name");
				serializer.text(mapThiz.get("name"));
				serializer.endTag(namespace, "name");
			}
			if (mapThiz.get("idCardNo") != null) {
				serializer.startTag(namespace, "idCardNo");
				serializer.text(mapThiz.get("idCardNo"));
				serializer.endTag(namespace, "idCardNo");
			}
			// From here on, tags are written without any check on their value.
			serializer.startTag(namespace, "flat");
			serializer.text(mapThiz.get("flat"));// 标识
			serializer.endTag(namespace, "flat");
			
			serializer.startTag(namespace, "version");
			serializer.text(mapThiz.get("version"));// 版本
			serializer.endTag(namespace, "version");
			
			serializer.startTag(namespace, "uid");
			serializer.text(mapThiz.get("uid"));
			serializer.endTag(namespace, "uid");
			
			serializer.startTag(namespace, "username");
			serializer.text(mapThiz.get("username"));// 用户名
			serializer.endTag(namespace, "username");
			
			serializer.startTag(namespace, "cut");
			serializer.text(mapThiz.get("cut"));// 是否开启裁剪
			serializer.endTag(namespace, "cut");
			
			serializer.startTag(namespace, "picsize");
			serializer.text(mapThiz.get("picsize"));// 图片占用字节数
			serializer.endTag(namespace, "picsize");
			
			serializer.startTag(namespace, "pictype");
			serializer.text(mapThiz.get("pictype"));// 图片类型
			serializer.endTag(namespace, "pictype");
			
			serializer.startTag(namespace, "piccount");
			serializer.text(mapThiz.get("piccount"));// 上传组的图片数量
			serializer.endTag(namespace, "piccount");
			
			serializer.startTag(namespace, "currentsize");
			serializer.text(mapThiz.get("currentsize"));
			serializer.endTag(namespace, "currentsize");
			
			serializer.startTag(namespace, "currentpackagenum");
			serializer.text(mapThiz.get("currentpackagenum"));// 当前上传包号
			serializer.endTag(namespace, "currentpackagenum");
			
			serializer.startTag(namespace, "pictempid");
			serializer.text(mapThiz.get("pictempid"));// 同一组图片的id
			serializer.endTag(namespace, "pictempid");
			
			// The file string is written as element text, so markup characters in it are escaped
			// by the serializer.
			serializer.startTag(namespace, "file");
			serializer.text(mapThiz.get("file"));// 图片文件
			serializer.endTag(namespace, "file");
			
			serializer.startTag(namespace, "product");
			serializer.text(mapThiz.get("product"));
			serializer.endTag(namespace, "product");
			
			serializer.startTag(namespace, "ua");
			serializer.text(mapThiz.get("ua"));
			serializer.endTag(namespace, "ua");
			
			serializer.startTag(namespace, "pid");
			serializer.text(mapThiz.get("pid"));// 设备id
			serializer.endTag(namespace, "pid");
			
			serializer.startTag(namespace, "w");
			serializer.text(mapThiz.get("w"));// 屏幕宽
			serializer.endTag(namespace, "w");
			
			serializer.startTag(namespace, "h");
			serializer.text(mapThiz.get("h"));// 屏幕高
			serializer.endTag(namespace, "h");
			
			serializer.startTag(namespace, "os_ver");
			serializer.text(mapThiz.get("os_ver"));// 系统版本
			serializer.endTag(namespace, "os_ver");

			serializer.startTag(namespace, "net_type");
			serializer.text(mapThiz.get("net_type"));// 网络类型
			serializer.endTag(namespace, "net_type");

			serializer.startTag(namespace, "version_name");
			serializer.text(mapThiz.get("version_name"));// 版本名
			serializer.endTag(namespace, "version_name");

			serializer.endTag(namespace, "request");
			serializer.endDocument();

			// Taken only after endDocument has closed the root; closing a StringWriter does not
			// clear its buffer.
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
