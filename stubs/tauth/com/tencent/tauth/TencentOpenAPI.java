// Stand-in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves.
// openid() answers on a background thread, as a network call would: the openid is
// the MD5 of the access token in upper-case hex, so one token always gives one user.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.security.MessageDigest;

public class TencentOpenAPI {

	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				// Any non-empty token gets an openid here, even one the real service would reject
				// as never issued or expired.
				if (accessToken == null || accessToken.length() == 0) {
					callback.onFail(-1, "access_token is empty");
					return;
				}
				try {
					byte[] md5 = MessageDigest.getInstance("MD5").digest(accessToken.getBytes("UTF-8"));
					StringBuilder openId = new StringBuilder();
					for (byte b : md5) {
						openId.append(String.format("%02X", b & 0xff));
					}
					callback.onSuccess(new OpenId(openId.toString()));
				} catch (Exception e) {
					callback.onFail(-1, e.toString());
				}
			}
		}.start();
	}
}
