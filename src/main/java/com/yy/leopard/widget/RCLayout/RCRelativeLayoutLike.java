package com.yy.leopard.widget.RCLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RCRelativeLayoutLike extends RCRelativeLayout {
	public RCRelativeLayoutLike(Context context) {
		super(context);
	}

	public RCRelativeLayoutLike(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RCRelativeLayoutLike(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// never handles touches, so neither this layout nor its children react to them
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false also passes the ACTION_DOWN to the views behind or to the parent, so
		// those still receive the gesture.
		return false;
	}
}
