/*
 * Lazily finds and keeps the four text views of one notification row, so a recycled row avoids
 * repeated findViewById calls. Each getter takes the view id, searches the base view only while
 * its field is null, and afterwards returns the stored view.
 */
package com.renmevo.yyhl.api;

import android.view.View;
import android.widget.TextView;

public class NotificationListVeiwViewCache {

	private View baseView;
	private TextView textViewTitle;
	private TextView textViewContent ;
	private TextView textViewReadState ;
	private TextView textViewAddTime ;
	
	public NotificationListVeiwViewCache(View baseView) {
		this.baseView = baseView;
	}
	/**
	 * The id matters only on the first successful lookup; once the field is set, later calls
	 * return it whatever id is passed. If the id is not found, the field stays null and the next
	 * call searches again.
	 */
	public TextView getTextViewReadState(int viewId) {
		if (textViewReadState == null) {
			textViewReadState = (TextView) baseView.findViewById(viewId);
		}
		return textViewReadState;
	}
	public TextView getTextViewAddTime(int viewId) {
		if (textViewAddTime == null) {
			textViewAddTime = (TextView) baseView.findViewById(viewId);
		}
		return textViewAddTime;
	}
	public TextView getTextViewStoryContent(int viewId) {
		if (textViewContent == null) {
			textViewContent = (TextView) baseView.findViewById(viewId);
		}
		return textViewContent;
	}
	public TextView getTextViewStoryTitle(int viewId) {
		if (textViewTitle == null) {
			textViewTitle = (TextView) baseView.findViewById(viewId);
		}
		return textViewTitle;
	}
}
