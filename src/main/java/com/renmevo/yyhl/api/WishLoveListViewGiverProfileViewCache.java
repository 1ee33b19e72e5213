/*
 * Holds a row view and looks up its head image and two text views lazily, each only once; later
 * calls return the stored view and ignore the resourceId passed.
 */
package com.renmevo.yyhl.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WishLoveListViewGiverProfileViewCache {

	private View baseView;

	private ImageView imageViewHead;
	
	private TextView textGiverProfile,textSomeTime;
	
	public WishLoveListViewGiverProfileViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageViewHead(int resourceId) {
		if (imageViewHead == null) {
			// The lookup runs only on the first call for this field, so callers must pass the same
			// id every time.
			imageViewHead = (ImageView) baseView.findViewById(resourceId);
		}
		return imageViewHead;
	}
	
	public TextView getTextGiverProfile(int resourceId) {
		if (textGiverProfile == null) {
			textGiverProfile = (TextView) baseView.findViewById(resourceId);
		}
		return textGiverProfile;
	}
	
	public TextView getTextSomeTime(int resourceId) {
		if (textSomeTime == null) {
			textSomeTime = (TextView) baseView.findViewById(resourceId);
		}
		return textSomeTime;
	}
	
}
