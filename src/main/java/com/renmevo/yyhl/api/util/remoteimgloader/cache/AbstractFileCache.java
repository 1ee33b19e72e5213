/*
 * Base for a file cache in which subclasses map a URL to a path and name the cache directory.
 * getFile resolves and prepares the path, and clear empties the directory.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.cache;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：每个网址对应缓存目录中的一个文件
 */
public abstract class AbstractFileCache {

	public AbstractFileCache(Context context) {
	}

	public abstract String getCacheDir();

	public abstract String getSavePath(String url);

	/**
	 * 网址对应的缓存文件（可能还不存在）
	 */
	public File getFile(String url) {
		File file = new File(getSavePath(url));
		// The parent directories are created on every lookup, so callers can open the file for
		// writing at once.
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * 删除缓存目录中的所有文件
	 */
	public void clear() {
		// listFiles returns null when the directory is missing or unreadable, and clear then does
		// nothing.
		File[] files = new File(getCacheDir()).listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
