/*
 * Parses a server response string into a SessionInfo. XMLUtil turns the string into a DOM
 * Document, each yydata element is scanned, and each element child with a known name fills one
 * field of a single shared SessionInfo, so a later duplicate overwrites an earlier one.
 * hideWebView and popWebView hold nested url and popFlag children, and urlItems produces TabInfo
 * entries appended to the info's tab list. A code of -1 ends parsing as soon as description is
 * read, returning what has been filled so far. The result is null only when no Document could be
 * built.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.TabInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 响应报文信息解析类
 */

public class SessionInfoBuilder {
    /**
     * 响应报文解析
     * @param strXML 响应报文XML字符串
     */
    public static SessionInfo getSessionInfo(String strXML) {
        // Stays null only when XMLUtil yields no Document; otherwise a SessionInfo is created even
        // when no yydata element exists, and its fields are then left unset.
        SessionInfo info = null;

        Document document = XMLUtil.stringToDocument(strXML);
        if (document != null) {
            //yydata
            NodeList nodeList = document.getElementsByTagName("yydata");
            if (nodeList != null) {
                int len = nodeList.getLength();
                info = new SessionInfo();
                for (int i = 0; i < len; i++) {
                    Element rootElement = (Element) nodeList.item(i);
                    NodeList rootNodeList = rootElement.getChildNodes();
                    for (int j = 0; j < rootNodeList.getLength(); j++) {
                        Node node = rootNodeList.item(j);
                        // Text and comment nodes between tags, such as indentation whitespace, are
                        // skipped here, so only element children are matched by name.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            if ("hideWebView".equals(element.getNodeName())) {
                                // Children are matched by name only; whitespace text nodes are
                                // named #text and fall through. With several non-empty url
                                // children, the last one wins.
                                NodeList tempNodeList = element.getChildNodes();
                                for (int k = 0; k < tempNodeList.getLength(); k++) {
                                    node = tempNodeList.item(k);
                                    if ("url".equals(node.getNodeName())) {
                                        // node is reused for the text child; an empty <url/> has
                                        // no child, so the field keeps its earlier value.
                                        node = node.getFirstChild();
                                        if (node != null) {
                                            String hideWebviewUrl = node.getNodeValue();

                                            if (null != info) {
                                                //设置隐藏URL
                                                info.setHideWebviewUrl(hideWebviewUrl);
                                                // Logged at error level with the field name as tag,
                                                // once per url found.
                                                Log.e("hideWebviewUrl:", hideWebviewUrl);
                                            }
                                        }
                                    }
                                }
                            } else if ("popWebView".equals(element.getNodeName())) {
                                // url and popFlag are stored independently, so either may be
                                // absent without affecting the other.
                                NodeList tempNodeList = element.getChildNodes();
                                for (int k = 0; k < tempNodeList.getLength(); k++) {
                                    node = tempNodeList.item(k);
                                    if ("url".equals(node.getNodeName())) {
                                        node = node.getFirstChild();
                                        if (node != null) {
                                            String popPageUrl = node.getNodeValue();

                                            if (null != info) {
                                                //设置弹出网页URL
                                                info.setPopPageUrl(popPageUrl);
                                                Log.e("popPageUrl:", popPageUrl);
                                            }
                                        }
                                    } else if("popFlag".equals(node.getNodeName())) {
                                        node = node.getFirstChild();
                                        if (node != null) {
                                            String popFlag = node.getNodeValue();

                                            if (null != info) {
                                                //设置弹出网页标识
                                                info.setPopFlag(popFlag);
                                                Log.e("popFlag:", popFlag);
                                            }
                                        }
                                    }
                                }
                            } else if ("code".equals(element.getNodeName())) {
                                Node codeElement = element.getFirstChild();
                                if (codeElement != null) {
                                    // Only the first child node's text is read, trimmed of
                                    // surrounding whitespace, e.g. " 0 " becomes "0"; an empty
                                    // <code/> leaves code unset.
                                    String code = codeElement.getNodeValue().trim();
                                    if (code != null) {
                                        //设置code，响应状态码
                                        info.setCode(code);
                                    }
                                }
                            } else if ("description".equals(element.getNodeName())) {
                                Node descriptionElement = element.getFirstChild();
                                if (descriptionElement != null) {
                                    //设置响应描述
                                    String description = descriptionElement.getNodeValue().trim();
                                    if (description != null) {
                                        info.setDescription(description);
                                    }
                                }
                                // Reads the code stored by an earlier code element, so code is
                                // expected before description. On -1 the method returns at once
                                // and later children are not read:
                                // <code>-1</code><description>x</description><uid>5</uid> yields
                                // code -1 and description x but no user id.
                                if(info.getCode().equals("-1")) {//code为-1，则报文解析结束
                                    return info;
                                }
                            } else if ("uid".equals(element.getNodeName())) {
                                // uid, sessionid, username, password, hosturl and sex all follow
                                // one pattern: the trimmed text of the first child goes into the
                                // matching setter, and an empty element leaves the previous value.
                                Node uidElement = element.getFirstChild();
                                if (uidElement != null) {
                                    //设置用户ID
                                    String uid = uidElement.getNodeValue().trim();
                                    if (uid != null) {
                                        info.setUserId(uid);
                                    }
                                }
                            } else if ("sessionid".equals(element.getNodeName())) {
                                Node sessionIdElement = element.getFirstChild();
                                if (sessionIdElement != null) {
                                    //设置SessionId
                                    String sessionId = sessionIdElement.getNodeValue().trim();
                                    if (sessionId != null) {
                                        info.setSessionId(sessionId);
                                    }
                                }
                            } else if ("username".equals(element.getNodeName())) {
                                Node usernameElement = element.getFirstChild();
                                if (usernameElement != null) {
                                    String userName = usernameElement.getNodeValue().trim();
                                    if (userName != null) {
                                        //设置用户名
                                        info.setUserName(userName);
                                    }
                                }
                            } else if ("password".equals(element.getNodeName())) {
                                Node passwordElement = element.getFirstChild();
                                if (passwordElement != null) {
                                    String password = passwordElement.getNodeValue().trim();
                                    if (password != null) {
                                        //设置密码
                                        info.setPassword(password);
                                    }
                                }
                            } else if ("hosturl".equals(element.getNodeName())) {
                                Node urlElement = element.getFirstChild();
                                if (urlElement != null) {
                                    String hostUrl = urlElement.getNodeValue().trim();
                                    if (hostUrl != null) {
                                        info.setHostUrl(hostUrl);
                                    }
                                }
                            } else if ("sex".equals(element.getNodeName())) {
                                Node sexElement = element.getFirstChild();
                                if (sexElement != null) {
                                    //设置性别
                                    String sex = sexElement.getNodeValue().trim();
                                    if (sex != null) {
                                        info.setSex(sex);
                                    }
                                }
                            } else if ("urlItems".equals(element.getNodeName())) {
                                // The lookup runs over the whole document rather than this
                                // element's children, so every urlItem element anywhere in the
                                // response becomes a TabInfo.
                                NodeList urlItemNodeList = document.getElementsByTagName("urlItem");
                                if (urlItemNodeList != null) {
                                    int urlItemLen = urlItemNodeList.getLength();
                                    for (int k = 0; k < urlItemLen; k++) {
                                        // A fresh TabInfo per urlItem; children other than url, id
                                        // and loadlocal are ignored, and missing or empty ones keep
                                        // the TabInfo defaults.
                                        TabInfo tabInfo = new TabInfo();
                                        // getElementsByTagName returns only element nodes, so the
                                        // cast to Element holds for each item.
                                        Element urlItemElement = (Element) urlItemNodeList.item(k);
                                        NodeList tempNodeList = urlItemElement.getChildNodes();
                                        for (int l = 0; l < tempNodeList.getLength(); l++) {
                                            node = tempNodeList.item(l);
                                            if ("url".equals(node.getNodeName()) && node.getFirstChild() != null) {
                                                //地址url
                                                String url = node.getFirstChild().getNodeValue().trim();
                                                // Values are stored trimmed, e.g. <url> a </url>
                                                // gives "a".
                                                tabInfo.url = node.getFirstChild().getNodeValue().trim();
                                            } else if ("id".equals(node.getNodeName()) && node.getFirstChild() != null) {
                                                //tab id
                                                String id = node.getFirstChild().getNodeValue().trim();
                                                tabInfo.id = node.getFirstChild().getNodeValue().trim();
                                            } else if ("loadlocal".equals(node.getNodeName()) && node.getFirstChild() != null) {
                                                String strLoadLocal = node.getFirstChild().getNodeValue().trim();
                                                // loadlocal is kept as the trimmed string; no
                                                // conversion to another type happens here.
                                                tabInfo.loadlocal = node.getFirstChild().getNodeValue().trim();
                                            }
                                        }
                                        // Tabs are appended in document order onto the list
                                        // already held by info, one entry per urlItem.
                                        info.getTabInfoArray().add(tabInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returned whether or not any field was found, so callers judge success from the fields,
        // such as code, rather than from non-null.
        return info;
    }
}
