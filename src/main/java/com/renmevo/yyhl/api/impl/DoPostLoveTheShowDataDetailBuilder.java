/*
 * Parses the JSON reply for one story and its paged wish list into a LoveTheShowDetailAllData.
 * parseJsonData reads the top-level next id, fills the story through parseLoveTheShowDataDetail,
 * and reads the love_wish page fields. It then hands love_wish's array to parseWishLoveJsonArray,
 * which builds one WishLoveProfileData per element with parseWishLoveJson.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.LoveTheShowDataDetail;
import com.renmevo.yyhl.api.LoveTheShowDetailAllData;
import com.renmevo.yyhl.api.WishLoveProfileData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoPostLoveTheShowDataDetailBuilder {
	/**
	 * Returns null for a null or empty string; otherwise it returns a new result in which only
	 * keys that are present and not JSON null are copied. Malformed JSON, or a wrongly typed value
	 * such as non-numeric text where getInt expects a number, throws JSONException out of this
	 * method.
	 */
	public static LoveTheShowDetailAllData parseJsonData(String jsonStr)
			throws Exception {

		LoveTheShowDetailAllData loveTheShowDetailAllData = null;
		if (jsonStr != null && jsonStr.length() > 0) {
			loveTheShowDetailAllData = new LoveTheShowDetailAllData();
			JSONObject jsonObject = new JSONObject(jsonStr);
			// isNull is true both for a missing key and for an explicit null, so either case
			// leaves the field as the result object set it.
			if (!jsonObject.isNull("next_lru_id")) {
				loveTheShowDetailAllData.nextLurId = jsonObject.getInt("next_lru_id");
			}
			if (!jsonObject.isNull("story")) {
				JSONObject jsonObjectLoveShowDetailItem = jsonObject.getJSONObject("story");
				loveTheShowDetailAllData.loveTheShowDataDetail = new LoveTheShowDataDetail();
				parseLoveTheShowDataDetail(jsonObjectLoveShowDetailItem,loveTheShowDetailAllData.loveTheShowDataDetail);
			}
			
			if(!jsonObject.isNull("love_wish")){
				JSONObject loveWishJsonObject=jsonObject.getJSONObject("love_wish");
				if (!loveWishJsonObject.isNull("page")) {
					loveTheShowDetailAllData.loveWishPage = loveWishJsonObject.getInt("page");
				}
				if (!loveWishJsonObject.isNull("page_total")) {
					loveTheShowDetailAllData.loveWishPageTotal = loveWishJsonObject.getInt("page_total");
				}
				if (!loveWishJsonObject.isNull("text")) {
					loveTheShowDetailAllData.loveWishTextDesc = loveWishJsonObject.getString("text");
				}
				if (!loveWishJsonObject.isNull("count")) {
					loveTheShowDetailAllData.loveWishCount = loveWishJsonObject.getInt("count");
				}
				if (!loveWishJsonObject.isNull("array")) {
					JSONArray jsonArray = loveWishJsonObject.getJSONArray("array");
					// Profiles are appended in array order to the list the result object already
					// holds.
					parseWishLoveJsonArray(jsonArray, loveTheShowDetailAllData.listWishLoveProfileData);
				}
			}
		}
		return loveTheShowDetailAllData;
	}
	
	/**
	 * Fills the given detail object in place. Ids and ages are read as ints, while heads,
	 * nicknames, dict fields, bless_title and love_story are read as strings.
	 */
	private static void parseLoveTheShowDataDetail(JSONObject jsonObject,
			LoveTheShowDataDetail loveTheShowDataDetail) throws Exception {
		if (!jsonObject.isNull("mu_id")) {
			loveTheShowDataDetail.muId = jsonObject.getInt("mu_id");
		}
		
		if (!jsonObject.isNull("fu_id")) {
			loveTheShowDataDetail.fuId = jsonObject.getInt("fu_id");
		}
		
		if (!jsonObject.isNull("lru_id")) {
			loveTheShowDataDetail.lurId = jsonObject.getInt("lru_id");
		}
		
		if (!jsonObject.isNull("mu_head")) {
			loveTheShowDataDetail.muHead = jsonObject.getString("mu_head");
		}
		
		if (!jsonObject.isNull("fu_head")) {
			loveTheShowDataDetail.fuHead = jsonObject.getString("fu_head");
		}
		
		if (!jsonObject.isNull("bless_title")) {
			loveTheShowDataDetail.blessTitle = jsonObject.getString("bless_title");
		}
		
		if (!jsonObject.isNull("mu_nick")) {
			loveTheShowDataDetail.muNick = jsonObject.getString("mu_nick");
		}
		
		if (!jsonObject.isNull("fu_nick")) {
			loveTheShowDataDetail.fuNick = jsonObject.getString("fu_nick");
		}
		
		if (!jsonObject.isNull("mu_age")) {
			loveTheShowDataDetail.muAge = jsonObject.getInt("mu_age");
		}
		
		if (!jsonObject.isNull("fu_age")) {
			loveTheShowDataDetail.fuAge = jsonObject.getInt("fu_age");
		}
		
		if (!jsonObject.isNull("mu_dict")) {
			loveTheShowDataDetail.muDict = jsonObject.getString("mu_dict");
		}
		
		if (!jsonObject.isNull("fu_dict")) {
			loveTheShowDataDetail.fuDict = jsonObject.getString("fu_dict");
		}
		
		if (!jsonObject.isNull("love_story")) {
			loveTheShowDataDetail.loveStory = jsonObject.getString("love_story");
		}
	}
	
	/**
	 * age and stature are read as strings, while uid and sex are ints, so a uid or sex given as
	 * non-numeric text throws.
	 */
	private static WishLoveProfileData parseWishLoveJson(JSONObject jsonObject)throws Exception{
		WishLoveProfileData wishLoveProfileData=new WishLoveProfileData();
		if (!jsonObject.isNull("uid")) {
			wishLoveProfileData.uid = jsonObject.getInt("uid");
		}
		if (!jsonObject.isNull("age")) {
			wishLoveProfileData.age = jsonObject.getString("age");
		}
		if (!jsonObject.isNull("sex")) {
			wishLoveProfileData.sex = jsonObject.getInt("sex");
		}
		if (!jsonObject.isNull("stature")) {
			wishLoveProfileData.stature = jsonObject.getString("stature");
		}
		if (!jsonObject.isNull("icon")) {
			wishLoveProfileData.icon = jsonObject.getString("icon");
		}
		if (!jsonObject.isNull("dict")) {
			wishLoveProfileData.dict = jsonObject.getString("dict");
		}
		if (!jsonObject.isNull("love_time")) {
			wishLoveProfileData.loveTime = jsonObject.getString("love_time");
		}
		
		return wishLoveProfileData;
	}
	/**
	 * Every element must be a JSON object, or getJSONObject throws and the whole parse fails.
	 */
	private static void parseWishLoveJsonArray(JSONArray jsonArray,ArrayList<WishLoveProfileData> list)throws Exception{
		for(int i=0,j=jsonArray.length();i<j;i++){
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			WishLoveProfileData wishLoveProfileData=parseWishLoveJson(jsonObject);
			if(wishLoveProfileData!=null){
				list.add(wishLoveProfileData);
			}
		}
	}
	
}
