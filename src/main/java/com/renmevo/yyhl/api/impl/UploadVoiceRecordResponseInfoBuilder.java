/*
 * Decides whether a voice-upload response reports success. The XML is parsed via XMLUtil, cmd and
 * code are collected from the element children of every yydata element, and the method returns
 * true only when cmd is "17" and code is "0". A missing Document, an absent value, any other value
 * or any exception gives false.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadVoiceRecordResponseInfoBuilder {
	public static boolean getResponseInfo(String respXML) {//上传声音，根据 cmd 和 code 判断是否成功
		try {
			Document document = XMLUtil.stringToDocument(respXML);
			if (document != null) {
				NodeList nodeList = document.getElementsByTagName("yydata");
				if (nodeList != null) {
					int len = nodeList.getLength();
					String code = null;
					String cmd = null;
					for (int i = 0; i < len; i++) {
						Element rootElement = (Element) nodeList.item(i);
						NodeList rootNodeList = rootElement.getChildNodes();
						for (int j = 0; j < rootNodeList.getLength(); j++) {
							Node node = rootNodeList.item(j);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) node;
								if ("code".equals(element.getNodeName())) {//响应状态码 code
									Node codeElement = element.getFirstChild();
									// An empty <code/> keeps the code read earlier, while a
									// non-empty one replaces it, so with two yydata blocks the
									// last non-empty code decides.
									code = codeElement == null? code: codeElement.getNodeValue().trim();
								} else if ("description".equals(element.getNodeName())) {//响应描述 description
									Node descriptionElement = element.getFirstChild();
									if (descriptionElement != null) {
										String description = descriptionElement.getNodeValue().trim();
									}
								} else if ("cmd".equals(element.getNodeName())) {//命令码 cmd
									Node cmdElement = element.getFirstChild();
									if (cmdElement != null) {
										cmd = cmdElement.getNodeValue().trim();
									}
								}
							}
						}
					}
					// With cmd "17" and code "0" this returns true; cmd "17" with code "1", or any
					// other cmd, falls through to false.
					if (cmd != null && cmd.trim().equals("17")) {
						if(code != null && code.trim().equals("0")) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged with their message, and the method then returns false below.
			Log.e("e", e.getMessage());
		}
		return false;
	}
}
