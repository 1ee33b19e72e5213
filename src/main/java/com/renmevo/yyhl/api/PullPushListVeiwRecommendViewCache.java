/*
 * Lazily finds and keeps the seven views of one recommended-list row: title, content, two head
 * images, another image and two more text views. Each getter takes a view id, calls findViewById
 * on the base view only while its field is null, and then returns the stored view, so each lookup
 * is paid once per row. An id passed after a successful first call has no effect.
 */
package com.renmevo.yyhl.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PullPushListVeiwRecommendViewCache {

	private View baseView;
	private TextView textViewStoryTitle;
	private TextView textViewStoryContent ;
	private TextView textViewLoveBlessingNum ;
	private ImageView imageViewFuHead ;
	private ImageView imageViewMuHead ;
	private TextView textViewSomeTime ;
	private ImageView imageViewLoveBlessing;
	
	public PullPushListVeiwRecommendViewCache(View baseView) {
		this.baseView = baseView;
	}
	public TextView getTextViewLoveBlessingNum(int viewId) {
		if (textViewLoveBlessingNum == null) {
			textViewLoveBlessingNum = (TextView) baseView.findViewById(viewId);
		}
		return textViewLoveBlessingNum;
	}
	public TextView getTextViewSomeTime(int viewId) {
		if (textViewSomeTime == null) {
			textViewSomeTime = (TextView) baseView.findViewById(viewId);
		}
		return textViewSomeTime;
	}
	/**
	 * Each field is cached on its own; if the id is not found, the field stays null and the next
	 * call searches again.
	 */
	public ImageView getImageViewFuHead(int viewId) {
		if (imageViewFuHead == null) {
			imageViewFuHead = (ImageView) baseView.findViewById(viewId);
		}
		return imageViewFuHead;
	}
	public ImageView getImageViewLoveBlessing(int viewId) {
		if (imageViewLoveBlessing == null) {
			imageViewLoveBlessing = (ImageView) baseView.findViewById(viewId);
		}
		return imageViewLoveBlessing;
	}
	public ImageView getImageViewMuHead(int viewId) {
		if (imageViewMuHead == null) {
			imageViewMuHead = (ImageView) baseView.findViewById(viewId);
		}
		return imageViewMuHead;
	}
	public TextView getTextViewStoryContent(int viewId) {
		if (textViewStoryContent == null) {
			textViewStoryContent = (TextView) baseView.findViewById(viewId);
		}
		return textViewStoryContent;
	}
	public TextView getTextViewStoryTitle(int viewId) {
		if (textViewStoryTitle == null) {
			textViewStoryTitle = (TextView) baseView.findViewById(viewId);
		}
		return textViewStoryTitle;
	}
}
