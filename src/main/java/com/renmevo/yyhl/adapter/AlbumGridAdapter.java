/*
 * Fills a four-column photo grid from the UserInfo entries held by ArrayListAdapter. Each newly
 * inflated cell is sized once from the screen width. On every bind the cell first shows a
 * placeholder drawable chosen from the session user's sex, then the shared ImageLoader is asked to
 * load the entry's image URL into the same ImageView. Callers reach that loader through
 * getImageLoader.
 */
package com.renmevo.yyhl.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.UserInfo;
import com.renmevo.yyhl.api.util.remoteimgloader.cache.ImageLoader;
import com.renmevo.yyhl.util.Tools;

public class AlbumGridAdapter extends ArrayListAdapter<UserInfo>
{
	private ImageLoader mImageLoader;
	private int mAlbumSizeHeight;
	private int mAlbumSizeWidth;
	private boolean mBusy = false;
	
	private Context mContext;

	public AlbumGridAdapter(Activity context) {
		super(context);
		mContext = context;

		// One loader is built per adapter, and every cell's image request goes through it.
		mImageLoader = new ImageLoader(context);
	}

	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// General ListView optimization code.
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflation and sizing run only when no recycled view is supplied; recycled cells keep
			// the size and holder they got here.
			convertView = inflater.inflate(R.layout.grid_item, null);
			
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.Photo);	

			holder.avatar.setScaleType(ScaleType.FIT_XY);
            // The width math converts screen pixels to dp, subtracts 22.5 dp, splits the rest four
            // ways and converts back to pixels; e.g. a 360 dp screen gives (360 − 22.5) / 4 =
            // 84.375 dp per cell, and the height is then 5/4 of that pixel width.
            DisplayMetrics dm = new DisplayMetrics();  
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
            int mScreenWidth = dm.widthPixels;  
            
            float margin = Tools.px2dip(mContext, mScreenWidth);
            
            margin = margin - (float)22.5;
            float width = margin / (float)4.0;
            float widthPx = Tools.dip2px(mContext, width);
            
            // four columns, each item 5:4 height to width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) widthPx, (int) ((float)5.0 * widthPx / (float)4.0));
            holder.avatar.setLayoutParams(params);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String strImgUrl = arrayList.get(position).getImgUrl();
		
		// The placeholder depends on the logged-in user's sex, not the entry's: "0" picks the
		// woman drawable and anything else the man drawable. Setting it on every bind replaces a
		// recycled cell's old image before the new one loads.
		if(RenmeVoApplication.getInstance().getSessionInfo().getSex().equals("0"))
			holder.avatar.setImageResource(R.drawable.woman);
		else
			holder.avatar.setImageResource(R.drawable.man);
		mImageLoader.DisplayImage(strImgUrl, holder.avatar, false);

		return convertView;
		
	}
	
	public void setFlagBusy(boolean busy)
	{
		mBusy = busy;
	}

	/**
	 * Stored in the cell's tag so a recycled cell skips findViewById.
	 */
	static class ViewHolder {
		/**
		 * The default avatar.
		 */
		ImageView avatar;
	}
}
