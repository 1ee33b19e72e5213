/*
 * A tab screen that adds nothing to WebActivity; all of its behaviour comes from the superclass.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

//更多 TAB
public class MoreActivity extends WebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
