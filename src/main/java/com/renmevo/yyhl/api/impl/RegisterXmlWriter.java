/*
 * Turns a map of registration fields into a request XML string: each value is looked up by key and
 * written as the text of a child element of the same name under one request root, in the fixed
 * order of the calls below. The serializer writes into an in-memory StringWriter, and the text is
 * read out only after endDocument has closed every open tag. Any exception thrown while writing is
 * caught and printed, and the method then returns null instead of a partial document.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * 注册请求消息构造类
 */

public class RegisterXmlWriter {
    /**
     * 消息结构
     */
    public static String writeXML(HashMap<String, String> mapThiz) {
        // Stays null unless every serializer step completes, so a failure anywhere gives the
        // caller null rather than half-built XML.
        String result = null;
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();

        try {
            // setOutput must come before any startDocument, startTag or text call, since the
            // serializer has nowhere to write until it is bound to the writer.
            serializer.setOutput(writer);

            // An empty namespace makes every tag plain, with no prefix and no namespace
            // declaration, e.g. <cmd>.
            String namespace = "";

            // Writes the XML declaration with UTF-8 as the encoding and standalone set to true.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(namespace, "request");
            serializer.startTag(namespace, "cmd");
            // Map keys match the tag names exactly; markup characters in a value, such as & or <,
            // are escaped by the serializer as element text.
            serializer.text(mapThiz.get("cmd"));
            serializer.endTag(namespace, "cmd");

            serializer.startTag(namespace, "serviceid");
            serializer.text(mapThiz.get("serviceid"));
            serializer.endTag(namespace, "serviceid");

            serializer.startTag(namespace, "ua");
            serializer.text(mapThiz.get("ua"));
            serializer.endTag(namespace, "ua");

            serializer.startTag(namespace, "flat");
            serializer.text(mapThiz.get("flat"));
            serializer.endTag(namespace, "flat");

            serializer.startTag(namespace, "version");
            serializer.text(mapThiz.get("version"));
            serializer.endTag(namespace, "version");

            serializer.startTag(namespace, "username");
            serializer.text(mapThiz.get("username"));
            serializer.endTag(namespace, "username");

            serializer.startTag(namespace, "password");
            serializer.text(mapThiz.get("password"));
            serializer.endTag(namespace, "password");

            serializer.startTag(namespace, "sex");
            serializer.text(mapThiz.get("sex"));
            serializer.endTag(namespace, "sex");

            serializer.startTag(namespace, "age");
            serializer.text(mapThiz.get("age"));
            serializer.endTag(namespace, "age");

            serializer.startTag(namespace, "fid");
            serializer.text(mapThiz.get("fid"));
            serializer.endTag(namespace, "fid");

            serializer.startTag(namespace, "product");
            serializer.text(mapThiz.get("product"));
            serializer.endTag(namespace, "product");

            serializer.startTag(namespace, "phonetype");
            serializer.text(mapThiz.get("phonetype"));
            serializer.endTag(namespace, "phonetype");

            serializer.startTag(namespace, "pid");
            serializer.text(mapThiz.get("pid"));
            serializer.endTag(namespace, "pid");

            serializer.startTag(namespace, "w");
            serializer.text(mapThiz.get("w"));
            serializer.endTag(namespace, "w");

            serializer.startTag(namespace, "h");
            serializer.text(mapThiz.get("h"));
            serializer.endTag(namespace, "h");

            serializer.startTag(namespace, "os_ver");
            serializer.text(mapThiz.get("os_ver"));
            serializer.endTag(namespace, "os_ver");

            serializer.startTag(namespace, "net_type");
            serializer.text(mapThiz.get("net_type"));
            serializer.endTag(namespace, "net_type");

            serializer.startTag(namespace, "serviceid");
            serializer.text(mapThiz.get("serviceid"));
            serializer.endTag(namespace, "serviceid");

            serializer.startTag(namespace, "imsi");
            serializer.text(mapThiz.get("imsi"));
            serializer.endTag(namespace, "imsi");

            serializer.startTag(namespace, "version_name");
            serializer.text(mapThiz.get("version_name"));
            serializer.endTag(namespace, "version_name");

            // The root is closed only after all of its children; endDocument then closes anything
            // still open and flushes pending output to the writer.
            serializer.endTag(namespace, "request");
            serializer.endDocument();

            // The text is taken from the StringWriter before close; closing a StringWriter leaves
            // its buffer readable anyway.
            result = writer.toString();
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
