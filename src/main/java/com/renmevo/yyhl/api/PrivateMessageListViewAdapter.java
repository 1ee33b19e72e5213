/*
 * Binds private message rows to a list. getView inflates a row only when no recycled view exists,
 * runs every init method of a new PrivateMessageListVeiwViewCache before any getter is used, and
 * stores the cache as the row's tag. It then asks AsyncBitmapLoader for the head image at a pixel
 * size worked out in the constructor, sets a fallback background by sex when that call returns
 * false, and fills the read label, nickname, profile summary and time. Exceptions are printed and
 * the row is returned as it stands.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncBitmapLoader;
import com.renmevo.yyhl.util.Tools;

import java.util.List;

public class PrivateMessageListViewAdapter extends
		ArrayAdapter<MessageBoxMessageData> {
	private Bitmap fuHeadDef;
	private Bitmap muHeadDef;
	private ListView listView;
	private boolean isDrag = false;
	private Activity context;
	private List<MessageBoxMessageData> list = null;
	private int headImageWidthHeight = 100;

	public PrivateMessageListViewAdapter(Activity context,
			List<MessageBoxMessageData> list, ListView listView) {
		super(context, 0, list);
		try {
			this.context = context;
			// Converts 46.66 dip to pixels for this screen; the default of 100 remains only if the
			// conversion throws.
			headImageWidthHeight = Tools.dipToPx(this.context, 46.66f);
			this.listView = listView;
			this.list = list;			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBoxMessageData currentPrivateMessageData = null;
		Activity activity = (Activity) getContext();
		PrivateMessageListVeiwViewCache viewCache = null;
		try {
			if (convertView != null) {
				viewCache = (PrivateMessageListVeiwViewCache) convertView
						.getTag();
			} else {
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.tab_message_box_private_msg_list_view_adapter, null);
				viewCache = new PrivateMessageListVeiwViewCache(convertView);
				// All five init calls must run here, because the getters used below only return
				// fields and would otherwise hand back null.
				viewCache.initImageViewHead();
				viewCache.initTextViewAddTime();
				viewCache.initTextViewReadState();
				viewCache.initTextViewStoryContent();
				viewCache.initTextViewStoryTitle();
				convertView.setTag(viewCache);
			}

			currentPrivateMessageData = getItem(position);

			// 设置view中的内容
			String imageUrl = currentPrivateMessageData.icon;
			ImageView iv_zan = viewCache.getImageViewHead();
			// The url is written to the tag only when the tag is empty, so a recycled row keeps
			// the url of the first item it showed.
			if(iv_zan.getTag() == null)
			{
				iv_zan.setTag(imageUrl);
			}
			boolean isLoaded = AsyncBitmapLoader.INSTANCE.loadBitmap(imageUrl,
					iv_zan, headImageWidthHeight, headImageWidthHeight);
			// When loadBitmap returns false, sex 1 sets the fu_head_large background and sex 0
			// sets mu_head_large; any other value leaves the background unchanged.
			if (!isLoaded) {
				if (currentPrivateMessageData.sex == 1) {
					iv_zan.setBackgroundResource(R.drawable.fu_head_large);
				} else if (currentPrivateMessageData.sex == 0) {
					iv_zan.setBackgroundResource(R.drawable.mu_head_large);
				}
			}

			TextView textViewReadState = viewCache.getTextViewReadState();
			// Read value 0 shows "未读"; any other value hides the label.
			if (currentPrivateMessageData.read == 0) {
				textViewReadState.setText("未读");
				textViewReadState.setVisibility(View.VISIBLE);
			} else {
				textViewReadState.setText("已读");
				textViewReadState.setVisibility(View.GONE);
			}

			TextView textViewStoryTitle = viewCache.getTextViewStoryTitle();
			if (currentPrivateMessageData.nickName != null) {
				textViewStoryTitle.setText(currentPrivateMessageData.nickName);
			} else {
				textViewStoryTitle.setText("");
			}

			TextView textViewStoryContent = viewCache
					.getTextViewStoryContent();

			// A stored profile is shown as is. Otherwise one is built from the non-blank age,
			// stature, address, marriage and other values, each but other followed by a slash,
			// then trimmed and saved to profile so later binds reuse it. For example, age "25",
			// stature "170", blank address, marriage "single" and null other give
			// "25/170/single/".
			if (currentPrivateMessageData.profile != null){
				textViewStoryContent.setText(currentPrivateMessageData.profile);
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				if (currentPrivateMessageData.age != null
						&& !currentPrivateMessageData.age.trim().equals("")) {
					stringBuffer.append(currentPrivateMessageData.age + "/");
				}
				if (currentPrivateMessageData.stature != null
						&& !currentPrivateMessageData.stature.trim().equals(""))
				{
					stringBuffer.append(currentPrivateMessageData.stature
							+ "/");
				}
				if (currentPrivateMessageData.address != null
						&& !currentPrivateMessageData.address.trim()
								.equals("")) {
					stringBuffer.append(currentPrivateMessageData.address
							+ "/");
				}
				if (currentPrivateMessageData.marriage != null
						&& !currentPrivateMessageData.marriage.trim()
								.equals("")) {
					stringBuffer.append(currentPrivateMessageData.marriage
							+ "/");
				}
				if (currentPrivateMessageData.other != null
						&& !currentPrivateMessageData.other.trim()
								.equals("")) {
					stringBuffer.append(currentPrivateMessageData.other);
				}
				// When every part is blank, neither the view nor profile is written.
				if(!stringBuffer.toString().trim().equals(""))
				{
					textViewStoryContent.setText(stringBuffer.toString().trim());
					currentPrivateMessageData.profile = stringBuffer.toString().trim();
				}
			}

			TextView textViewAddTime = viewCache
					.getTextViewAddTime();

			// A null or blank time leaves the view as it was, whereas a null nickname clears the
			// title.
			if (currentPrivateMessageData.addtime != null
					&& !currentPrivateMessageData.addtime.trim().equals("")) {
				textViewAddTime.setText(currentPrivateMessageData.addtime);
			}
			
			// Logs the nickname, sex, read flag and url under tag "i" for each row bound.
			if(currentPrivateMessageData != null)
			{
				Log.i("i", "昵称：" + currentPrivateMessageData.nickName + " sex:" + currentPrivateMessageData.sex
						+ " read:" + currentPrivateMessageData.read +  " url: "
						+ imageUrl);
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
