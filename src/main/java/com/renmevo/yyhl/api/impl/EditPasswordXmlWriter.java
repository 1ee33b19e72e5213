/*
 * Serializes sixteen map entries into an XML document whose root <request> holds one text element
 * per key. The keys are written in a fixed order, starting with cmd, ua and flat and ending with
 * version_name. Any exception during writing is printed and the method returns null; otherwise it
 * returns the whole document as a string.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class EditPasswordXmlWriter {
public static String writeXML(HashMap<String, String> map){
		
		StringWriter writer = new StringWriter();
		XmlSerializer x=Xml.newSerializer();
		String result  = null;
		try {
		
			x.setOutput(writer);
	        //第二个参数设置为true，意思是独立保存
			x.startDocument("UTF-8", true);
			//写入第一个节点
			x.startTag("", "request");
			
			x.startTag("","cmd");
			//写入第一个节点的文本
			x.text(map.get("cmd"));
			x.endTag("","cmd");
			
			x.startTag("","ua");
			x.text(map.get("ua"));
			x.endTag("","ua");
			
			x.startTag("","flat");
			x.text(map.get("flat"));
			x.endTag("","flat");
			
			x.startTag("","version");
			x.text(map.get("version"));
			x.endTag("","version");
			
			// Element text is escaped by the serializer, so a password containing < or & still
			// gives well-formed XML.
			x.startTag("","username");
			x.text(map.get("username"));
			x.endTag("","username");
			
			x.startTag("","password");
			x.text(map.get("password"));
			x.endTag("","password");
			
			x.startTag("","newpasswd");
			x.text(map.get("newpasswd"));
			x.endTag("","newpasswd");
			
			x.startTag("","fid");
			x.text(map.get("fid"));
			x.endTag("","fid");
			
			x.startTag("","product");
			x.text(map.get("product"));
			x.endTag("","product");
			
			x.startTag("","phonetype");
			x.text(map.get("phonetype"));
			x.endTag("","phonetype");
			
			x.startTag("","pid");
			x.text(map.get("pid"));
			x.endTag("","pid");
			
			x.startTag("","w");
			x.text(map.get("w"));
			x.endTag("","w");
			
			x.startTag("","h");
			x.text(map.get("h"));
			x.endTag("","h");
			
			x.startTag("","os_ver");
			x.text(map.get("os_ver"));
			x.endTag("","os_ver");
			
			x.startTag("","net_type");
			x.text(map.get("net_type"));
			x.endTag("","net_type");
			
			x.startTag("","version_name");
			x.text(map.get("version_name"));
			x.endTag("","version_name");
			
			//结束tag
			x.endTag("", "request");
			x.endDocument();
			// The string is taken after endDocument, which closes any open tags and flushes the
			// serializer into writer.
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
