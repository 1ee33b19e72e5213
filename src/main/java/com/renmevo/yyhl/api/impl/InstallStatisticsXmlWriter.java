/*
 * Builds two XML request documents from a map of string values, each with a <request> root holding
 * one text element per key in a fixed order. writeXML and writeXMLOffState share the same steps
 * and most keys. writeXMLOffState adds mobile after ua and leaves out pid and phonetype. Both
 * print any exception and return null, and otherwise return the finished document text.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class InstallStatisticsXmlWriter {
	
	/**
	 * Writes fifteen elements in this order: cmd, ua, flat, version, fid, pid, product, phonetype,
	 * os_ver, net_type, w, h, serviceid, imsi, version_name.
	 */
	public static String writeXML(HashMap<String, String> map){
		
		StringWriter writer = new StringWriter();
		XmlSerializer x=Xml.newSerializer();
		String result  = null;
		try {
		
			// A new serializer and writer are made on every call, so no state is kept between
			// calls.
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
			
			x.startTag("","fid");
			x.text(map.get("fid"));
			x.endTag("","fid");
			
			x.startTag("","pid");
			x.text(map.get("pid"));
			x.endTag("","pid");
			
			x.startTag("","product");
			x.text(map.get("product"));
			x.endTag("","product");
			
			x.startTag("","phonetype");
			x.text(map.get("phonetype"));
			x.endTag("","phonetype");
			
			x.startTag("","os_ver");
			x.text(map.get("os_ver"));
			x.endTag("","os_ver");
			
			x.startTag("","net_type");
			x.text(map.get("net_type"));
			x.endTag("","net_type");
			
			x.startTag("","w");
			x.text(map.get("w"));
			x.endTag("","w");
			
			x.startTag("","h");
			x.text(map.get("h"));
			x.endTag("","h");
			
			x.startTag("","serviceid");
			x.text(map.get("serviceid"));
			x.endTag("","serviceid");
			
			x.startTag("","imsi");
			x.text(map.get("imsi"));
			x.endTag("","imsi");
			
			x.startTag("","version_name");
			x.text(map.get("version_name"));
			x.endTag("","version_name");
			//结束tag
			x.endTag("", "request");
			x.endDocument();
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
/**
 * Writes fourteen elements in this order: cmd, ua, mobile, flat, version, fid, product, os_ver,
 * net_type, w, h, serviceid, imsi, version_name.
 */
public static String writeXMLOffState(HashMap<String, String> map){
		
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
			
			// Only this variant reads the mobile key; writeXML ignores it.
			x.startTag("","mobile");
			x.text(map.get("mobile"));
			x.endTag("","mobile");
			
			x.startTag("","flat");
			x.text(map.get("flat"));
			x.endTag("","flat");
			
			x.startTag("","version");
			x.text(map.get("version"));
			x.endTag("","version");
			
			x.startTag("","fid");
			x.text(map.get("fid"));
			x.endTag("","fid");
			
			x.startTag("","product");
			x.text(map.get("product"));
			x.endTag("","product");
			
			x.startTag("","os_ver");
			x.text(map.get("os_ver"));
			x.endTag("","os_ver");
			
			x.startTag("","net_type");
			x.text(map.get("net_type"));
			x.endTag("","net_type");
			
			x.startTag("","w");
			x.text(map.get("w"));
			x.endTag("","w");
			
			x.startTag("","h");
			x.text(map.get("h"));
			x.endTag("","h");
			
			x.startTag("","serviceid");
			x.text(map.get("serviceid"));
			x.endTag("","serviceid");
			
			x.startTag("","imsi");
			x.text(map.get("imsi"));
			x.endTag("","imsi");
			
			x.startTag("","version_name");
			x.text(map.get("version_name"));
			x.endTag("","version_name");
			
			//结束tag
			x.endTag("", "request");
			x.endDocument();
			// As in writeXML, the text is captured after endDocument flushes the serializer, and
			// the map is only read, never changed.
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}
