/*
 * Builds a WishLoveSendedResponseData from a JSON reply, copying "code" and "des" only when they
 * are present and not JSON null, so absent fields keep the object's defaults. A null input returns
 * null.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.WishLoveSendedResponseData;

import org.json.JSONObject;

public class WishLoveSendedResponseDataJsonBuilder {
	public static WishLoveSendedResponseData parserJson(String jsonString) throws Exception {

		if (null == jsonString) {
			return null;
		}

		WishLoveSendedResponseData responseObject = new WishLoveSendedResponseData();
		JSONObject jsonObject = new JSONObject(jsonString);

		if (!jsonObject.isNull("code")) {
			responseObject.code = jsonObject.getInt("code");
		}

		if (!jsonObject.isNull("des")) {
			responseObject.des = jsonObject.getString("des");
		}

		return responseObject;
	}
}
