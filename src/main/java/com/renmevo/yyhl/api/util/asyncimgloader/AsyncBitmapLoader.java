/*
 * Loads network images into ImageViews through one shared loader: loadBitmap either shows a cached
 * bitmap at once or sets the placeholder and passes the request to queueJob. queueJob runs
 * downloadBitmap on a five-thread pool, which decodes, scales and soft-caches the image, then
 * posts the result to a Handler on the calling thread. The handler writes the bitmap only if the
 * view's latest requested URL in imageViews still matches, so a view reused for another URL keeps
 * its newer image. The placeholder and both maps are shared by every caller across threads.
 */
package com.renmevo.yyhl.api.util.asyncimgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ***************************************************************
 * <p/>
 * 类功能说明:异步图片加载器
 */
public enum AsyncBitmapLoader {
    /**
     * The single enum constant gives one loader, cache and thread pool for the whole process.
     */
    INSTANCE;

    /**
     * Last URL requested for each view; weak keys let views that are gone be collected, and the
     * synchronized wrapper lets pool threads and the UI thread share it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Soft values let the runtime reclaim bitmaps under memory pressure, so a key can remain while
     * its bitmap is gone.
     */
    private final Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * At most five downloads run at once; further jobs wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(5);

    /**
     * Null until setPlaceholder is called, so until then waiting or failed views are set to no
     * image.
     */
    private Bitmap placeholder;

