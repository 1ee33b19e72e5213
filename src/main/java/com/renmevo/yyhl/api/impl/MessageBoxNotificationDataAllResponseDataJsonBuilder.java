/*
 * Parses the "notice" section of a JSON reply into a MessageBoxNotificationDataAll holding page,
 * page total and one MessageBoxNotificationData per array entry. Entries are built by
 * parserNotificationData, which reads read as an int and url, title, text and addtime as strings.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.MessageBoxNotificationData;
import com.renmevo.yyhl.api.MessageBoxNotificationDataAll;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxNotificationDataAllResponseDataJsonBuilder {

	public static MessageBoxNotificationDataAll parserJson(
			String content) throws Exception {
		// Null content throws here rather than returning null, and callers must handle that
		// exception.
		if(content == null){
			throw new Exception();
		}
		MessageBoxNotificationDataAll notificationDataAll = 
			null;
		JSONObject jsonObject = new JSONObject(content);
		
		// A missing or JSON-null "notice" key makes the method return null. Array entries are
		// added in their original order, and any non-object element throws.
		if(!jsonObject.isNull("notice")){
			JSONObject noticeObject = jsonObject.getJSONObject("notice");
			notificationDataAll = 
				new MessageBoxNotificationDataAll();
			if(!noticeObject.isNull("page")){
				notificationDataAll.page = noticeObject.getInt("page");
			}	
			if(!noticeObject.isNull("page_total")){
				notificationDataAll.pageTotal = noticeObject.getInt("page_total");
			}	
			if(!noticeObject.isNull("array")){
				JSONArray array = noticeObject.getJSONArray("array");
				if(array != null&&array.length()>0){
					int size = array.length();
					for(int i=0;i<size;i++){	
						MessageBoxNotificationData notificationData = 
							parserNotificationData(array.getJSONObject(i));
						if(notificationData != null){
							notificationDataAll.notificationDataList.add(notificationData);
						}
					}	
				}	
			}																						
		}
		return notificationDataAll;
	}

	private static MessageBoxNotificationData parserNotificationData(
			JSONObject notificationObject)throws Exception {
		MessageBoxNotificationData notificationData = 
			new MessageBoxNotificationData();
		// Each key is copied only when present and not JSON null; absent keys leave defaults.
		if(!notificationObject.isNull("read")){
			notificationData.read = notificationObject.getInt("read");
		}
		if(!notificationObject.isNull("url")){
			notificationData.url = notificationObject.getString("url");
		}
		if(!notificationObject.isNull("title")){
			notificationData.title = notificationObject.getString("title");
		}
		if(!notificationObject.isNull("text")){
			notificationData.text = notificationObject.getString("text");
		}

		if(!notificationObject.isNull("addtime")){
			notificationData.addtime = notificationObject.getString("addtime");
		}
		return notificationData;
	}

}
