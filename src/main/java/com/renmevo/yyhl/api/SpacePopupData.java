/*
 * Builds popup settings from a JSON string: a refresh flag, url, title, and width and height
 * scales from a nested "layout" object. Each value is read as a string and converted to a number
 * where needed. Any parse error is logged and parsing stops. Fields read before the failure keep
 * their parsed values, and the rest keep their defaults: scales 1.0, refresh -1, title and url
 * null.
 */
package com.renmevo.yyhl.api;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 弹出的url和标题信息
 */
public class SpacePopupData implements Serializable {
	private String title;
	private String url;
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;
	private int refreshFlag = -1;
	public SpacePopupData(String jsonstr) {
		parseJson(jsonstr);
	}

	private void parseJson(String str) {
		try {
			JSONObject jsonobj = new JSONObject(str);
			Log.e("jsonstring:",jsonobj.toString());
			// Read first, so a missing or non-numeric "refresh" stops parsing and leaves every
			// field at its default.
			refreshFlag = Integer.valueOf(jsonobj.getString("refresh"));
			url = jsonobj.getString("url");
			title = jsonobj.getString("title");
			// If "layout" is missing, url and title are already set but both scales stay 1.0.
			JSONObject layoutobj = jsonobj.getJSONObject("layout");
			// For example, "width":"0.8" gives a widthScale of 0.8f.
			widthScale = Float.valueOf(layoutobj.getString("width"));
			heightScale = Float.valueOf(layoutobj.getString("height"));
			Log.e("json parsed:", "url=" + url + " title=" + title + " widthScale=" + widthScale + " heightScale="
			        + heightScale);
		} catch (Exception e) {
			Log.e(SpacePopupData.class.getName() + " parseJson() Exception", e.getMessage());
		}
	}

	public float getHeightScale() {
		return heightScale;
	}

	public int getRefreshFlag() {
		return refreshFlag;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public float getWidthScale() {
		return widthScale;
	}
}
