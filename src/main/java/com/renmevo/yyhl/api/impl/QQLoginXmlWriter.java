/*
 * Builds the XML request body for a login through QQ, using the same UTF-8 standalone <request>
 * layout as MessageInfoXmlWriter. It adds serviceid after cmd, moves fid after net_type, and
 * appends QQ account and profile elements. The child order comes from the sequence of calls, not
 * from the map, and keys not listed here are never written. Any exception returns null.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class QQLoginXmlWriter {
	/**
	 * Example result after the declaration:
	 * <request><cmd>…</cmd><serviceid>…</serviceid><ua>…</ua> …
	 * <version_name>…</version_name></request>.
	 */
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
			serializer.text(hashMap.get("cmd"));
			serializer.endTag("", "cmd");
			
			// serviceid appears only in this request, directly after cmd.
			serializer.startTag("", "serviceid");
			serializer.text(hashMap.get("serviceid"));
			serializer.endTag("", "serviceid");
			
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
			
			
			// From here on the elements carry QQ account data: fid, imsi and openid, then the
			// profile fields.
			serializer.startTag("", "fid");
			serializer.text(hashMap.get("fid"));
			serializer.endTag("", "fid");
			
			serializer.startTag("", "imsi");
			serializer.text(hashMap.get("imsi"));
			serializer.endTag("", "imsi");
			
			serializer.startTag("", "openid");
			serializer.text(hashMap.get("openid"));
			serializer.endTag("", "openid");
			
			// sex, the birth parts, nickname and the region codes share names with QQUserInfo
			// fields. sex is written exactly as the map holds it, while QQUserInfoBuilder remaps
			// sex values only when reading a reply.
			serializer.startTag("", "sex");
			serializer.text(hashMap.get("sex"));
			serializer.endTag("", "sex");
			
			serializer.startTag("", "birth_year");
			serializer.text(hashMap.get("birth_year"));
			serializer.endTag("", "birth_year");
			
			serializer.startTag("", "birth_month");
			serializer.text(hashMap.get("birth_month"));
			serializer.endTag("", "birth_month");
			
			serializer.startTag("", "birth_day");
			serializer.text(hashMap.get("birth_day"));
			serializer.endTag("", "birth_day");
			
			serializer.startTag("", "nickname");
			serializer.text(hashMap.get("nickname"));
			serializer.endTag("", "nickname");
			
			serializer.startTag("", "country_code");
			serializer.text(hashMap.get("country_code"));
			serializer.endTag("", "country_code");
			
			serializer.startTag("", "province_code");
			serializer.text(hashMap.get("province_code"));
			serializer.endTag("", "province_code");
			
			serializer.startTag("", "city_code");
			serializer.text(hashMap.get("city_code"));
			serializer.endTag("", "city_code");
			
			// version_name is the last child, after the region codes and just before the root
			// closes.
			serializer.startTag("", "version_name");
			serializer.text(hashMap.get("version_name"));
			serializer.endTag("", "version_name");
			
			serializer.endTag("", "request");
			serializer.endDocument();
			
			// Same return handling as MessageInfoXmlWriter: the full document on success, and null
			// after any exception.
			messageInfoXml=stringWriter.toString();
			stringWriter.flush();
			stringWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageInfoXml;
	}
}
