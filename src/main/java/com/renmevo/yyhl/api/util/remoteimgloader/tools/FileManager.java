/*
 * Picks the directory for cached images. It uses the application's SD data path plus "imgcache/"
 * when external storage reports MEDIA_MOUNTED, and otherwise an "imgcache/" folder under the app's
 * internal cache directory.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.tools;

import android.os.Environment;

import com.renmevo.yyhl.RenmeVoApplication;

/**
 * 图片缓存目录：SD卡已mount时用SD卡上的RenmeVo/imgcache/，否则用应用的缓存目录
 */
public class FileManager {

	public static String getSaveFilePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return RenmeVoApplication.getInstance().getSdDataPath() + "imgcache/";
		}
		return RenmeVoApplication.getInstance().getCacheDir().getAbsolutePath() + "/imgcache/";
	}
}
