/*
 * Serializes a map of string fields into a flat XML request document and returns it as a string.
 * The output is a UTF-8 declaration, a root "request" element, and one child element per fixed
 * key, in a fixed order, holding that key's value as text. Map entries whose keys are not among
 * these names are never written. Any exception is caught and printed, and null is returned instead
 * of a document.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class UploadVoiceRecordXmlWriter {

	/**
	 * The result comes from an in-memory StringWriter, so no I/O is involved and the only failures
	 * come from the serializer itself.
	 */
	public static String writeXML(HashMap<String, String > map){
		String content = null;
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		  try {
		   serializer.setOutput(writer);
		   // The "true" argument marks the declaration standalone. The encoding is only a label
		   // here, because a StringWriter holds characters rather than bytes.
		   serializer.startDocument("UTF-8", true);
		   
		   // The namespace is empty, so every element is written unqualified. For example, the
		   // "cmd" value appears as <cmd>value</cmd> inside <request>.
		   serializer.startTag("", "request");
		   
		   // Element order follows these statements, not the map's iteration order, so a reader
		   // that depends on position sees the same sequence on every call.
		   serializer.startTag("", "cmd");
		   serializer.text(map.get("cmd"));
		   serializer.endTag("", "cmd");
		   
		   serializer.startTag("", "ua");
		   serializer.text(map.get("ua"));
		   serializer.endTag("", "ua");
		   
		   serializer.startTag("", "flat");
		   serializer.text(map.get("flat"));
		   serializer.endTag("", "flat");
		   
		   serializer.startTag("", "version");
		   serializer.text(map.get("version"));
		   serializer.endTag("", "version");
		   
		   serializer.startTag("", "fid");
		   serializer.text(map.get("fid"));
		   serializer.endTag("", "fid");
		   
		   serializer.startTag("", "destUid");
		   serializer.text(map.get("destUid"));
		   serializer.endTag("", "destUid");
		   
		   serializer.startTag("", "uid");
		   serializer.text(map.get("uid"));
		   serializer.endTag("", "uid");
		   
		   serializer.startTag("", "username");
		   serializer.text(map.get("username"));
		   serializer.endTag("", "username");
		   
		   serializer.startTag("", "fileId");
		   serializer.text(map.get("fileId"));
		   serializer.endTag("", "fileId");
		   
		   serializer.startTag("", "fileType");
		   serializer.text(map.get("fileType"));
		   serializer.endTag("", "fileType");
		   
		   serializer.startTag("", "timeLength");
		   serializer.text(map.get("timeLength"));
		   serializer.endTag("", "timeLength");
		   
		   serializer.startTag("", "fileSize");
		   serializer.text(map.get("fileSize"));
		   serializer.endTag("", "fileSize");
		   
		   serializer.startTag("", "currentSize");
		   serializer.text(map.get("currentSize"));
		   serializer.endTag("", "currentSize");
		   
		   serializer.startTag("", "totalNum");
		   serializer.text(map.get("totalNum"));
		   serializer.endTag("", "totalNum");
		   
		   serializer.startTag("", "currentNum");
		   serializer.text(map.get("currentNum"));
		   serializer.endTag("", "currentNum");
		   
		   serializer.startTag("", "file");
		   serializer.text(map.get("file"));
		   serializer.endTag("", "file");
		   
		   serializer.startTag("", "product");
		   serializer.text(map.get("product"));
		   serializer.endTag("", "product");
		   
		   serializer.startTag("", "phonetype");
		   serializer.text(map.get("phonetype"));
		   serializer.endTag("", "phonetype");
		   
		   serializer.startTag("", "pid");
		   serializer.text(map.get("pid"));
		   serializer.endTag("", "pid");
		   
		   serializer.startTag("", "w");
		   serializer.text(map.get("w"));
		   serializer.endTag("", "w");
		   
		   serializer.startTag("", "h");
		   serializer.text(map.get("h"));
		   serializer.endTag("", "h");
		   
		   serializer.startTag("", "os_ver");
		   serializer.text(map.get("os_ver"));
		   serializer.endTag("", "os_ver");
		   
		   serializer.startTag("", "net_type");
		   serializer.text(map.get("net_type"));
		   serializer.endTag("", "net_type");
		   
		   serializer.startTag("", "version_name");
		   serializer.text(map.get("version_name"));
		   serializer.endTag("", "version_name");
		   
		   // The root element must be closed after every child, or the children would fall outside
		   // "request".
		   serializer.endTag("", "request");
		   
		   // endDocument closes any tags still open and flushes the serializer into the writer, so
		   // toString must come after it or the text could be incomplete.
		   serializer.endDocument();
		   // The text is captured before flush and close. Closing a StringWriter has no effect on
		   // its contents, so this order loses nothing.
		   content = writer.toString();
		   writer.flush();
		   writer.close();
		  } catch (Exception e) {
		   // On failure content keeps its initial null, so callers must treat null as "no document
		   // built".
		   e.printStackTrace();
		  }
		  return content;
	}

}
