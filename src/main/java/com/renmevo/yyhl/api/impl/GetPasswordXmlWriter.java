/*
 * Serializes entries of a map into an XML string under a root <request> element, with one text
 * element per key in a fixed order. Values are looked up by the exact key names written here. An
 * exception while writing is printed and null is returned.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class GetPasswordXmlWriter {
public static String writeXML(HashMap<String, String> map){
		
		StringWriter writer = new StringWriter();
		XmlSerializer x=Xml.newSerializer();
		String result  = null;
		try {
		
			x.setOutput(writer);
			// Declares UTF-8 with standalone set, as the other request writers in this package do.
			x.startDocument("UTF-8", true);
			x.startTag("", "request");
			
			x.startTag("","cmd");
			x.text(map.get("cmd"));
			x.endTag("","cmd");
			
			x.startTag("","flat");
			x.text(map.get("flat"));
			x.endTag("","flat");
			
			x.startTag("","version");
			x.text(map.get("version"));
			x.endTag("","version");
			
			x.startTag("","product");
			x.text(map.get("product"));
			x.endTag("","product");
			
			x.startTag("","ua");
			x.text(map.get("ua"));
			x.endTag("","ua");
			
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
			
			x.startTag("","fid");
			x.text(map.get("fid"));
			x.endTag("","fid");
			
			x.startTag("","fid");
			x.text(map.get("fid"));
			x.endTag("","fid");
			
			x.startTag("","version_name");
			x.text(map.get("version_name"));
			x.endTag("","version_name");
			
			
			//结束tag
			x.endTag("", "request");
			x.endDocument();
			// The result is read after endDocument has closed the root tag and flushed the
			// serializer; flushing and closing a StringWriter afterwards does not change it.
			result = writer.toString();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}


}
