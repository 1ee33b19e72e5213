/*
 * ListView wrapper that puts a PullRefreshHeader in as its first, non-selectable header row and
 * forwards every touch and scroll event through it. Callers register OnRefreshListener for
 * refreshes, call onRefreshComplete when loading ends, and use OnScrollHandler instead of
 * setOnScrollListener.
 */
package com.renmevo.yyhl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新列表：列表在顶端时下拉头部，拉过头部高度后松开（或 setForceRefreshingState()）即
 * 进入"正在刷新"并回调 onRefresh()，数据加载完后调用 onRefreshComplete() 收起头部。
 * 头部是列表第 0 项（不可点击），页脚照常用 addFooterView 添加。
 */
public class PullPushListView extends ListView {

	/**
	 * This is called on the UI thread from a touch release or from setForceRefreshingState; the
	 * header stays in the refreshing state until onRefreshComplete.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnScrollHandler {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	private PullRefreshHeader header;

	public PullPushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullRefreshHeader(context);
		// The header is position 0, so adapter items begin at position 1 in click callbacks.
		addHeaderView(header.view, null, false);
		// The header takes the scroll listener slot, so scroll events must go through
		// setOnScrollHandler.
		super.setOnScrollListener(header);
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
		// The header sees every event first, and the list still scrolls as usual.
		header.onTouchEvent(this, event);
		return super.onTouchEvent(event);
	}
}
