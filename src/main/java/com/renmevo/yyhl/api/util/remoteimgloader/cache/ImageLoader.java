/*
 * Loads remote images into ImageViews through three layers: an in-memory LruCache, a FileCache on
 * disk and an HTTP download. DisplayImage serves memory hits on the calling thread and queues the
 * rest on a shared pool. PhotoLoader reads the file or downloads it, fills the memory cache and
 * posts the bitmap to the main thread. The imageViews map records the latest URL per view, and
 * both PhotoLoader checks use it so that a recycled view never shows an older image.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 远程图片加载：内存缓存 → 文件缓存 → 网络下载，异步设置到ImageView
 */
public class ImageLoader {

	/**
	 * The cache is sized in bytes. With a 64 MB heap the limit is 8 MB, and least-recently-used
	 * bitmaps are evicted beyond that.
	 */
	private LruCache<String, Bitmap> memoryCache;
	private AbstractFileCache fileCache;
	// 每个ImageView最后一次要显示的网址，复用的View不会显示过期的图片
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * The pool is static, so every ImageLoader shares the same five worker threads.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * @param onlyFromCache true时只从缓存取，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean onlyFromCache) {
		// A blank URL clears the view's pending URL, so any in-flight load for that view is
		// discarded. The view's current image is left as it is.
		if (url == null || url.trim().equals("")) {
			imageViews.remove(imageView);
			return;
		}
		// The URL is recorded before any lookup, so a load still queued for an older URL sees the
		// change and stops.
		imageViews.put(imageView, url);
		// A memory hit is set synchronously, which must happen on the UI thread, and no task is
		// queued.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A disk or network load for a cached URL queues a new task even while an earlier one is
		// in flight.
		executorService.submit(new PhotoLoader(url, imageView, onlyFromCache));
	}

	public void clearCache() {
		memoryCache.evictAll();
		fileCache.clear();
	}

	private Bitmap getBitmap(String url, boolean onlyFromCache) {
		// The file name comes from FileCache's URL mapping, so the same URL always maps to the
		// same file.
		File f = fileCache.getFile(url);
		Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
		// When onlyFromCache is true, a missing or undecodable file returns null, and the network
		// is never touched.
		if (bitmap != null || onlyFromCache)
			return bitmap;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// The body is streamed straight into the cache file in 4 KB chunks, and the bitmap is
			// decoded from the file afterwards, not from memory.
			InputStream is = conn.getInputStream();
			try {
				OutputStream os = new FileOutputStream(f);
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = is.read(buf)) != -1)
						os.write(buf, 0, len);
				} finally {
					os.close();
				}
			} finally {
				is.close();
				conn.disconnect();
			}
			// An exception before this line leaves bitmap null, which triggers the file deletion
			// below.
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception e) {
			Log.e("ImageLoader getBitmap()", url + " " + e.getMessage());
		}
		// 下载失败或不是图片，不留缓存文件
		if (bitmap == null)
			f.delete();
		return bitmap;
	}

	/**
	 * The view counts as reused when its latest requested URL differs from this task's URL, or
	 * when the view has been cleared from the map.
	 */
	private boolean imageViewReused(String url, ImageView imageView) {
		return !url.equals(imageViews.get(imageView));
	}

	private class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private boolean onlyFromCache;

		PhotoLoader(String url, ImageView imageView, boolean onlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.onlyFromCache = onlyFromCache;
		}

		@Override
		public void run() {
			// This check skips the disk and network work when the view has already moved to
			// another URL.
			if (imageViewReused(url, imageView))
				return;
			final Bitmap bitmap = getBitmap(url, onlyFromCache);
			if (bitmap == null)
				return;
			// The bitmap is cached even when the view has since been reused, so a later request
			// for this URL is a memory hit.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The view is checked again on the main thread because it may have been
					// rebound while the bitmap was loading.
					if (!imageViewReused(url, imageView))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
