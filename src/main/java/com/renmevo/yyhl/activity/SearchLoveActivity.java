/*
 * A WebActivity that adds nothing except printing the result of the base class's getWebKit() to
 * standard output when it is created.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

public class SearchLoveActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TextActivity:"+getWebKit());
	}

}
