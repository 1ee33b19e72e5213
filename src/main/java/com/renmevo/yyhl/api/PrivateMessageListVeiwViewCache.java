/*
 * Holds the five views of one private message row. Each init method finds its view once by a fixed
 * resource id, and the matching getter only returns the field, so a getter returns null until its
 * init method has run. The isInited flag starts false and changes only through setIsInit.
 */
package com.renmevo.yyhl.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.yyhl.R;

public class PrivateMessageListVeiwViewCache {

	private View baseView;
	private TextView textViewTitle;
	private TextView textViewContent ;
	private ImageView imageViewHead ;
	private TextView textViewReadState ;
	private TextView textViewAddTime ;
	private boolean isInited = false;
	
	public PrivateMessageListVeiwViewCache(View baseView) {
		this.baseView = baseView;
	}
	/**
	 * Returns null unless initTextViewReadState ran first; the adapter calls every init right
	 * after inflating.
	 */
	public TextView getTextViewReadState() {
		return textViewReadState;
	}
	/**
	 * Repeated calls are cheap, because the lookup runs only while the field is still null.
	 */
	public void initTextViewReadState() {
		if (textViewReadState == null) {
			textViewReadState = (TextView) baseView.findViewById(R.id.textViewReadState);
		}
	}
	public TextView getTextViewAddTime() {
		return textViewAddTime;
	}
	public void initTextViewAddTime() {
		if (textViewAddTime == null) {
			textViewAddTime = (TextView) baseView.findViewById(R.id.textViewAddTime);
		}
	}
	public ImageView getImageViewHead() {
		return imageViewHead;
	}
	
	public void initImageViewHead() {
		if (imageViewHead == null) {
			imageViewHead = (ImageView) baseView.findViewById(R.id.imgViewHead);
		}
	}
	public TextView getTextViewStoryContent() {
		return textViewContent;
	}
	
	public void initTextViewStoryContent() {
		if (textViewContent == null) {
			textViewContent = (TextView) baseView.findViewById(R.id.textViewContent);
		}
	}
	public TextView getTextViewStoryTitle() {
		return textViewTitle;
	}
	public void initTextViewStoryTitle() {
		if (textViewTitle == null) {
			textViewTitle = (TextView) baseView.findViewById(R.id.textViewTitle);
		}
	}
	public boolean getIsInit()
	{
		return isInited;
	}
	
	public void setIsInit(boolean currentState) {
		isInited  = currentState;
	}
}
