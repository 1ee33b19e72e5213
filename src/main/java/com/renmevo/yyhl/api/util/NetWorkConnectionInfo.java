/*
 * Serializable holder for one URL, which NetConnection stores in a Bundle under KEY_URL next to a
 * downloaded image.
 */
package com.renmevo.yyhl.api.util;

import java.io.Serializable;

/**
 * <p>用于存放网络图片地址。</p>
 *
 */
public class NetWorkConnectionInfo implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

}
