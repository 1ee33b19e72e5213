/*
 * Loads drawables by URL through NetConnection and keeps them in a map keyed by URL. loadDrawable
 * returns a cached drawable at once; otherwise it starts a GET request and returns null, and the
 * drawable arrives later through the ImageCallback on the Handler's thread. With isCacheImage true
 * the map holds drawables directly; with false it holds SoftReferences that the runtime may clear.
 */
package com.renmevo.yyhl.api.util.asyncimgloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renmevo.yyhl.api.util.Const;
import com.renmevo.yyhl.api.util.NetConnection;
import com.renmevo.yyhl.api.util.NetWorkConnectionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
    private HashMap mapImageCache;

    private boolean isCacheImage = false;

    /**
     * Passed to each NetConnection; stays null until setContext is called.
     */
    private Activity activity;

    public AsyncImageLoader(boolean isCacheImage) {
        this.isCacheImage = isCacheImage;
        if (isCacheImage) {
            mapImageCache = new HashMap();
        } else {
            mapImageCache = new HashMap();
        }
    }

    public void clear() {
        if (mapImageCache != null) {
            mapImageCache.clear();
        }
    }

    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // A cached entry whose soft reference was cleared falls through and is fetched again.
        if (mapImageCache.containsKey(imageUrl)) {
            Drawable drawable = null;
            if (!isCacheImage) {
                SoftReference softReference = (SoftReference) mapImageCache
                        .get(imageUrl);
                drawable = (Drawable) softReference.get();
            } else {
                drawable = (Drawable) mapImageCache.get(imageUrl);
            }
            if (drawable != null) {
                return drawable;
            }
        }

        // Created on the thread calling loadDrawable, which needs a Looper; only success messages
        // are handled, so a failed load never reaches the callback.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == NetConnection.MESSAGE_TYPE_NET_RESULT_SUCCESSFUL) {
                    Drawable drawable = null;
                    Bundle bundle = message.getData();
                    NetWorkConnectionInfo info = (NetWorkConnectionInfo) bundle
                            .get(NetConnection.KEY_URL);
                    // The URL comes from the request info stored under NetConnection.KEY_URL
                    // rather than from the captured parameter.
                    String imageUrl = info.getUrl();
                    drawable = (Drawable) message.obj;
                    if (!isCacheImage) {
                        mapImageCache.put(imageUrl, new SoftReference(drawable));
                    } else {
                        mapImageCache.put(imageUrl, drawable);
                    }
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
                }
            }
        };
        NetConnection connection = new NetConnection(imageUrl, activity, Const.RESPONSE_CONTENT_TYPE_IMG);
        connection.setHandler(handler);
        connection.setGet();
        connection.startNetworkThread();
        // Null tells the caller the image will arrive through the callback.
        return null;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }
}
