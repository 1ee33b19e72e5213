/*
 * Pull-to-refresh header and the state machine behind it. Touch events from the owning list move
 * it between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and changeState sets the
 * tip text, the spinner and the top padding for each state. A release past the header's height, or
 * refresh(), enters REFRESHING and notifies the listener. Only changeState(DONE) from
 * onRefreshComplete leaves that state, and touches are ignored while it lasts.
 */
package com.renmevo.yyhl.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部（进度圈 + 提示文字）及其拖动手势，PullPushListView 与 PullPushGridView 共用；
 * 也是它们的滚动监听，转给调用者的 OnScrollHandler。收起时以负的上内边距把高度压到 0。
 */
class PullRefreshHeader implements AbsListView.OnScrollListener {

	/**
	 * These values are also what getState() reports to callers, so they must not be renumbered.
	 */
	static final int RELEASE_TO_REFRESH = 0;
	static final int PULL_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	static final int DONE = 3;

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	final LinearLayout view;
	private ProgressBar progressBar;
	private TextView tipsText;
	private int headHeight;
	private int state;
	/**
	 * isRecording is true while a drag that began with the list at its top is being tracked.
	 */
	private boolean isRecording;
	/**
	 * startY is the raw screen Y where tracking began; pull distance is measured from it.
	 */
	private float startY;
	PullPushListView.OnRefreshListener refreshListener;
	PullPushListView.OnScrollHandler scrollHandler;

	PullRefreshHeader(Context context) {
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		view.addView(progressBar);
		tipsText = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		tipsText.setPadding(padding, padding, padding, padding);
		tipsText.setText("正在刷新…");
		view.addView(tipsText);
		// Measuring with unspecified specs gives the header's natural height before it is laid
		// out, and collapsing uses that height.
		view.measure(0, 0);
		headHeight = view.getMeasuredHeight();
		// The header starts collapsed with its top padding at -headHeight.
		changeState(DONE);
	}

	int getState() {
		return state;
	}

	/** 列表在顶端时跟踪下拉：拉过头部高度后松开即刷新 */
	void onTouchEvent(AbsListView list, MotionEvent event) {
		// The list counts as at the top when its first item is visible and that item has not
		// scrolled under the top padding; an empty list always counts.
		boolean atTop = list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press away from the top does not track, but a later move may begin tracking once
			// the list reaches the top.
			isRecording = atTop;
			startY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Tracking can start mid-gesture, and the start point resets to where the list reached
			// the top, so earlier scrolling does not count as pull.
			if (!isRecording && atTop) {
				isRecording = true;
				startY = event.getRawY();
			}
			if (isRecording && state != REFRESHING) {
				// Finger travel is divided by 3. A 300 px drag pulls the header out 100 px.
				int distance = (int) ((event.getRawY() - startY) / RATIO);
				// Dragging back above the start point collapses the header again.
				if (distance <= 0) {
					changeState(DONE);
				} else {
					// With an 80 px header, a 100 px pull is past the threshold and means release
					// to refresh, while a 50 px pull is not.
					changeState(distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// The top padding grows from -headHeight, so a 50 px pull on an 80 px header
					// shows it at -30. Past the threshold, the padding becomes positive and the
					// header stretches.
					view.setPadding(0, distance - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release or cancel past the threshold starts a refresh; otherwise the header
			// collapses.
			if (isRecording && state != REFRESHING) {
				if (state == RELEASE_TO_REFRESH) {
					refresh();
				} else {
					changeState(DONE);
				}
			}
			// Tracking always ends with the gesture, so the next press re-checks whether the list
			// is at the top.
			isRecording = false;
			break;
		}
	}

	/** 显示"正在刷新"并执行刷新动作 */
	void refresh() {
		// The state is changed before the listener runs, so a listener that finishes at once and
		// calls onRefreshComplete is not overwritten.
		changeState(REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollHandler != null) {
			scrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollHandler != null) {
			scrollHandler.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * This is the only place the state and the visuals change together; the spinner shows only in
	 * REFRESHING.
	 */
	void changeState(int newState) {
		state = newState;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsText.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			tipsText.setText("下拉刷新");
			break;
		case REFRESHING:
			tipsText.setText("正在刷新…");
			// Zero padding holds the header at its full natural height while refreshing.
			view.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			tipsText.setText("下拉刷新");
			// Negative padding equal to the header's height hides it without removing it from the
			// list.
			view.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}
}
