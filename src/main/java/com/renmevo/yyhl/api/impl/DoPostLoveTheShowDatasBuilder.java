/*
 * Turns a JSON response with a "newest" section and a "recommend" section into one
 * LoveTheShowAllData. It fills in page numbers and appends one item object per array entry.
 * parseJsonData drives both private parsers, which share that single result object and only append
 * to its lists. Each section is read in its own try block, so a failure in one section is printed
 * and the other is still read. The result is null only when neither section object could be
 * fetched.
 */
package com.renmevo.yyhl.api.impl;

import com.renmevo.yyhl.api.LoveTheShowAllData;
import com.renmevo.yyhl.api.LoveTheShowBaseDataNewest;
import com.renmevo.yyhl.api.LoveTheShowBaseDataRecommend;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoPostLoveTheShowDatasBuilder {
	/**
	 * Appends one LoveTheShowBaseDataNewest per array entry to vNewestDatas, in array order. Every
	 * entry must carry all seven keys, because org.json getInt and get throw JSONException for a
	 * missing key. That exception ends the loop, and entries added before it stay in the list.
	 */
	private static void parseJsonsNewest(JSONArray jsonsNewest,LoveTheShowAllData mLoveTheShowAllData) throws Exception{	
		
		JSONObject jsonNewest=null;
		
		int lengthsNewest = jsonsNewest.length();
		for ( int i = 0 ; i < lengthsNewest ; i++ ) {
			jsonNewest = jsonsNewest.getJSONObject(i);
			LoveTheShowBaseDataNewest mLoveTheShowBaseData = new LoveTheShowBaseDataNewest();
			
			// An id of 0 is not assigned and the field keeps its constructed value; an id of 7 is
			// stored as 7.
			if ( jsonNewest.getInt("mu_id") != 0 )
				mLoveTheShowBaseData.muId = jsonNewest.getInt("mu_id");
			
			if ( jsonNewest.getInt("lru_id") != 0 )
				mLoveTheShowBaseData.lruId = jsonNewest.getInt("lru_id");
			
			// Text fields are stored trimmed, so "  hi " is kept as "hi"; a JSON null keeps the default.
			if ( jsonNewest.get("mu_head") != JSONObject.NULL )
				mLoveTheShowBaseData.muHead = jsonNewest.getString("mu_head").trim();

			if ( jsonNewest.get("fu_head") != JSONObject.NULL )
				mLoveTheShowBaseData.fuHead = jsonNewest.getString("fu_head").trim();
			
			if ( jsonNewest.get("love_story") != JSONObject.NULL )
				mLoveTheShowBaseData.loveStory = jsonNewest.getString("love_story").trim();

			if ( jsonNewest.get("bless_title") != JSONObject.NULL )
				mLoveTheShowBaseData.blessTitle = jsonNewest.getString("bless_title").trim();

			if ( jsonNewest.get("love_time") != JSONObject.NULL )
				mLoveTheShowBaseData.someTime = jsonNewest.getString("love_time").trim();
			
			mLoveTheShowAllData.vNewestDatas.addElement(mLoveTheShowBaseData);
		}
	}
	
	
	/**
	 * Follows the same steps as parseJsonsNewest, plus a "count" field, and appends to
	 * listRecommendDatas; a missing "count" throws like any other missing key.
	 */
	private static void parseJsonsRecommend(JSONArray jsonsRecommend,LoveTheShowAllData mLoveTheShowAllData) throws Exception{
		
		JSONObject jsonRecommend=null;
		
		int lengthsRecommend = jsonsRecommend.length();
		for ( int i = 0 ; i < lengthsRecommend ; i++ ) {
			jsonRecommend = jsonsRecommend.getJSONObject(i);
			LoveTheShowBaseDataRecommend mLoveTheShowBaseData = new LoveTheShowBaseDataRecommend();
			
			if ( jsonRecommend.getInt("mu_id") != 0 )
				mLoveTheShowBaseData.muId = jsonRecommend.getInt("mu_id");
			
			if ( jsonRecommend.getInt("count") != 0 )
				mLoveTheShowBaseData.count = jsonRecommend.getInt("count");

			if ( jsonRecommend.getInt("lru_id") != 0 )
				mLoveTheShowBaseData.lruId = jsonRecommend.getInt("lru_id");
			
			if ( jsonRecommend.get("mu_head") != JSONObject.NULL )
				mLoveTheShowBaseData.muHead = jsonRecommend.getString("mu_head").trim();

			if ( jsonRecommend.get("fu_head") != JSONObject.NULL )
				mLoveTheShowBaseData.fuHead = jsonRecommend.getString("fu_head").trim();
			
			if ( jsonRecommend.get("love_story") != JSONObject.NULL )
				mLoveTheShowBaseData.loveStory = jsonRecommend.getString("love_story").trim();

			if ( jsonRecommend.get("bless_title") != JSONObject.NULL )
				mLoveTheShowBaseData.blessTitle = jsonRecommend.getString("bless_title").trim();

			if ( jsonRecommend.get("love_time") != JSONObject.NULL )
				mLoveTheShowBaseData.someTime = jsonRecommend.getString("love_time").trim();
			
			mLoveTheShowAllData.listRecommendDatas.add(mLoveTheShowBaseData);
		}
	}
	
	
	/**
	 * jsonData must be a JSON object; a parse failure here happens outside both try blocks and is
	 * thrown to the caller.
	 */
	public static LoveTheShowAllData parseJsonData(String jsonData) throws Exception{
		LoveTheShowAllData mLoveTheShowAllData = null;
		JSONObject json = null;
		json = new JSONObject(jsonData);
		
		try {
			if ( json.getJSONObject("newest") != null ) {
				JSONObject jsonNewest = json.getJSONObject("newest");
				
				if ( mLoveTheShowAllData == null )
					mLoveTheShowAllData = new LoveTheShowAllData();
				
				// "page" is read before "array", so a section without a "page" key throws here and
				// none of its items are parsed; a page of 0 leaves the index as constructed.
				if ( jsonNewest.getInt("page") != 0 )
					mLoveTheShowAllData.newwestPageIndex = jsonNewest.getInt("page");
					
				if ( jsonNewest.getJSONArray("array") != null ) {
					JSONArray jsonsNewest = jsonNewest.getJSONArray("array");
					parseJsonsNewest(jsonsNewest, mLoveTheShowAllData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if ( json.getJSONObject("recommend") != null ) {
				JSONObject jsonRecommend = json.getJSONObject("recommend");
				
				if ( mLoveTheShowAllData == null )
					mLoveTheShowAllData = new LoveTheShowAllData();
				
				if ( jsonRecommend.getInt("page") != 0 )
					mLoveTheShowAllData.recommendPageIndex = jsonRecommend.getInt("page");
					
				// "page_total" works the same way: it must be present for the recommend array to
				// be read.
				if ( jsonRecommend.getInt("page_total") != 0 )
					mLoveTheShowAllData.recommendPageAllCount = jsonRecommend.getInt("page_total");
					
				if ( jsonRecommend.getJSONArray("array") != null ) {
					JSONArray jsonsRecommend = jsonRecommend.getJSONArray("array");
					parseJsonsRecommend(jsonsRecommend, mLoveTheShowAllData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Example: {"recommend":{"page":2,"page_total":5,"array":[]}} has no "newest", so the
		// first block prints an exception and this returns an object with recommend index 2, total
		// 5 and no items.
		return mLoveTheShowAllData;
	}
	
}
