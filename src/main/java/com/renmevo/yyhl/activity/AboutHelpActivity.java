/*
 * Shows the about-and-help web page in a WebActivity with tab index "100", swallows the menu key,
 * and on back walks the web view's history before finishing the activity.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 关于与帮助
 */
public class AboutHelpActivity extends WebActivity
{
    public static final String URL = "/about.jwml";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	this.tabIndex = "100";
	super.onCreate(savedInstanceState);
	neglectBtnBackLoadingProgress(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	// Returning true consumes the menu key so no menu opens; every other key goes on to the base
	// key handling.
	if (keyCode == KeyEvent.KEYCODE_MENU)
	{
	    return true;
	}
	return super.superOnkeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
	return super.superOnkeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
	if (webKit.canGoBack())
	{
	    this.webGoBack();
	    this.displayWebView();
	}
	else
	{
	    this.finish();
	}
    }
}
