/*
 * Parses the "message" section of a JSON reply into a MessageBoxMessageDataAll holding page, page
 * total and one MessageBoxMessageData per array entry. The public method reads the wrapper and
 * walks the array in order. Each entry goes through parserMessageData, which copies addtime and
 * the profile strings and reads read, sendid and sex as ints.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.MessageBoxMessageData;
import com.renmevo.yyhl.api.MessageBoxMessageDataAll;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxMessageDataAllResponseDataJsonBuilder {
	
	public static MessageBoxMessageDataAll parserJson(
			String content) throws Exception {
		MessageBoxMessageDataAll messageDataAll = null;
		// Null content, or a "message" key that is missing or JSON null, returns null instead of
		// an empty result.
		if(content == null)return messageDataAll;
		JSONObject jsonObject = new JSONObject(content);
		if(!jsonObject.isNull("message")){
			JSONObject messageObject = jsonObject.getJSONObject("message");
			messageDataAll = new 
				MessageBoxMessageDataAll();
			
			if(!messageObject.isNull("page")){
				messageDataAll.page = messageObject.getInt("page");
			}	
			if(!messageObject.isNull("page_total")){
				messageDataAll.pageTotal = messageObject.getInt("page_total");
			}	
			if(!messageObject.isNull("array")){
				JSONArray array = messageObject.getJSONArray("array");
				// For {"message":{"page":2,"page_total":5,"array":[x,y]}} the result has page 2,
				// pageTotal 5 and two entries. A non-object array element makes getJSONObject
				// throw.
				if(array != null&&array.length()>0){
					int size = array.length();
					for(int i=0;i<size;i++){	
						MessageBoxMessageData messageData = 
							parserMessageData(array.getJSONObject(i));
						if(messageData != null){
							messageDataAll.messageDataList.add(messageData);
						}
					}	
				}	
			}				
		}
		return messageDataAll;
	}

	/**
	 * Each key is copied only when present and not JSON null, so a partial entry leaves the other
	 * fields at their defaults; a non-numeric value under an int key throws.
	 */
	private static MessageBoxMessageData parserMessageData(
			JSONObject messageObject)throws Exception {
		MessageBoxMessageData messageData = 
			new MessageBoxMessageData();
		if(!messageObject.isNull("addtime")){
			messageData.addtime = messageObject.getString("addtime");
		}
		if(!messageObject.isNull("read")){
			messageData.read = messageObject.getInt("read");
		}
		if(!messageObject.isNull("sendid")){
			messageData.sendId = messageObject.getInt("sendid");
		}	
		if(!messageObject.isNull("url")){
			messageData.url = messageObject.getString("url");
		}	
		if(!messageObject.isNull("icon")){
			messageData.icon = messageObject.getString("icon");
		}	
		if(!messageObject.isNull("nickname")){
			messageData.nickName = messageObject.getString("nickname");
		}
		if(!messageObject.isNull("age")){
			messageData.age = messageObject.getString("age");
		}
		if(!messageObject.isNull("stature")){
			messageData.stature = messageObject.getString("stature");
		}
		if(!messageObject.isNull("address")){
			messageData.address = messageObject.getString("address");
		}
		if(!messageObject.isNull("marriage")){
			messageData.marriage = messageObject.getString("marriage");
		}
		if(!messageObject.isNull("other")){
			messageData.other = messageObject.getString("other");
		}
		if(!messageObject.isNull("sex")){
			messageData.sex = messageObject.getInt("sex");
		}	
		return messageData;
	}
	
	

}
