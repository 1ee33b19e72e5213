/*
 * Web page activity on tab index 100 whose back key first stops a page that is loading, then steps
 * back through web history, and closes once little history is left; the menu key is swallowed.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renmevo.yyhl.websdk.WebActivity;

public class LeaveWordActivity extends WebActivity {

	public static final String URL = "/category_list.jwml";

	@Override
	public void onBackPressed() {
		if (progressBarPage.getVisibility() == View.VISIBLE) {
			stopLoadingPage();
		} else if (webKit.canGoBack()) {
			listPageCache = webKit.copyBackForwardList();
			// A history size of 2 or less closes the activity; a size of 3 goes back one page and
			// shows the web view.
			if(listPageCache.getSize() <= 2){
				finish();
			}else{
				webGoBack();
				displayWebView();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the parent's onCreate
		// runs.
		tabIndex = "100";
		super.onCreate(savedInstanceState);
		neglectBtnBackLoadingProgress(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the menu key so no menu opens.
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
}
