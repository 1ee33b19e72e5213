/*
 * Shows the home layout in a window without a title bar; the feature is requested before
 * setContentView, as Android requires.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.renmevo.yyhl.R;

public class HomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.home);
	}
	
}
