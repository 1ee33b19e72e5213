/*
 * Parses the picture-upload response into an UploadPicResponseInfo holding only code and
 * description, taken from the element children of each yydata element; other children are ignored,
 * and a later value overwrites an earlier one. The result is null only when XMLUtil yields no
 * Document; otherwise the object exists even when neither field was found.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.UploadPicResponseInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadPicInfoBuilder {
	//获取上传图片信息解析
	public static UploadPicResponseInfo getContentCode(String strXML) {
		UploadPicResponseInfo info = null;
		Document document = XMLUtil.stringToDocument(strXML);
		if (document != null) {
			NodeList nodeList = document.getElementsByTagName("yydata");
			if (nodeList != null) {
				int len = nodeList.getLength();
				info = new UploadPicResponseInfo();
				for (int i = 0; i < len; i++) {
					Element rootElement = (Element) nodeList.item(i);
					NodeList rootNodeList = rootElement.getChildNodes();
					for (int j = 0; j < rootNodeList.getLength(); j++) {
						Node node = rootNodeList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element = (Element) node;
							if ("code".equals(element.getNodeName())) {
								Node codeElement = element.getFirstChild();
								if (codeElement != null) {
									// Only the trimmed text of the first child is used; an empty
									// <code/> has no child and leaves code unset.
									String code = codeElement.getNodeValue().trim();
									if (code != null) {
										//设置响应状态码
										info.setCode(code);
									}
								}
							} else if ("description".equals(element.getNodeName())) {
								Node descriptionElement = element.getFirstChild();
								if (descriptionElement != null) {
									String description = descriptionElement.getNodeValue().trim();
									if (description != null) {
										//设置响应描述
										info.setDescription(description);
									}
								}
							}
						}
					}
				}
			}
		}
		return info;
	}
}