    /**
     * 下载图片并缩放到指定大小
     *
     * @param url       图片网络地址
     * @param minWidth  图片最小宽度 单位像素
     * @param minHeight 图片最小高度 单位像素
     * @return 缩放后的Bitmap，下载失败时返回null
     */
    private Bitmap downloadBitmap(String url, int minWidth, int minHeight) {
        try {
            URL mUrl = new URL(url);
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) mUrl.getContent());
            // Stretches the decoded image to exactly minWidth by minHeight, so with 200 and 100
            // any source ends up 200 by 100, whatever its aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, minWidth, minHeight, true);
            // 加入到缓存
            cache.put(url, new SoftReference<Bitmap>(bitmap));

            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a malformed URL or a read failure; nothing is cached then.
        return null;
    }

    /**
     * 如果本地缓存已有图片，则返回该图片
     *
     * @param url 图片下载地址
     * @return Bitmap
     */
    public Bitmap getBitmapFromCache(String url) {
        // Returns null both when the URL was never cached and when its soft reference has been
        // cleared, so callers treat both as a miss.
        return cache.containsKey(url) ? cache.get(url).get() : null;
    }

    /**
     * 从缓存或网络下载图片
     *
     * @param url       图片下载地址
     * @param imageView 图片显示组件
     * @param minWidth  图片最小宽度 单位像素
     * @param minHeight 图片最小高度 单位像素
     * @return true if the item was available in cache and loaded, false otherwise (and is added to the download queue)
     */
    public boolean loadBitmap(final String url, final ImageView imageView, final int minWidth, final int minHeight) {
        try {
            // Recorded before the cache check so this request supersedes any earlier pending one
            // for the same view.
            imageViews.put(imageView, url);

            // Check if already in cache
            Bitmap b = getBitmapFromCache(url);
            if (b != null) {
                Log.d(null, "Item loaded from cache: " + url);
                imageView.setImageBitmap(b);
                return true;
            } else {
                // Shows the placeholder while the download runs, so a reused view does not keep
                // its previous image.
                imageView.setImageBitmap(placeholder);
                queueJob(url, imageView, minWidth, minHeight);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 异步下载图片
     *
     * @param url       图片网络地址
     * @param imageView 图片显示控件
     * @param minWidth  图片缩放到的最小宽度 单位像素
     * @param minHeight 图片缩放到的最小高度  单位像素
     */
    public void queueJob(final String url, final ImageView imageView, final int minWidth, final int minHeight) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            // Runs on the thread that called queueJob, which must have a Looper, normally the UI
            // thread, because the no-argument Handler constructor binds to it.
            @Override
            public void handleMessage(Message msg) {
                String tag = imageViews.get(imageView);
                // Drops the result if the view has since been asked for another URL, e.g. a list
                // row recycled from URL A to URL B ignores A's late download.
                if (tag != null && tag.equals(url)) {
                    if (msg.obj != null) {
                        imageView.setImageBitmap((Bitmap) msg.obj);
                    } else {
                        // A null result means the download failed, so the placeholder is restored.
                        imageView.setImageBitmap(placeholder);
                        Log.d(null, "fail " + url);
                    }
                }
            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                // 下载图片，小于指定尺寸时再放大
                final Bitmap src_bmp = downloadBitmap(url, minWidth, minHeight);
                try {
                    if (src_bmp != null) {
                        // Enlarges only when a side is below the requested minimum; a null or
                        // failed resize leaves bmp null and the downloaded bitmap is sent instead.
                        if (src_bmp.getWidth() < minWidth || src_bmp.getHeight() < minHeight) {
                            bmp = new LessenBitmap().resizeImage(src_bmp, minWidth, minHeight);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Message.obtain reuses a pooled message; obj carries the bitmap, or null on
                // failure, to handleMessage.
                Message message = Message.obtain();
                if (bmp != null) {
                    message.obj = bmp;
                } else {
                    message.obj = src_bmp;
                }
                Log.d(null, "Item downloaded: " + url);
                // Sent even when obj is null, so the UI side can restore the placeholder.
                handler.sendMessage(message);
            }
        });
    }

    /** 可设置默认占位符 */
    public void setPlaceholder(Bitmap bmp) {
        // Affects only later placeholder writes; views already showing the old placeholder keep
        // it.
        placeholder = bmp;
    }

    /** 图片缩放 */
    private class LessenBitmap {
        /**
         * 图片按比例大小压缩方法
         *
         * @param bitmap 源图片
         * @param width  压缩后宽度
         * @param height 压缩后高度
         * @return Bitmap
         */
        protected Bitmap lessenBitmap(Bitmap bitmap, int width, int height) {
            // Scales each axis independently: 400 by 200 to 100 by 100 gives factors 0.25 and 0.5,
            // so the aspect ratio is not kept; returns null for a null source or any exception.
            Bitmap result = null;
            try {
                if (bitmap != null) {
                    int oldWidth = bitmap.getWidth();
                    int oldHeight = bitmap.getHeight();
                    float scaleimageView_WIDTH = (float) width / oldWidth;
                    float scaleimageView_HEIGHT = (float) height / oldHeight;
                    Log.d("lessenBitmap", "bitmap width is :" + oldWidth);
                    Log.d("lessenBitmap", "bitmap height is :" + oldHeight);
                    Log.d("lessenBitmap", "new width is :" + width);
                    Log.d("lessenBitmap", "new height is :" + height);
                    Log.d("lessenBitmap", "scale width is  :" + scaleimageView_WIDTH);
                    Log.d("lessenBitmap", "scale height is  :" + scaleimageView_HEIGHT);
                    /* 创建操作图片用的matrix对象 */
                    Matrix matrix = new Matrix();

                    /* 缩放图片操作 */
                    matrix.postScale(scaleimageView_WIDTH, scaleimageView_HEIGHT);

                    // Filtering is on, and the matrix is applied to the whole source rectangle.
                    result = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 通过矩阵来压缩图片
         *
         * @param pView  源图片
         * @param width  压缩后的宽度
         * @param height 压缩后的高度
         * @return 缩放后的Bitmap，失败时返回null
         */
        protected Bitmap resizeImage(Bitmap pView, int width, int height) {
            // Same per-axis scaling as lessenBitmap but without a null check, so a null source
            // throws inside the try and yields null; e.g. 50 by 50 to 100 by 80 scales by 2.0 and
            // 1.6.
            Bitmap result = null;
            try {
                int originWidth = pView.getWidth();
                int originHeight = pView.getHeight();

                Matrix matrix = new Matrix();

                float scaleWidth = (float) width / originWidth;
                float scaleHeight = (float) height / originHeight;
                matrix.postScale(scaleWidth, scaleHeight);
                result = Bitmap.createBitmap(pView, 0, 0, originWidth, originHeight, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
