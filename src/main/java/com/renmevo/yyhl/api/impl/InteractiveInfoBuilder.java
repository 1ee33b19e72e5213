/*
 * Parses an XML reply string into one InteractiveInfo. XMLUtil turns the text into a DOM Document,
 * every yydata element is found anywhere in the tree, and each of its direct child elements whose
 * tag matches a known field has its first child's value trimmed and passed to the matching setter.
 * Null comes back only when the parse throws or yields no document. Otherwise a fresh object is
 * returned even when no yydata element exists, with its fields left unset. Unknown tags, and the
 * text or comments between children, are skipped.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.InteractiveInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InteractiveInfoBuilder {
	
	
	public static InteractiveInfo getContent(String content){	
		Document doc = null;
		InteractiveInfo info = null;
		try {
			doc = XMLUtil.stringToDocument( content);
			if(doc == null){
				return info;
			}
		} catch (Exception e) {
			Log.e("errorr", e.getMessage());
			return info;
		}
		NodeList list = doc.getElementsByTagName("yydata");
		if(list!= null){
			int length = list.getLength();
			info = new InteractiveInfo();
			// Every yydata element writes into the same info object, so when a reply holds two, a
			// tag present in both keeps the value from the later one in document order.
			for(int i=0;i<length;i++){
				Element r= (Element) list.item(i);		
				NodeList subList = r.getChildNodes();
				for(int j = 0; j< subList.getLength();j++){
					Node node = subList.item(j);
					// Only element children are matched, so the whitespace text nodes between tags
					// in indented XML fail this test and are passed over.
					if(node.getNodeType() == Node.ELEMENT_NODE){
						Element e = (Element) node;					
						if("code".equals(e.getNodeName())){							
							// The value is the first child node only, so <code> 0 </code> yields
							// "0" after trim, while an empty element has no child and leaves its
							// field unset.
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setCode(value);
								}
								Log.e("code:",value);
							}
							
						}else if("cmd".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setCmd(value);
								}
								Log.e("cmd:",value);
							}									
						}else if("description".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setDescription(value);
								}
								Log.e("description:",value);
							}									
						}else if("twinkle".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setTwinkle(value);
								}
								Log.e("twinkle:",value);
							}								
						}else if("nextGet".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setNextGet(value);
								}
								Log.e("nextGet:",value);
							}															
						}else if("alert_type".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setAlertType(value);
								}
								Log.e("alert_type:",value);
							}						
						}else if("url".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setUrl(value);
								}
								Log.e("url:",value);
							}							
						}else if("pos".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setPos(value);
								}
								Log.e("pos:",value);
							}									
						}else if("info".equals(e.getNodeName())){
							Node tempNode = e.getFirstChild();
							if(tempNode != null){
								String value  = tempNode.getNodeValue().trim();
								if(value != null){
									info.setInfo(value);
								}
								Log.e("info :",value);
							}								
						}
							
					}
				}				
			}
		}	
		return info;
	}

}
