/*
 * Callback a caller implements to receive a drawable loaded by AsyncImageLoader together with its
 * URL.
 */
package com.renmevo.yyhl.api.util.asyncimgloader;

import android.graphics.drawable.Drawable;

/**
 * ***************************************************************
 * <p/>
 * 类功能说明:异步加载图片后的图片显示回调
 */
public interface ImageCallback {

    public void imageLoaded(Drawable imageDrawable, String imageUrl);

}
