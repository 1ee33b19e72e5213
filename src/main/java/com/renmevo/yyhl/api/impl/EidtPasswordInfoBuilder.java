/*
 * Parses a response XML string into an EditPasswordResponseInfo, copying the trimmed text of the
 * code, cmd and description children of each <yydata> element. It returns null when XMLUtil yields
 * no document or throws. Otherwise it returns an object, which is empty if no <yydata> is present,
 * because DOM getElementsByTagName gives an empty list rather than null.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.EditPasswordResponseInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EidtPasswordInfoBuilder {
	public static EditPasswordResponseInfo getContentCode(String xml) {
		Document document = null;
		try {
			document = XMLUtil.stringToDocument(xml);
			if (null == document) {
				return null;
			}
		} catch (Exception e) {
			Log.e("errorr", e.getMessage());
			return null;
		}
		EditPasswordResponseInfo mEditPasswordInfo = null;
		NodeList yydatas = document.getElementsByTagName("yydata"); // <yydata>节点列表(或许有多个节点，这里只有一个)
		if (yydatas != null) {
			int length = yydatas.getLength();
			mEditPasswordInfo = new EditPasswordResponseInfo();
			// With several <yydata> elements the loops visit them in document order, so a later
			// element's values overwrite earlier ones.
			for (int h = 0; h < length; h++) {
				Element element = (Element) yydatas.item(h);
				NodeList nodes = element.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) node;
						if ("code".equals(childElement.getNodeName())) {
							// Only the element's first child is read, so <code> 0 </code> gives
							// "0", while an empty <code/> has no child and leaves code unset.
							Node text = childElement.getFirstChild();
							if (text != null) {
								String code = text.getNodeValue().trim();
								if (code != null) {
									mEditPasswordInfo.setCode(code);
								}
								Log.e("code:", code);
							}

						} else if ("cmd".equals(childElement.getNodeName())) {
							Node text = childElement.getFirstChild();
							if (text != null) {
								String cmd = text.getNodeValue().trim();
								if (cmd != null) {
									mEditPasswordInfo.setCmd(cmd);
								}
								Log.e("cmd:", cmd);
							}

						} else if ("description".equals(childElement
								.getNodeName())) {
							Node text = childElement.getFirstChild();
							if (text != null) {
								String description = text.getNodeValue().trim();
								if (description != null) {
									mEditPasswordInfo
											.setDescription(description);
								}
								Log.e("description:", description);
							}

						}

					}
				}
			}

		}
		return mEditPasswordInfo;
	}
}
