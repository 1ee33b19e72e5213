/*
 * Finds and caches three child views of one list row on first request. Each getter calls
 * findViewById only while its cached view is null and afterwards ignores the id argument. A given
 * row must therefore always be asked with the same ids.
 */
package com.renmevo.yyhl.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LatestListVeiwViewCache {

	private View baseView;
	
	private ImageView imageViewHead;
	
	private TextView textViewContent;
	
	private TextView textViewTitle;
	
	public LatestListVeiwViewCache(View baseView){
		
		this.baseView = baseView;
	}
	
	
	public ImageView getImageViewHead(int id){
		
		// If the lookup finds nothing, the field stays null and the lookup is retried on the next
		// call.
		if(imageViewHead==null){
			imageViewHead = (ImageView) baseView.findViewById(id);
			
		}

		return imageViewHead;
	}
	
	public TextView getTextViewStoryContent(int id){
		
		if(textViewContent ==null){
			textViewContent = (TextView) baseView.findViewById(id);
		}

		return textViewContent;
	}
	
	public TextView getTextViewStoryTitle(int id){
		
		if(textViewTitle==null){
			textViewTitle = (TextView) baseView.findViewById(id);
		}
		
		return textViewTitle;
	}
	
}
