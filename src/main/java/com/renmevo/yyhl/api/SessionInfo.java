/*
 * Serializable holder for session state: result code and description, user identity and
 * credentials, host and hidden-webview urls, sex, the tab bar list and the popup flag and url.
 * Every field starts non-null: code is "-1", sex and popFlag are "0", the other strings are empty,
 * and the tab list is an empty ArrayList. The tab list holds TabInfo objects, which are
 * Serializable, so the whole object can be serialized.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会话信息
 */
public class SessionInfo implements Serializable {

	/**
	 * Fixed version id; changing it stops earlier serialized SessionInfo objects from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays "-1" until setCode is called.
	 */
	private String code = "-1";
	private String description = "";
	private String userId = "";
	private String sessionId = "";
	private String userName = "";
	private String password = "";
	private String hosturl = "";
	private String sex = "0";
	private String hideWebviewUrl = "";
	/**
	 * Capacity 5 only presizes the list; it starts with no entries.
	 */
	private ArrayList<TabInfo> tabInfoArray = new ArrayList<TabInfo>(5);
	private String popFlag = "0";
	private String popPageUrl = "";
	
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getHideWebviewUrl() {
		return hideWebviewUrl;
	}

	public String getHostUrl() {
		return hosturl;
	}

	public String getPassword() {
		return password;
	}

	public String getPopFlat() {
		return popFlag;
	}

	public String getPopPageUrl() {
		return popPageUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this session.
	 */
	public ArrayList<TabInfo> getTabInfoArray() {
		return tabInfoArray;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHideWebviewUrl(String hideWebviewUrl) {
		this.hideWebviewUrl = hideWebviewUrl;
	}

	public void setHostUrl(String url) {
		this.hosturl = url;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPopFlag(String popFlag) {
		this.popFlag = popFlag;
	}

	public void setPopPageUrl(String popPageUrl) {
		this.popPageUrl = popPageUrl;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Replaces the list reference; passing null makes getTabInfoArray return null.
	 */
	public void setTabInfoArry(ArrayList<TabInfo> tabInfoArray) {
		this.tabInfoArray = tabInfoArray;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
