/*
 * GridView wrapper around PullRefreshHeader for pull-to-refresh. The header is never added to the
 * grid; the caller places getView() above it. Touch events are forwarded to the header before
 * normal grid handling, and scroll events go through the header to any OnScrollHandler.
 * setRefleshable(false) stops drag tracking, while forced refresh and completion still work.
 */
package com.renmevo.yyhl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 下拉刷新网格：与 PullPushListView 相同，但 GridView 没有头部项，
 * 头部由 getView() 取得后由调用者放到网格上方；下拉时拉出该头部。
 * getState(): 0 松开刷新, 1 下拉刷新, 2 正在刷新, 3 空闲。
 */
public class PullPushGridView extends GridView {

	/**
	 * These interfaces only re-export the list view's, so one listener type fits both widgets.
	 */
	public interface OnRefreshListener extends PullPushListView.OnRefreshListener {
	}

	public interface OnScrollHandler extends PullPushListView.OnScrollHandler {
	}

	private PullRefreshHeader header;
	private boolean refleshable = true;

	public PullPushGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullRefreshHeader(context);
		// The header takes the grid's own scroll listener slot and forwards to the
		// OnScrollHandler. A later setOnScrollListener call would bypass it.
		super.setOnScrollListener(header);
	}

	/** 下拉头部（未加入任何父视图） */
	public View getView() {
		// The same header view is returned each time, so it must be given only one parent.
		return header.view;
	}

	public int getState() {
		return header.getState();
	}

	/** 是否允许下拉刷新 */
	public void setRefleshable(boolean refleshable) {
		this.refleshable = refleshable;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		header.refreshListener = refreshListener;
	}

	public void setOnScrollHandler(OnScrollHandler scrollHandler) {
		header.scrollHandler = scrollHandler;
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		header.changeState(PullRefreshHeader.DONE);
	}

	/** 显示"正在刷新"头部并回调 onRefresh() */
	public void setForceRefreshingState() {
		header.refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With refreshing disabled, drags are ignored, but the grid still scrolls normally.
		if (refleshable) {
			header.onTouchEvent(this, event);
		}
		return super.onTouchEvent(event);
	}
}
