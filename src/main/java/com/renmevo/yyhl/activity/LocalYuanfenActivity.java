/*
 * Web page activity that exposes itself through the static instance field while alive; back steps
 * through web history or finishes, and the menu key is consumed.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renmevo.yyhl.websdk.WebActivity;

public class LocalYuanfenActivity extends WebActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before creation and after
	 * destruction.
	 */
	public static LocalYuanfenActivity instance;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("LocalYuanfenActivity:"+getWebKit());
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance != null) {
			instance = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (webKit.canGoBack()) {
			webGoBack();
			displayWebView();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
}
