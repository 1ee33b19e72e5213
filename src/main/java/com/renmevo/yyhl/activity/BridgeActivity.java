/*
 * Web page shown between screens that leads on to MainActivity. When it is flagged as a bridge
 * page, its close button, closePopup and a back press with no web history all start MainActivity
 * with the current session and the "new" flag carried over from the launching intent. A back press
 * first steps through web history.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.WebActivity;

public class BridgeActivity extends WebActivity {
	private String TAG = "YuanFenToSpaceActivity";
	private boolean isNewUser = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		Intent intent = getIntent();
		// Read once here and only forwarded, as the extra "new", when MainActivity is started.
		isNewUser = intent.getBooleanExtra("new", false);
		
		//监听关闭按钮
		if(btnCloseBridgePage != null){
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterMainActivity();
				}
			});
		}
	}

	public void closePopup() {
		if (this.isBridgePage) {
			enterMainActivity();
		}
		finish();
	}

	@Override
	public void onDestroy() {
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
	
	public void enterMainActivity() {
		// Does nothing unless isBridgePage is set, so callers on a non-bridge page never leave for
		// MainActivity.
		if (this.isBridgePage) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.putExtra("session", RenmeVoApplication.getInstance()
					.getSessionInfo());
			if(this.isNewUser){
				intent.putExtra("new",true);
			}
			this.startActivity(intent);
			this.finish();
		}
	}

	public void onBackPressed() {
		if (webKit.canGoBack()) {
			this.webGoBack();
			this.displayWebView();
		} else {
			if (this.isBridgePage) {
				enterMainActivity();
			} else {
				this.finish();
			}
		}
	}
	
}
