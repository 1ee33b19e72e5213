/*
 * A WebView that, on every touch-down, dismisses an attached popup and hides every registered view
 * before the normal touch handling runs. setIsDraw(false) stops the page from being painted until
 * drawing is turned back on.
 */
package com.renmevo.yyhl.widget;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

/**
 * 页面 WebView：触摸页面时关闭菜单弹窗、隐藏登记的视图（表情面板等）；
 * setIsDraw(false) 时不绘制页面（显示错误提示期间）。
 */
public class YYHLWebView extends WebView {

	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Views are only ever added here, so each one is hidden again on every later touch-down for
	 * the life of this view.
	 */
	private ArrayList<View> hideViews = new ArrayList<View>();
	private boolean isDraw = true;

	public YYHLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void addPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void addHideView(View view) {
		// Null is dropped here, so the touch loop can call setVisibility on each entry without
		// checking.
		if (view != null) {
			hideViews.add(view);
		}
	}

	public void setIsDraw(boolean isDraw) {
		this.isDraw = isDraw;
		// postInvalidate asks for a redraw, so the new drawing state shows at once, and it may be
		// called off the UI thread.
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			for (View view : hideViews) {
				view.setVisibility(View.GONE);
			}
		}
		// Only side effects are added; the event still goes to WebView, so scrolling and links
		// keep working.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isDraw) {
			super.onDraw(canvas);
		}
	}
}
