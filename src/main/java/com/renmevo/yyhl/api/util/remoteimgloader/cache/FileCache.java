/*
 * Disk cache that puts each image file in the directory given by FileManager.getSaveFilePath,
 * naming the file after its URL.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.cache;

import android.content.Context;

import com.renmevo.yyhl.api.util.remoteimgloader.tools.FileManager;

/**
 * ***************************************************************
 * <p/>
 * 类功能说明:文件缓存
 */
public class FileCache extends AbstractFileCache {

	public FileCache(Context context) {
		super(context);
	}

	@Override
	public String getCacheDir() { // 获取缓存目录
		return FileManager.getSaveFilePath();
	}

	@Override
	public String getSavePath(String url) { // 获取网址对应的缓存文件路径
		// The name is the decimal hash code and can be negative, e.g. "-1234567"; it is appended
		// to the directory with no separator added.
		String filename = String.valueOf(url.hashCode()); // 使用网址的hashCode值作为文件名
		return getCacheDir() + filename;
	}
}
