/*
 * Holds a list item's image and title views so they can be reused.
 */
package com.renmevo.yyhl.api;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * listview的item保存的控件对象
 */
public class ViewHolder {
	public ImageView image;
	public TextView title;
}
