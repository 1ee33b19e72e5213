/*
 * Reads the nested "ad" object of a JSON reply into MessageBoxAdvertisementData, copying its text
 * and url strings when present. A reply without "ad" still yields a new object with both fields
 * left unset.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.MessageBoxAdvertisementData;

import org.json.JSONObject;

public class MessageBoxAdvertisementDataResponseDataJsonBuilder {
	
	public static MessageBoxAdvertisementData parserJson(
			String content) throws Exception {
		MessageBoxAdvertisementData advertisementData = 
			new MessageBoxAdvertisementData();
		JSONObject jsonObject = new JSONObject(content);
		if(!jsonObject.isNull("ad")){
			JSONObject adObjcet = jsonObject.getJSONObject("ad");
			if(!adObjcet.isNull("text")){
				advertisementData.text = adObjcet.getString("text");
			}	
			if(!adObjcet.isNull("url")){
				advertisementData.url = adObjcet.getString("url");
			}	
		}
		return advertisementData;
	}
}
