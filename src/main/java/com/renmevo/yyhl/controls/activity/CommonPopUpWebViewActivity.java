/*
 * Web-page screen that swallows menu key presses and, on Back, steps back through page history
 * before closing.
 */
package com.renmevo.yyhl.controls.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renmevo.yyhl.websdk.WebActivity;

public class CommonPopUpWebViewActivity extends WebActivity
{
	   private  String TAG="YuanFenToSpaceActivity";
	   private boolean isNewUser=false;
	   
	   @Override
		public void onBackPressed() 
		{
			// Each step back refreshes the view; the screen closes only when no earlier page
			// remains.
			if(webKit.canGoBack()) 
			{
				webGoBack();
				displayWebView(); 
			}else finish();
		
		}

	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        isNewUser=getIntent().getBooleanExtra("new", false);
	    }
	     
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Other keys go to the parent's superOnkeyDown.
			return (keyCode == KeyEvent.KEYCODE_MENU)?true:super.superOnkeyDown(keyCode, event);

		}
	    @Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
	    {
	    	return super.superOnkeyUp(keyCode, event); 		 
	    }

}
