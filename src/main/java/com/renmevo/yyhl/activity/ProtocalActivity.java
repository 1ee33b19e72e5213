/*
 * Shows the protocal layout without a title bar and loads the bundled protocal.html asset into its
 * WebView, with scrollbars drawn over the content.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.renmevo.yyhl.R;

public class ProtocalActivity extends Activity{
	private WebView wv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.protocal);
		wv=(WebView) this.findViewById(R.id.wv);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl("file:///android_asset/protocal.html");
	}
}
