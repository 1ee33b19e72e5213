/*
 * Parses the "latest" section of a JSON reply into a MessageBoxLatestDataAll holding the page
 * number, page total and one MessageBoxLatestData per array entry. The public method handles the
 * page wrapper and loops over the array. Each entry goes to parserLatestData, which copies sendid
 * and sex as ints and the remaining profile fields as strings.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.MessageBoxLatestData;
import com.renmevo.yyhl.api.MessageBoxLatestDataAll;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxLatestDataAllDataResponseDataJsonBuilder {

	public static MessageBoxLatestDataAll parserJson(
			String content) throws Exception {
		MessageBoxLatestDataAll latestDataAll = null;
		// Null content, or a reply whose "latest" key is missing or JSON null, yields null rather
		// than an empty result.
		if(content == null)return latestDataAll;
		JSONObject jsonObject = new JSONObject(content);
		if(!jsonObject.isNull("latest")){
			JSONObject latestObjcet = jsonObject.getJSONObject("latest");
			latestDataAll = new 
				MessageBoxLatestDataAll();
			if(!latestObjcet.isNull("page")){
				latestDataAll.page = latestObjcet.getInt("page");
			}	
			if(!latestObjcet.isNull("page_total")){
				latestDataAll.pageTotal = latestObjcet.getInt("page_total");
			}	
			if(!latestObjcet.isNull("array")){
				JSONArray array = latestObjcet.getJSONArray("array");
				// Entries are added in array order, so {"array":[a,b]} gives a list of a then b.
				// Any element that is not a JSON object makes getJSONObject throw and aborts the
				// whole parse.
				if(array != null&&array.length()>0){
					int size = array.length();
					for(int i=0;i<size;i++){	
						MessageBoxLatestData latestData = 
							parserLatestData(array.getJSONObject(i));
						if(latestData != null){
							latestDataAll.latestDataList.add(latestData);
						}
					}	
				}	
			}								
		}
		return latestDataAll;
	}

	/**
	 * Keys that are absent or JSON null leave the matching field at its default; an int key
	 * holding text that is not a number throws.
	 */
	private static MessageBoxLatestData parserLatestData(
			JSONObject latestObject)throws Exception {
		MessageBoxLatestData latestData = 
			new MessageBoxLatestData();
		if(!latestObject.isNull("sendid")){
			latestData.sendId = latestObject.getInt("sendid");
		}	
		if(!latestObject.isNull("url")){
			latestData.url = latestObject.getString("url");
		}	
		if(!latestObject.isNull("icon")){
			latestData.icon = latestObject.getString("icon");
		}	
		if(!latestObject.isNull("nickname")){
			latestData.nickName = latestObject.getString("nickname");
		}
		if(!latestObject.isNull("age")){
			latestData.age = latestObject.getString("age");
		}
		if(!latestObject.isNull("stature")){
			latestData.stature = latestObject.getString("stature");
		}
		if(!latestObject.isNull("address")){
			latestData.address = latestObject.getString("address");
		}
		if(!latestObject.isNull("marriage")){
			latestData.marriage = latestObject.getString("marriage");
		}
		if(!latestObject.isNull("other")){
			latestData.other = latestObject.getString("other");
		}
		if(!latestObject.isNull("sex")){
			latestData.sex = latestObject.getInt("sex");
		}	
		return latestData;
	}
	
}
