/*
 * Shows a web page as a centred dialog that is sized from the WebKitPopupData passed in the
 * "spacePopupData" extra. The result is set once, in onCreate, so whichever way the activity
 * finishes, it hands back RESULT_OK. The close button, the page's closePopup call and any other
 * finish all end it the same way.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.renmevo.yyhl.api.WebKitPopupData;
import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;
import com.renmevo.yyhl.util.Tools;

/**
 * 页面 showPopup 弹出的对话框网页：大小按 spacePopupData 的宽高比例，
 * 关闭后带回 refresh（0不刷新，1刷新）
 */
public class webKitPopupDialogActivity extends CommonPopUpWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This may be null when the launcher sent no popup data; the window then keeps the default
		// size from the superclass.
		WebKitPopupData popupData = (WebKitPopupData) getIntent().getSerializableExtra("spacePopupData");
		Intent data = new Intent();
		if (popupData != null) {
			// The width and height scales go to Tools as fractions of the screen, and the third
			// argument is 1.0f.
			Tools.setWindowAttributes(this, popupData.getWidthScale(), popupData.getHeightScale(), 1.0f, Gravity.CENTER);
			// The refresh flag is copied only when popup data exists, so without it the caller
			// sees the extra's default.
			data.putExtra("refresh", popupData.getRefreshFlag());
		}
		// The result is set before any close can happen, so the Back key also delivers RESULT_OK
		// and this intent.
		setResult(RESULT_OK, data);
		if (layoutBottomTitle != null) {
			layoutBottomTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The pop-page close button is handled here; every other view falls through to the
		// superclass handler.
		if (view == btnPopPageClose) {
			finish();
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void closePopup() {
		finish();
	}
}
