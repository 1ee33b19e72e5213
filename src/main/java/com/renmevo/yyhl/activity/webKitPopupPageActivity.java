/*
 * Shows a web page full-screen and, on close, returns to the caller the tab index and refresh flag
 * it was launched with. The result is set in onCreate, so the close button, closePopup and Back
 * all return the same values.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;

/**
 * 页面 showPage 弹出的整页：关闭后回到 MainActivity，
 * 带回 mainTabIndex（要切换到的 TAB）和 refresh（0不刷新，1刷新）
 */
public class webKitPopupPageActivity extends CommonPopUpWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		// The launch extras are echoed back unchanged, and missing ones fall back to -1 for the
		// tab and 0 for refresh.
		data.putExtra("mainTabIndex", getIntent().getIntExtra("mainTabIndex", -1));
		data.putExtra("refresh", getIntent().getIntExtra("refresh", 0));
		setResult(RESULT_OK, data);

		//监听关闭按钮
		if (btnCloseBridgePage != null) {
			// The listener is attached only when the superclass inflated this button.
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public void closePopup() {
		finish();
	}
}
