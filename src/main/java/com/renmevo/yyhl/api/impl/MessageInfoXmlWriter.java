/*
 * Serialises a request map into a UTF-8, standalone XML document with a <request> root and one
 * child element per fixed key. The keys are written in the order cmd, ua, flat, version, username,
 * password, fid, product, phonetype, pid, w, h, os_ver and net_type. Keys outside that list are
 * ignored. Any exception from the serializer makes the method return null instead of a partial
 * string.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class MessageInfoXmlWriter {
	public static String writeXML(HashMap<String, String> hashMap) {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		String messageInfoXml=null;
		try {
			serializer.setOutput(stringWriter);
			
			// Write <?xml declaration with encoding (if encoding not null) and
			// standalone flag (if standalone not null)
			serializer.startDocument("UTF-8", true);

			//Write <request>
			serializer.startTag("", "request");

			//Write <cmd>
			serializer.startTag("", "cmd");
			// text() escapes markup characters such as < and &, so callers pass raw values.
			serializer.text(hashMap.get("cmd"));
			serializer.endTag("", "cmd");
			
			// Write <ua>
			serializer.startTag("", "ua");
			serializer.text(hashMap.get("ua"));
			serializer.endTag("", "ua");
			
			//Write <flat>
			serializer.startTag("", "flat");
			serializer.text(hashMap.get("flat"));
			serializer.endTag("", "flat");
			
			//Write <version>
			serializer.startTag("", "version");
			serializer.text(hashMap.get("version"));
			serializer.endTag("", "version");

			//Write <username>
			serializer.startTag("", "username");
			serializer.text(hashMap.get("username"));
			serializer.endTag("", "username");

			//Write <password>
			serializer.startTag("", "password");
			serializer.text(hashMap.get("password"));
			serializer.endTag("", "password");
			
			serializer.startTag("", "fid");
			serializer.text(hashMap.get("fid"));
			serializer.endTag("", "fid");
			
			serializer.startTag("", "product");
			serializer.text(hashMap.get("product"));
			serializer.endTag("", "product");
			
			serializer.startTag("", "phonetype");
			serializer.text(hashMap.get("phonetype"));
			serializer.endTag("", "phonetype");

			serializer.startTag("", "pid");
			serializer.text(hashMap.get("pid"));
			serializer.endTag("", "pid");
			
			serializer.startTag("", "w");
			serializer.text(hashMap.get("w"));
			serializer.endTag("", "w");
			
			serializer.startTag("", "h");
			serializer.text(hashMap.get("h"));
			serializer.endTag("", "h");
			
			serializer.startTag("", "os_ver");
			serializer.text(hashMap.get("os_ver"));
			serializer.endTag("", "os_ver");
			
			serializer.startTag("", "net_type");
			serializer.text(hashMap.get("net_type"));
			serializer.endTag("", "net_type");
			// The root is closed only after every child has ended, because XmlSerializer requires
			// tags to close in reverse order of opening.
			serializer.endTag("", "request");
			serializer.endDocument();
			
			// Read before close. The string holds the whole document, including the leading XML
			// declaration.
			messageInfoXml=stringWriter.toString();
			stringWriter.flush();
			stringWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageInfoXml;
	}
}
