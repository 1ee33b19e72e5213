/*
 * Binds notification rows to a list. getView inflates the row layout only when no recycled view is
 * offered, attaches a NotificationListVeiwViewCache to it as its tag, then fills the read label,
 * title, content and time from the item at that position. Null strings set empty text, so recycled
 * rows carry no stale text. Any exception is printed and the view is returned as it stands.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.R;

import java.util.List;

public class NotificationListViewAdapter extends
		ArrayAdapter<MessageBoxNotificationData> {
	private ListView listView;
	private boolean isDrag = false;

	public NotificationListViewAdapter(Activity activity,
			List<MessageBoxNotificationData> list, ListView listView) {
		// Resource id 0 is passed because getView inflates its own layout and never falls back to
		// ArrayAdapter's default row.
		super(activity, 0, list);
		try {
			this.listView = listView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBoxNotificationData latestData = null;
		// getContext returns the Activity given to the constructor, so this cast holds.
		Activity activity = (Activity) getContext();
		TextView textViewStoryTitle = null;
		TextView textViewStoryContent = null;
		TextView textViewReadState = null;
		TextView textViewAddTime = null;
		NotificationListVeiwViewCache viewCache = null;
		try {
			// A recycled row already carries its cache as its tag, set when it was first inflated,
			// so its views are not searched again.
			if (convertView != null) {
				viewCache = (NotificationListVeiwViewCache) convertView
						.getTag();
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.tab_message_box_notification_list_view_adapter,
						null);
				viewCache = new NotificationListVeiwViewCache(convertView);
				convertView.setTag(viewCache);
			}

			latestData = getItem(position);

			textViewReadState = viewCache
					.getTextViewReadState(R.id.textViewReadState);
			// Read value 0 shows the "未读" label; any other value hides the label, so only unread
			// rows show a marker.
			if (latestData.read == 0) {
				textViewReadState.setVisibility(View.VISIBLE);
				textViewReadState.setText("未读");
			} else {
				textViewReadState.setVisibility(View.GONE);
				textViewReadState.setText("已读");
			}

			textViewStoryTitle = viewCache
					.getTextViewStoryTitle(R.id.textViewTitle);
			// A null field clears the view, so a recycled row shows none of the previous item's
			// text.
			if (latestData.title != null) {
				textViewStoryTitle.setText(latestData.title);
			} else {
				textViewStoryTitle.setText("");
			}

			textViewStoryContent = viewCache
					.getTextViewStoryContent(R.id.textViewContent);

			if (latestData.text != null) {
				textViewStoryContent.setText(latestData.text);
			} else {
				textViewStoryContent.setText("");
			}

			textViewAddTime = viewCache
					.getTextViewAddTime(R.id.textViewAddTime);

			if (latestData.addtime != null) {
				textViewAddTime.setText(latestData.addtime);
			} else {
				textViewAddTime.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 设置在拖动还是停止的标记
	 * 
	 * @param isDrag
	 *            true：正在拖动 false：拖动停止状态
	 */

	public void setDragFlag(boolean isDrag) {
		this.isDrag = isDrag;
	}

}
