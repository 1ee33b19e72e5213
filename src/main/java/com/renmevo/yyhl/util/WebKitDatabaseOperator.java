/*
 * Copies a prebuilt WebView cache database and cache files out of the app's assets, on first
 * launch only. copyDatabaseFile is the entry point: getAppFirstStart checks a SharedPreferences
 * flag and sets it at once. Then copyCacheFile writes webviewCache.db into the app's databases
 * directory, and copyWebViewCacheFile sends each file under the webviewCache_bak asset folder
 * through copyCacheFile into a webviewCache folder of the cache directory. A single shared
 * instance holds the Context that every step uses.
 */
package com.renmevo.yyhl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：从assets中复制预置的webviewCache数据库及WebView缓存文件.
 * 
 */
public class WebKitDatabaseOperator {

	private static final String TAG = "WebKitDatabaseOperator";
	private static final String APP_FIRST_START_FLAG = "app first start flag";
	private static final String APP_FIRST_FLAG = "app first flag";
	private static final String CACHE_FILE_DIR_TARGE = "webviewCache";//webView缓存目标文件夹
	private static final String CACHE_FILE_DIR_SRC = "webviewCache_bak";//webView缓存源文件夹
	private static final String DATABASE_NAME_SRC = "webviewCache.db";//webviewCache数据库源文件
	private static final String DATABASE_NAME_TARGE = "webviewCache.db";//webviewCache数据库目标文件
	private static WebKitDatabaseOperator instance;
	private Context context;
	

	private WebKitDatabaseOperator() {

	}

	/**
	 * 
	 * 描述：获取此实例的唯一对象.
	 *
	 * @param context context
	 * @return
	 * **/
	public static WebKitDatabaseOperator getInstance(Context context) {
		// Created on the first call; every call replaces the stored context, so later copies use
		// the one passed most recently.
		if (instance == null) {
			instance = new WebKitDatabaseOperator();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 
	 * 描述：首次启动时复制webview数据库及缓存文件.
	 *
	 * @param isSdcard 为true时覆盖已存在的文件
	 * @return
	 * @throws
	 */
	public void copyDatabaseFile(boolean isSdcard) {
		Log.v(TAG, "--------------------------------copyDatabaseFile-");
		try {
			//判断是否第一次启动这个应用,如果不是第一次不复制文件了
			if (!getAppFirstStart()) {
				Log.v(TAG, "Application is not first start!");
				return;
			}
			String WEBKIT_PATH = context.getDatabasePath(DATABASE_NAME_TARGE).toString();
			// Strips the file name to get the database directory, so a path ending in
			// /databases/webviewCache.db becomes the part ending in /databases.
			int length = WEBKIT_PATH.lastIndexOf("/");
			copyCacheFile(WEBKIT_PATH.substring(0, length), DATABASE_NAME_TARGE, DATABASE_NAME_SRC, isSdcard);
			copyWebViewCacheFile(isSdcard);
		} catch (Exception e) {
			Log.e(TAG + " error", e.getMessage());
		}
	}

	/**
	 * 
	 * 描述：获取应用是否第一次启动.
	 *
	 * @return
	 * @throws
	 */
	private boolean getAppFirstStart() {
		//写入到sharedprefrence中判断是否第一次启动
		if (context.getSharedPreferences(APP_FIRST_START_FLAG, 0).getInt(APP_FIRST_FLAG, 0) == 0) {
			// commit writes synchronously, so any later call, in this run or a later one, already
			// reads 1 and returns false.
			SharedPreferences.Editor prefrenceEditor1 = context.getSharedPreferences(APP_FIRST_START_FLAG, 0).edit();
			prefrenceEditor1.putInt(APP_FIRST_FLAG, 1);
			prefrenceEditor1.commit();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 描述：复制WebView的缓存文件.
	 *
	 * @param isSdcard 为true时覆盖已存在的文件
	 * @throws
	 */
	private void copyWebViewCacheFile(boolean isSdcard) {
		Log.v(TAG, "--------------------------------copyWebViewCacheFile-");
		String[] fileList = null;//源文件列表
		try {
			// Lists only the direct entries of the asset folder; each one is copied under the same
			// name.
			fileList = context.getAssets().list(CACHE_FILE_DIR_SRC);//获取源文件
			context.getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int listLength = fileList.length;
		// The cache directory is turned into its path string, giving <cache dir>/webviewCache.
		String dbDir = context.getCacheDir() + "/" + CACHE_FILE_DIR_TARGE;
		Log.v(TAG, "dbDir=" + dbDir);
		for (int i = 0; i < listLength; i++) {
			copyCacheFile(dbDir, fileList[i], CACHE_FILE_DIR_SRC + "/" + fileList[i], isSdcard);
		}
	}

	/**
	 * 
	 * 描述：复制webView的缓存文件.
	 *
	 * @param fileDir  WebView缓存文件存放目录
	 * @param fileName 文件名称
	 * @param assets   assets中的源文件路径
	 * @param isSdcard 为true时覆盖已存在的文件
	 * @throws
	 */
	private void copyCacheFile(String fileDir, String fileName, String assets, boolean isSdcard) {
		File fs = new File(fileDir);
		//如果文件夹不存在，或者需要重写数据
		if (!fs.exists() || isSdcard) {
			//创建文件夹
			try {
				// mkdir creates only the last directory level; it returns false when the directory
				// already exists, and that result is ignored.
				fs.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File file = new File(fs, fileName);
		//如果文件不存在,或者需要重写
		if (!file.exists() || isSdcard) {
			//将文件从asset中拷贝出来
			try {
				InputStream is;
				FileOutputStream fos;
				//存在则删除
				if (file.exists()) {
					// An existing file reaches this point only when isSdcard forces an overwrite,
					// and it is then deleted and created again.
					file.delete();
				}
				file.createNewFile();
				is = context.getAssets().open(assets);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read returns -1 at the end of the asset; only len
				// bytes of each chunk are written.
				for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				is = null;
				fos = null;
			} catch (Exception e) {
				// Any failure is only printed, and a partly written file is left where it is.
				e.printStackTrace();
			}

		}
	}

	private void getCacheFileList() {
		// Logs the file names in WebView's cache base directory, and skips this when the directory
		// is null, missing or not a directory.
		File absoluteBasePath = CacheManager.getCacheFileBaseDir();
		if (absoluteBasePath != null && absoluteBasePath.exists() && absoluteBasePath.isDirectory()) {
			Log.v(TAG, absoluteBasePath.getName() + " file list: ");
			File[] files = absoluteBasePath.listFiles();
			for (File f : files) {
				Log.v(TAG, f.getName() + ",");
			}
		}
	}

}
