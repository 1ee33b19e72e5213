/*
 * Parses a JSON popup description into a URL, title, refresh flag and width and height scale
 * factors for a web-content dialog, pulling the scales back into usable ranges.
 */
package com.renmevo.yyhl.api;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

// 网页弹框,json解析
public class WebKitPopupData implements Serializable {
	private float widthScale = 1.0f, heightScale = 0.9f;// 对话框缩放比例
	private int refreshFlag = 0; // 刷新标志
	private String url,// 弹框内容url
			title; // 弹框标题
	
	public WebKitPopupData(String jsonString) {
		parseJson(jsonString);
	}

	private void parseJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			Log.e("jsonstring:", jsonObject.toString());

			// Values are read as strings and then parsed, so a non-numeric one throws; fields set
			// before the failing key keep their values and the rest keep their defaults.
			refreshFlag = Integer.valueOf(jsonObject.getString("refresh"));
			url = jsonObject.getString("url");
			title = jsonObject.getString("title");

			JSONObject layout = jsonObject.getJSONObject("layout");
			widthScale = Float.valueOf(layout.getString("width"));
			heightScale = Float.valueOf(layout.getString("height"));
			
			// Out-of-range scales fall back to defaults rather than the nearest bound: width 1.2
			// or 0.3 becomes 1.0, height 1.0 or 0.4 becomes 0.9, while 0.7 is kept.
			widthScale = widthScale>=1.0f? 1.0f : widthScale;
			heightScale = heightScale>=1.0f? 0.9f : heightScale;
			
			widthScale = widthScale<0.5f? 1.0f : widthScale;
			heightScale = heightScale<0.5f? 0.9f : heightScale;

			Log.e("json parsed:", "url=" + url + " title=" + title + " refresh="
					+ refreshFlag + " widthScale=" + widthScale
					+ " heightScale=" + heightScale);
		} catch (Exception e) {
			Log.e(WebKitPopupData.class.getName() + " parseJson() Exception",
					e.getMessage());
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
