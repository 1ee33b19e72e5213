/*
 * Parses a response XML string into a GetPasswordResponseInfo by copying the trimmed text of the
 * code, number, content and description children of each <yydata> element. A missing or unparsable
 * document gives null. A parsed document gives an object, with fields left unset for tags that are
 * absent or empty.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.GetPasswordResponseInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetPasswordInfoBuilder {
public static GetPasswordResponseInfo getPasswordInfo(String xml){
		
		Document  document = null;
		try {
			document = XMLUtil.stringToDocument(xml);
			if (null == document) {
				return null;
			}
		} catch (Exception e) {
			Log.e("errorr", e.getMessage());
			return null;
		}

		GetPasswordResponseInfo mGetPasswordResponseInfo = null;
		NodeList yydatas  = document.getElementsByTagName("yydata");   //<yydata>节点列表(或许有多个节点，这里只有一个)
		if(yydatas !=null){
			int length = yydatas.getLength();
			mGetPasswordResponseInfo = new GetPasswordResponseInfo();
			// Elements are visited in document order, so if several <yydata> elements carry the
			// same tag, the last value is kept.
			for(int h=0;h<length;h++){
				Element element = (Element) yydatas.item(h);
				NodeList nodes   = element.getChildNodes();
				// Only direct children are checked, so a tag nested one level deeper is ignored,
				// and unknown tags are skipped.
				for(int i=0;i<  nodes.getLength();i++){
					Node  node = nodes.item(i);
					if(node.getNodeType() == Node.ELEMENT_NODE){    //当前节点的类型为元素节点
						Element  childElement  = (Element) node;
						if("code".equals(childElement.getNodeName())){    //当前元素节点的名称为code
							// The first child must be the text node; for <number> 42 </number> the
							// stored number is "42", with the surrounding whitespace removed by
							// trim.
							Node  text = childElement.getFirstChild();
							if(text!=null){
								String code = text.getNodeValue().trim();
								if (code != null) {
									mGetPasswordResponseInfo.setCode(code);
								}
								Log.e("code:", code);
							}
							
						}else if("number".equals(childElement.getNodeName())){    
							Node  text = childElement.getFirstChild();
							if(text!=null){
								String number = text.getNodeValue().trim();
								if (number != null) {
									mGetPasswordResponseInfo.setNumber(number);
								}
								Log.e("number:", number);
							}
							
						}else if("content".equals(childElement.getNodeName())){    
							Node  text = childElement.getFirstChild();
							if(text!=null){
								String content = text.getNodeValue().trim();
								if (content != null) {
									mGetPasswordResponseInfo.setContent(content);
								}
								Log.e("content:", content);
							}
							
						}else if("description".equals(childElement.getNodeName())){    
							Node  text = childElement.getFirstChild();
							if(text!=null){
								String description = text.getNodeValue().trim();
								if (description != null) {
									mGetPasswordResponseInfo.setDescription(description);
								}
								Log.e("description:", description);
							}
							
						}
						
					}
				}
			}
			
		}
		return mGetPasswordResponseInfo;
	}
}
