/*
 * Parses a JSON reply into one UserInfo per entry of its "photo_wall" array. The top-level
 * "province" and "guide_bar" strings are parsed once and copied into every entry. Numeric fields
 * arrive as strings and pass through Integer.parseInt, so a non-numeric value throws
 * NumberFormatException, while a missing key throws JSONException.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.api.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBuilder {

	public static UserInfo[] getUserInfo(String jsonString) throws JSONException  {
		JSONObject json = new JSONObject(jsonString);
		
		int province = Integer.parseInt(json.getString("province"));
		Log.e("<-- province -->", province+"");
		
		int guide = Integer.parseInt(json.getString("guide_bar"));
		Log.e("<-- guide -->", guide+"");
		
		JSONArray photo_wall = json.getJSONArray("photo_wall");
		int length = photo_wall.length();
		// An empty "photo_wall" yields a zero-length array, not null.
		UserInfo[] userInfo = new UserInfo[length];
		for (int i = 0; i < length; i++) {
			JSONObject u = photo_wall.getJSONObject(i);
			UserInfo uInfo = new UserInfo();
			uInfo.setUserProvince(province);
			uInfo.setUserGuide(guide);
			uInfo.setUserId(Integer.parseInt(u.getString("id")));
			uInfo.setUserAge(Integer.parseInt(u.getString("age")));
			uInfo.setUserSta(Integer.parseInt(u.getString("stature")));
			uInfo.setImgUrl(u.getString("icon"));
			userInfo[i] = uInfo;
		}
		
		return userInfo;
	}
}
