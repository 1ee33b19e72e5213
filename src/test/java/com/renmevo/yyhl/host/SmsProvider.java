package com.renmevo.yyhl.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 主机部分: 手机上 Android 自己的短信 provider 所扮演的角色 (content://sms), 收件箱里一条短信.
 */
public class SmsProvider extends ContentProvider {
	public static final String SERVICE_CENTER = "+8613800100500";
	/** 最近一次查询交给应用的游标. */
	public static Cursor last;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		Object[] row = new Object[projection.length];
		// The "service_center" column gets SERVICE_CENTER, "date" gets a fixed string, and any
		// other column gets an empty string.
		for (int i = 0; i < projection.length; i++) {
			row[i] = "service_center".equals(projection[i]) ? SERVICE_CENTER
					: "date".equals(projection[i]) ? "1355500000000" : "";
		}
		cursor.addRow(row);
		return last = cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
