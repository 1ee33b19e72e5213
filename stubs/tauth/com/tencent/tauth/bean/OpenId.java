// Stand-in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves:
// the user's openid handed to Callback.onSuccess by TencentOpenAPI.openid.
package com.tencent.tauth.bean;

public class OpenId {
	private String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
