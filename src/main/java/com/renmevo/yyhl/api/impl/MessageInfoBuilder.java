/*
 * Parses a server reply XML string into one MessageInfo. The string becomes a DOM document through
 * XMLUtil.stringToDocument, and every <yydata> element in it is found. The trimmed text of each
 * recognised direct child element is then passed to the matching setter. A parse exception or a
 * null document gives null. A document that parses always gives a MessageInfo, even with no
 * <yydata> element, so callers must check its fields and not only null. When there are several
 * <yydata> elements, later ones overwrite values set by earlier ones.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageInfoBuilder {
	/**
	 * Example: <yydata><code> 0 </code><cmd>6</cmd><nextGet>5</nextGet></yydata> gives code "0",
	 * cmd "6" and nextGet "5". Tags not named below, such as <extra>, are ignored.
	 */
	public static MessageInfo getContent(String xmlContent) {
		MessageInfo messageInfo = null;
		Document document;
		try {
			document = XMLUtil.stringToDocument(xmlContent);
			if (document == null) {
				return messageInfo;
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so a malformed string returns null to the
			// caller instead of throwing.
			Log.e("errorr", e.getMessage());
			return messageInfo;
		}

		NodeList Nodelist = document.getElementsByTagName("yydata");
		if (Nodelist != null) {
			int number = Nodelist.getLength();
			messageInfo = new MessageInfo();
			for (int i = 0; i < number; i++) {
				Element element = (Element) Nodelist.item(i);
				NodeList children = element.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					// Indentation whitespace and other non-element children between tags are
					// skipped, so only element children reach the name checks.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element userelement = (Element) node;
						if ("code".equals(userelement.getNodeName())) {
							// Only the first child node is read. An empty element such as <code/>
							// has no first child and leaves its field unset, and text interrupted
							// by a comment keeps only the part before it.
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String code = firstChild.getNodeValue().trim();
								if (code != null) {
									messageInfo.setCode(code);
								}
								Log.e("code:", code);
							}
						} else if ("cmd".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String cmd = firstChild.getNodeValue().trim();
								if (cmd != null) {
									messageInfo.setCmd(cmd);
								}
								Log.e("cmd:", cmd);
							}
						} else if ("description".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String description = firstChild.getNodeValue()
										.trim();
								if (description != null) {
									messageInfo.setDescription(description);
								}
								Log.e("description:", description);
							}
						} else if ("newMessage".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String newMessage = firstChild.getNodeValue()
										.trim();
								if (newMessage != null) {
									messageInfo.setNewMessage(newMessage);
								}
								Log.e("newMessage:", newMessage);
							}
						} else if ("twinkle".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String twinkle = firstChild.getNodeValue()
										.trim();
								if (twinkle != null) {
									messageInfo.setTwinkle(twinkle);
								}
								Log.e("twinkle:", twinkle);
							}
						} else if ("nextGet".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String nextGet = firstChild.getNodeValue()
										.trim();
								if (nextGet != null) {
									messageInfo.setNextGet(nextGet);
								}
								Log.e("nextGet:", nextGet);
							}
						} else if ("alert_type".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String alertType = firstChild.getNodeValue()
										.trim();
								if (alertType != null) {
									messageInfo.setAlertType(alertType);
								}
								Log.e("alert_type:", alertType);
							}
						} else if ("url".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String url = firstChild.getNodeValue().trim();
								if (url != null) {
									messageInfo.setUrl(url);
								}
								Log.e("url:", url);
							}
						} else if ("pos".equals(userelement.getNodeName())) {
							Node firstChild = userelement.getFirstChild();
							if (firstChild != null) {
								String pos = firstChild.getNodeValue().trim();
								if (pos != null) {
									messageInfo.setPos(pos);
								}
								Log.e("pos:", pos);
							}
						}
					}
				}
			}
		}
		return messageInfo;
	}
}
