/*
 * Shows the update page in a web view. Back steps through page history and closes the screen at
 * the first page. The menu key is swallowed. Downloads whose MIME type contains "application" are
 * handed to the system viewer, and the screen then closes.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;

import com.renmevo.yyhl.websdk.WebActivity;

public class UpdateAppAcitvity extends WebActivity{
	public static final String URL="/checkupdate.jwml";
	@Override
	public void onBackPressed() {
		  // Steps back in web history and redisplays the web view. With no history left, the
		  // screen closes.
		  if (webKit.canGoBack()) {
			  webGoBack();
				displayWebView();
			}else{
				finish();
			}	
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        neglectBtnBackLoadingProgress(true);
        webKit.setDownloadListener(new DownloadAppListener());
        tabIndex="100";
    }
	  /**
     * 捕捉手机按键
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the menu key, so no menu appears.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		return true;
    	}
		return super.superOnkeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}

	
	private class DownloadAppListener implements DownloadListener {

		@Override
	    public void onDownloadStart(String url, String userAgent,
	            String contentDisposition, String mimetype,  
	            long contentLength) {  
	    	System.out.println("url= "+url);
	    	System.out.println("userAgent= "+userAgent);
	    	System.out.println("contentDisposition= "+contentDisposition);
	    	System.out.println("mimetype= "+mimetype);
	    	System.out.println("contentLength= "+contentLength);
	    	
	    	// A substring test: "application/vnd.android.package-archive" matches, while
	    	// "text/html" does nothing.
	    	if(mimetype!=null && mimetype.trim().indexOf("application")!=-1){//这里是判断文件类型  可能有待更加严格的判断
	    		Uri uri = Uri.parse(url);
	    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(intent);
	    		finish();
	    	}    
	    } 
	}
}
