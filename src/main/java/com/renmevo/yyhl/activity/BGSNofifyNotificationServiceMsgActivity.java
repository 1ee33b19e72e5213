/*
 * Message notification page. After the base web activity is set up, it halts the background
 * service, removes every posted notification, finishes a lingering popup dialog and logs its first
 * URL. The static instance is valid from onCreate to onDestroy and null otherwise. The menu key is
 * consumed, and a back press goes back in web history before finishing the activity.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.util.LogFile;
import com.renmevo.yyhl.websdk.WebActivity;

public class BGSNofifyNotificationServiceMsgActivity extends WebActivity {
	private static BGSNofifyNotificationServiceMsgActivity instance = null;

	public static BGSNofifyNotificationServiceMsgActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so the base class already sees it during its own
		// creation.
		this.tabIndex = "100";
		super.onCreate(savedInstanceState);
		instance = this;

		this.setIsShowBtnBack(false);
		this.btnClosePage.setVisibility(View.VISIBLE);
		this.neglectBtnBackLoadingProgress(true);
		RenmeVoApplication.getInstance().stopBackGroundService();
		RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		if (BGSNotifyPopupDialogActivity.getInstance() != null) {
			BGSNotifyPopupDialogActivity.getInstance().finish();
		}
		
		LogFile.writeLog("open notify page ,url="+urlFirstUrl);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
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

	public void onBackPressed() {
		if (webKit.canGoBack()) {
			this.webGoBack();
			this.displayWebView();
		} else {
			this.finish();
		}
	}


}
