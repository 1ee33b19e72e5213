/*
 * Fills each list row with a giver's head image, an age/stature/dict profile line and a time text,
 * reusing recycled rows through a WishLoveListViewGiverProfileViewCache stored in the row's tag.
 * Head images come from an AsyncImageLoader: a cached drawable is shown at once, otherwise a
 * sex-based default bitmap stands in until the loader's callback finds the ImageView by its URL
 * tag and sets the image.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.util.asyncimgloader.ImageCallback;

import java.util.List;

public class WishLoveListViewGiverProfileAdapter extends ArrayAdapter<WishLoveProfileData> {
	
	private boolean isDrag = false;
	private ListView listView;
	private Activity context;
	private AsyncImageLoader asyncHeadImageLoader;
	private Bitmap fuHeadDef, muHeadDef;
	private int headImgWidth = 100, headImgHeight = 150;
	

	public WishLoveListViewGiverProfileAdapter(Activity context,
			                                   List<WishLoveProfileData> relatedPlays, ListView listView) {
		super(context, 0, relatedPlays);
		
		try {
			this.listView = listView;
			this.context = context;
			asyncHeadImageLoader = new AsyncImageLoader(false);
			asyncHeadImageLoader.setContext(context);
			
			// The two default bitmaps are decoded once here and shared by every row.
			fuHeadDef = BitmapFactory.decodeResource(context.getResources(), R.drawable.fu_head_small);
			muHeadDef = BitmapFactory.decodeResource(context.getResources(), R.drawable.mu_head_small);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity context = (Activity) getContext();
		WishLoveListViewGiverProfileViewCache wishGiverViewCache =null;
		View rowView = convertView;
		try {
		    if (rowView != null) {
		    	// A recycled row carries the view cache that was tagged onto it when it was first
		    	// inflated.
		    	wishGiverViewCache =(WishLoveListViewGiverProfileViewCache) rowView.getTag();
		    } else {
		    	rowView = context.getLayoutInflater().inflate(R.layout.list_view_wish_love_giver_profile_adapter, null);
		    	wishGiverViewCache = new WishLoveListViewGiverProfileViewCache(rowView);
		        rowView.setTag(wishGiverViewCache);
		      } 

			// item index
			final WishLoveProfileData wishPlayPeoplelayoutData = getItem(position);
			
			String icon = wishPlayPeoplelayoutData.icon;
            ImageView imageViewHead = wishGiverViewCache.getImageViewHead(R.id.imageHead); 
            // The icon URL is the tag the callback searches for; if the row has since been
            // recycled for another item, its tag differs and the late image is not applied to the
            // wrong row.
            imageViewHead.setTag(icon);
            	
            Drawable cachedImage = asyncHeadImageLoader.loadDrawable(icon, new ImageCallback() {
				public void imageLoaded(Drawable imgDraw, String imageUrl) {
					ImageView imgView = (ImageView) listView.findViewWithTag(imageUrl);
					if (imgView != null) {
						imgView.setImageDrawable(imgDraw);
					}
				}
            });
			
            if(cachedImage!=null){
				imageViewHead.setImageDrawable(cachedImage);
			}else{
				// Sex 1 gets the female default and 0 the male one; any other value leaves
				// whatever drawable the recycled view already held.
				if(wishPlayPeoplelayoutData.sex==1){//女
					imageViewHead.setImageBitmap(fuHeadDef);
				}else if(wishPlayPeoplelayoutData.sex==0){//男
					imageViewHead.setImageBitmap(muHeadDef);
				}
			}
			
			// For age "25", stature "170" and dict "x" this yields "25/170/x"; a null field prints
			// as "null".
			String giverProfile = wishPlayPeoplelayoutData.age+"/"
					              +wishPlayPeoplelayoutData.stature+"/"
					              +wishPlayPeoplelayoutData.dict;
			wishGiverViewCache.getTextGiverProfile(R.id.textGiverProfile).setText(giverProfile);
			
			wishGiverViewCache.getTextSomeTime(R.id.textLoveBlessingTime).setText(wishPlayPeoplelayoutData.loveTime);			
			
			if(icon != null){
    			Log.i("i","url: "+icon);
    		}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
	/**
	 * 设置是否拖动adapter
	 * @param isD
	 */
	public void setDragFlag(boolean isD){
		isDrag=isD;
	}
}
