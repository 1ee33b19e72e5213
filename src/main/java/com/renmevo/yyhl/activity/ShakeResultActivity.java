/*
 * Shake result web page with the same key handling as ShakePhoneResultActivity: the menu key is
 * swallowed, and back stops loading, then goes back in web history, then finishes.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renmevo.yyhl.websdk.WebActivity;

public class ShakeResultActivity extends WebActivity {

	@Override
	public void onBackPressed() {
		if (progressBarPage.getVisibility() == View.VISIBLE) {
			this.stopLoadingPage();
		} else if (webKit.canGoBack()) {
			webGoBack();
			displayWebView();
		}
		else {
			// 退出返回 摇一摇 主页
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set while the base onCreate runs.
		tabIndex = "100";
		super.onCreate(savedInstanceState);
		neglectBtnBackLoadingProgress(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key; every other key goes to the base handler.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.superOnkeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
}
