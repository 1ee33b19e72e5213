/*
 * Web page screen that, after the parent's setup, only prints its web view.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

public class SpaceActivity extends WebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		System.out.println("HomeActivity:"+getWebKit());
    }

}
