/*
 * Keeps string values under string keys in an in-memory HashMap held by a lazily created
 * singleton, with put, append, get, delete and clear operations. Each operation catches and logs
 * exceptions, and logs the key and value in a finally block whatever the outcome. Nothing is saved
 * beyond the process.
 */
package com.renmevo.yyhl.util;

import android.util.Log;

import java.util.HashMap;

/**
 * 内容：临时对象进行操作 <br>
 */
public class TempCacheOperator {
	private static TempCacheOperator instance = null;
	private HashMap<String, String> hashMap = new HashMap<String, String>(0);

	/**
	 * 私有化构造函数
	 */
	private TempCacheOperator() {

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static TempCacheOperator getInstance() {
		if (instance == null) {
			// The single instance and its map are shared by every caller of getInstance.
			instance = new TempCacheOperator();
		}
		return instance;
	}

	/**
	 * 添加数据
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void addOnData(String key, String value) {
		try {
			// Appending needs an existing key: for an absent key nothing is stored. For example,
			// with key a mapped to x, addOnData(a, y) stores xy.
			if (hashMap.containsKey(key)) {
				StringBuffer temp = new StringBuffer(0);
				temp.append(hashMap.get(key) + value);
				hashMap.put(key, temp.toString());
			}
		} catch (Exception ex) {
			Log.e(TempCacheOperator.class.getName() + " addOnData() exception",
					ex.getMessage());
		} finally {
			Log.i(getClass().getName() + " addOnData() execute", "key=" + key
					+ " value=" + value);
		}
	}

	/**
	 * 存储数据
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putData(String key, String value) {
		try {
			hashMap.put(key, value);
		} catch (Exception ex) {
			Log.e(TempCacheOperator.class.getName() + " putData() exception",
					ex.getMessage());
		} finally {
			Log.i(getClass().getName() + " putData()", "key=" + key + " value="
					+ value);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param key
	 *            键
	 * @return
	 */
	public String getData(String key) {
		String value = "";
		try {
			// A missing key and a key mapped to null both give the empty string, never null.
			if (hashMap.get(key) == null) {
				return "";
			} else {
				value = hashMap.get(key);
				return value;
			}

		} catch (Exception ex) {
			Log.e(TempCacheOperator.class.getName() + " getData() exception",
					ex.getMessage());
		} finally {
			// Runs before either return, logging the value found, or the empty string when the key
			// was missing.
			Log.i(getClass().getName() + " getData() execute", "key=" + key
					+ " value=" + value);
		}
		return "";
	}

	/**
	 * 删除数据
	 * 
	 * @param key
	 */
	public void deleteData(String key) {
		try {
			hashMap.remove(key);
		} catch (Exception ex) {
			Log.e(TempCacheOperator.class.getName() + " deleteData() exception",
					ex.getMessage());
		} finally {
			Log.i(getClass().getName() + " deleteData() execute",
					" key=" + key);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearAllData() {
		try {
			if (hashMap != null) {
				hashMap.clear();
			}
		} catch (Exception ex) {
			Log.e(TempCacheOperator.class.getName()
					+ " clearAllData() exception", ex.getMessage());
		} finally {
			Log.i(getClass().getName() + " clearAllData() execute",
					" hashMap size=" + hashMap.size());
		}
	}

}
