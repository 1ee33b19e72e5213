/*
 * One tab bar entry: id, url and a loadlocal flag kept as text that starts as "0". It is
 * Serializable so it can be stored in SessionInfo's tab list.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * tabbar的信息
 */
public class TabInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String url = "";
	public String loadlocal = "0";
}
