/*
 * ArrayAdapter that renders MessageBoxLatestData rows as an avatar, a nickname and a slash-joined
 * profile line. Rows are recycled with a LatestListVeiwViewCache stored in the row tag. Avatars go
 * through the shared AsyncBitmapLoader, and a sex-based default background is used when loadBitmap
 * returns false. Within this class the AsyncImageLoader built in the constructor is used only by
 * clearImageLoader. Exceptions in construction and binding are printed and not rethrown.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncBitmapLoader;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.util.Tools;

import java.util.List;

/**
 *  介绍：最新列表显示适配器
 */
public class LatestListViewAdapter extends ArrayAdapter<MessageBoxLatestData> {
	
	private Activity context;
		
	private boolean isDrag;
	
	private ListView listView;
	
	private AsyncImageLoader asyncHeadImageLoader;
	
	/**
	 * Avatar size in pixels; the constructor replaces 100 with 46.66 dp converted for the device,
	 * about 93 px at density 2.0.
	 */
	private int headImageWidthHeight = 100;
	
	private Bitmap muHeadDef;
	
	private Bitmap fuHeadDef;
	
	
	public LatestListViewAdapter(Activity context,List<MessageBoxLatestData> objects,ListView listView){
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(context, 0, objects);
		
		try{
			this.isDrag = false;
			
			this.context = context;
			
			headImageWidthHeight = Tools.dipToPx(this.context, 46.66f);
						
			this.listView = listView;
			
			this.asyncHeadImageLoader = new AsyncImageLoader(false);
			this.asyncHeadImageLoader.setContext(context);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public void clearImageLoader(){
		if(asyncHeadImageLoader!=null){
			asyncHeadImageLoader.clear();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getContext returns the Activity given to the constructor, so the cast holds.
		final Activity context = (Activity) getContext();
		
		View rowView = convertView;

		LatestListVeiwViewCache viewViewCache;

		try{
			
			if(rowView == null) {
				
				LayoutInflater li = context.getLayoutInflater();
				
				rowView = li.inflate(R.layout.tab_message_box_latest_list_view_adapter, null);
		
				viewViewCache = new LatestListVeiwViewCache(rowView);
				
				rowView.setTag(viewViewCache);
				
			} else {
				
				viewViewCache  = (LatestListVeiwViewCache) rowView.getTag();
			}	
			
			final MessageBoxLatestData data = getItem(position);
			   
			//----显示头像----//
			{
				final String uri = data.icon;
			
				ImageView imageViewHead = viewViewCache.getImageViewHead(R.id.imgViewHead);
				imageViewHead.setTag(uri);
				
				// 头像未能加载时按性别显示默认头像
				if(!AsyncBitmapLoader.INSTANCE.loadBitmap(uri, imageViewHead, headImageWidthHeight,  headImageWidthHeight)){
				
					// sex 1 uses fu_head_large and 0 uses mu_head_large. Any other value sets no
					// background, so a recycled view keeps its previous one.
					if(data.sex == 1){
						imageViewHead.setBackgroundResource(R.drawable.fu_head_large);
					}else if(data.sex == 0){
						imageViewHead.setBackgroundResource(R.drawable.mu_head_large);
					}
				}
			}// end 显示头像
			
			//----标题(昵称)----//
			{
				TextView textViewStoryTitle = viewViewCache.getTextViewStoryTitle(R.id.textViewTitle); 
				
				// With a null nickname the text is not set, so a recycled row keeps the previous
				// row's title.
				if(data.nickName !=null){
					textViewStoryTitle.setText(data.nickName);
				}
				
			} // end 标题
			
			//----内容(资料)----//
			{
				TextView textViewStoryContent = viewViewCache.getTextViewStoryContent(R.id.textViewContent);
				
				// Example: age "25", stature "170", address and marriage null, other "x" gives
				// "25/170/x". If other is null the line ends with "/".
				StringBuffer strContent = new StringBuffer();
				
				if(data.age !=null){
					strContent.append(data.age + "/");
				}
				
				if(data.stature !=null){
					strContent.append(data.stature + "/");
				}
				
				if(data.address !=null){
					strContent.append(data.address + "/");
				}
				
				if(data.marriage !=null){
					strContent.append(data.marriage + "/");
				}
				
				if(data.other !=null){
					strContent.append(data.other);
				}
				
				textViewStoryContent.setText(strContent.toString());
				
			}// end 内容
			
			
		}catch(Exception e){
			// After an exception the row is returned partly bound; if inflation itself failed,
			// rowView is still null.
			e.printStackTrace();
		}

		return rowView;
	}
	
	public void setDragFlag(boolean isDrag){
		this.isDrag = isDrag;
	}
	
}
