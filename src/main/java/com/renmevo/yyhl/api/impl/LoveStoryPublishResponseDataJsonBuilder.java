/*
 * Turns a JSON reply into LoveStoryPublishResponseData, copying code as an int and des as a string
 * when present and not JSON null. Null content gives null, while malformed JSON or a code
 * unreadable as an int throws.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.LoveStoryPublishResponseData;

import org.json.JSONObject;

public class LoveStoryPublishResponseDataJsonBuilder {

	public static LoveStoryPublishResponseData parserJson(
			String content) throws Exception {
		if(content == null)return null;
		
		LoveStoryPublishResponseData loveStoryPublishResponseData =
			new LoveStoryPublishResponseData();
		JSONObject jsonObject = new JSONObject(content);
		if(!jsonObject.isNull("code")){
			loveStoryPublishResponseData.code = jsonObject.getInt("code");
		}	
		if(!jsonObject.isNull("des")){
			loveStoryPublishResponseData.des = jsonObject.getString("des");
		}	
		return loveStoryPublishResponseData;
	}

}
