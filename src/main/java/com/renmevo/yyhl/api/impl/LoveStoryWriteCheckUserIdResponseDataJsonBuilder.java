/*
 * Turns a JSON reply into LoveStoryWriteCheckUserIdResponseData, copying code as an int and des as
 * a string when each is present and not JSON null. Null content returns null, while malformed JSON
 * or a code that cannot be read as an int throws.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.LoveStoryWriteCheckUserIdResponseData;

import org.json.JSONObject;

public class LoveStoryWriteCheckUserIdResponseDataJsonBuilder {

	public static LoveStoryWriteCheckUserIdResponseData parserJson(
			String content) throws Exception {
		if(content == null)return null;
		
		LoveStoryWriteCheckUserIdResponseData loveStoryWriteCheckUserIdResponseData =
			new LoveStoryWriteCheckUserIdResponseData();
		JSONObject jsonObject = new JSONObject(content);
		if(!jsonObject.isNull("code")){
			loveStoryWriteCheckUserIdResponseData.code = jsonObject.getInt("code");
		}	
		if(!jsonObject.isNull("des")){
			loveStoryWriteCheckUserIdResponseData.des = jsonObject.getString("des");
		}	
		return loveStoryWriteCheckUserIdResponseData;
	}

}
