/*
 * Web page screen adding nothing to WebActivity; all its behaviour is inherited.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

public class YuanFenActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
}
