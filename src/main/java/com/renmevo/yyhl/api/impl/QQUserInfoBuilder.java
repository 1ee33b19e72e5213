/*
 * Reads a QQ profile XML reply into a QQUserInfo by assigning its fields directly. The string is
 * parsed with XMLUtil.stringToDocument, and each <data> element is searched for birth date parts,
 * sex, nick and region-code children. The trimmed first-child text of each one found is stored. A
 * null document gives null. A parsed document gives a QQUserInfo even with no <data> element,
 * leaving unmatched fields unset. Sex is remapped on the way in, and later <data> elements
 * overwrite earlier ones.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.QQUserInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QQUserInfoBuilder {
	public static QQUserInfo getUserInfo(String xmlContent){
		QQUserInfo qqUserInfo=null; 
		// There is no try/catch here, unlike MessageInfoBuilder, so any exception stringToDocument
		// throws reaches the caller.
		Document document=XMLUtil.stringToDocument(xmlContent);
		if (document!=null) {
			NodeList Nodelist=document.getElementsByTagName("data");
			if (Nodelist!=null) {
				int number=Nodelist.getLength();
				qqUserInfo=new QQUserInfo(); 
				for (int i = 0; i < number; i++) {
					Element element=(Element) Nodelist.item(i);
					NodeList children = element.getChildNodes();  
	                for (int j = 0; j < children.getLength(); j++) {  
	                    Node node = children.item(j);  
	                    // Indentation whitespace and other non-element children are skipped.
	                    if (node.getNodeType() == Node.ELEMENT_NODE) {  
	                        Element userelement = (Element) node;  
	                        if ("birth_day".equals(userelement.getNodeName())) {
								// An empty <birth_day/> has no first child, so the field is left
								// unchanged.
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String birth_day= firstChild.getNodeValue().trim();
									if (birth_day != null) {
										qqUserInfo.birth_day = birth_day;
									}
									Log.e("birth_day:", birth_day);
								}
							} else if ("birth_month".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String birth_month= firstChild.getNodeValue().trim();
									if (birth_month != null) {
										qqUserInfo.birth_month = birth_month;
									}
									Log.e("birth_month:", birth_month);
								}
							} else if ("birth_year".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String birth_year= firstChild.getNodeValue().trim();
									if (birth_year != null) {
										qqUserInfo.birth_year = birth_year;
									}
									Log.e("birth_year:", birth_year);
								}
							} else if ("sex".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									//将QQ端的性别取值转换为本程序的取值
									String sex= firstChild.getNodeValue().trim();
									if (sex != null) {
										// Example: QQ "0" becomes "2", "1" becomes "0" and "2"
										// becomes "1". Any other value, such as "3", is stored
										// unchanged.
										if (sex.equals("0")) {
											sex="2";
										}else if (sex.equals("1")) {
											sex="0";
										}
										else if (sex.equals("2")) {
											sex="1";
										}
										qqUserInfo.sex = sex;
									}
									Log.e("sex:", sex);
								}
							}else if ("nick".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String nickName= firstChild.getNodeValue().trim();
									if (nickName != null) {
										qqUserInfo.nickname = nickName;
									}
									Log.e("nickName:", nickName);
								}
							}else if ("country_code".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String country_code= firstChild.getNodeValue().trim();
									if (country_code != null) {
										qqUserInfo.country_code = country_code;
									}
									Log.e("country_code:", country_code);
								}
							}else if ("province_code".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String province_code= firstChild.getNodeValue().trim();
									if (province_code != null) {
										qqUserInfo.province_code = province_code;
									}
									Log.e("province_code:", province_code);
								}
							}else if ("city_code".equals(userelement.getNodeName())) {
								Node firstChild = userelement.getFirstChild();
								if (firstChild!=null) {
									String city_code= firstChild.getNodeValue().trim();
									if (city_code != null) {
										qqUserInfo.city_code = city_code;
									}
									Log.e("city_code:", city_code);
								}
							}
	                    }  
	                }  
				}
			}
		}
		// Null only when stringToDocument returned null.
		return qqUserInfo;
	}
}
