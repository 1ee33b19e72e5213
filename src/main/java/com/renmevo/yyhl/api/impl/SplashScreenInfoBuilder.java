/*
 * Parses the splash-screen configuration response into a SplashScreenInfo. XMLUtil turns the
 * string into a DOM Document, and the element children of each yydata element are matched by name:
 * code, version and needupdate set top-level fields, while the nested splash element supplies the
 * start date, length, main image name and content, and the background and text colours. A
 * needupdate value of "0" stops parsing and returns what has been set so far. The result is null
 * only when no Document is produced.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.SplashScreenInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SplashScreenInfoBuilder {

	// 获取闪屏页信息
	public static SplashScreenInfo getSessionInfo(String strXML) {
		// Stays null only when XMLUtil yields no Document; with a Document but no yydata element,
		// an empty info object is returned.
		SplashScreenInfo info = null;

		Document document = XMLUtil.stringToDocument(strXML);
		if (document != null) {
			// Logged at error level each time a Document is produced, before any field is read.
			Log.e("TAG:", "解析闪屏页XML配置信息！");
			NodeList nodeList = document.getElementsByTagName("yydata");
			if (nodeList != null) {
				int len = nodeList.getLength();
				info = new SplashScreenInfo();
				for (int i = 0; i < len; i++) {
					Element rootElement = (Element) nodeList.item(i);
					NodeList rootNodeList = rootElement.getChildNodes();
					for (int j = 0; j < rootNodeList.getLength(); j++) {
						Node node = rootNodeList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element = (Element) node;

							if ("code".equals(element.getNodeName())) {// 响应状态码
								// code
								Node codeElement = element.getFirstChild();
								if (codeElement != null) {
									// Only the trimmed text of the first child is used; an empty
									// <code/> has no child and leaves code unset.
									String code = codeElement.getNodeValue()
											.trim();
									if (code != null) {
										info.setCode(code);
									}
									Log.e("code:", code);
								}
							} else if ("version".equals(element.getNodeName())) {// 闪屏页版本
								// version
								Node versionElement = element.getFirstChild();
								if (versionElement != null) {
									String version = versionElement.getNodeValue()
											.trim();
									if (version != null) {
										info.setVersion(version);
									}
									Log.e("version:", version);
								}
							} else if ("needupdate".equals(element.getNodeName())) {// 是否需要更新
																					// needUpdate
								Node needUpdateElement = element
										.getFirstChild();
								if (needUpdateElement != null) {
									String ifNeedUpdate = needUpdateElement
											.getNodeValue().trim();
									if (ifNeedUpdate != null) {
										info.setIfNeedUpdate(ifNeedUpdate);
									}
									Log.e("needupdate:", ifNeedUpdate);

									// On "0" the method returns immediately, so with
									// <needupdate>0</needupdate><splash>…</splash> the result has
									// code, version and needupdate but no splash fields; elements
									// placed before needupdate are still read.
									if (ifNeedUpdate.equals("0")) {
										return info;
									}
								}
							} else if ("splash".equals(element.getNodeName())) {// 闪屏页配置
								// Children of splash are matched by name; whitespace text nodes
								// fall through because their name is #text.
								NodeList tempNodeList = element.getChildNodes();
								for (int k = 0; k < tempNodeList.getLength(); k++) {
									node = tempNodeList.item(k);
									if ("start".equals(node.getNodeName())) {// 开始日期
																				// start
										node = node.getFirstChild();
										if (node != null) {
											String startDate = node
													.getNodeValue().trim();
											if (startDate != null) {
												info.setStartDate(startDate);
											}
											Log.e("start:", startDate);
										}

									} else if ("lenth".equals(node.getNodeName())) {// 生效时长
																					// lenth
										node = node.getFirstChild();
										if (node != null) {
											String length = node.getNodeValue()
													.trim();
											if (length != null) {
												// 设置length
												info.setLength(length);
											}
											Log.e("length:", length);
										}
									} else if ("mainfile".equals(node
											.getNodeName())) {// 图片文件
																// mainfile
										NodeList imgNodeList = node
												.getChildNodes();
										// mainfile holds two children, filename and file, each
										// setting its own field; with duplicates the last
										// non-empty one wins.
										for (int l = 0; l < imgNodeList
												.getLength(); l++) {
											node = imgNodeList.item(l);
											if ("filename".equals(node
													.getNodeName())) {// 图片名
												node = node.getFirstChild();
												if (node != null) {
													String mainFileName = node
															.getNodeValue()
															.trim();
													if (mainFileName != null) {
														// 设置
														info.setMainFileName(mainFileName);
													}
													Log.e("mainFileName:",
															mainFileName);
												}
											} else if ("file".equals(node
													.getNodeName())) {// 图片文件内容
												node = node.getFirstChild();
												if (node != null) {
													// The file content is stored as the trimmed string,
													// with no decoding here, and unlike the other fields
													// it is not logged.
													String mainFile = node
															.getNodeValue()
															.trim();
													if (mainFile != null) {
														// 设置
														info.setMainFile(mainFile);
													}
												}
											}
										}

									} else if ("bgcolour".equals(node
											.getNodeName())) {// 背景颜色
										node = node.getFirstChild();
										if (node != null) {
											String bgColor = node
													.getNodeValue().trim();
											if (bgColor != null) {
												info.setBgColor(bgColor);
											}
											Log.e("bgcolour:", bgColor);
										}

									} else if ("textcolour".equals(node
											.getNodeName())) {// 文字颜色
										node = node.getFirstChild();
										if (node != null) {
											String textColor = node
													.getNodeValue().trim();
											if (textColor != null) {
												info.setTextColor(textColor);
											}
											Log.e("textcolour:", textColor);
										}

									}
								}
							}

						}
					}
				}
			}

		}
		// With a Document present the returned info is never null, so callers check its fields,
		// such as code, for content.
		return info;
	}
}
