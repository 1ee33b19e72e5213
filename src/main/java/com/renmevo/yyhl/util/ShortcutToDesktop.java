/*
 * Requests a home-screen shortcut for the app once, remembering that in a private
 * SharedPreferences file so later calls return early. getInstance keeps the first Context given;
 * addShortcutToDesktop checks the flag, broadcasts the launcher install intent carrying the app
 * name, launcher icon and a main intent for that Context's class, then saves the flag.
 */
package com.renmevo.yyhl.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Parcelable;
import android.util.Log;

import com.renmevo.yyhl.R;

/**
 * 内容：本类:添加快捷到桌面 <br>
 */
public class ShortcutToDesktop {

	private static final String TAG = "ShortcutToDesktop";

	

	private static final String ISCREATED = "You yuan shortcut is created";
	private Context context = null;
	private static ShortcutToDesktop instance = null;
	private ShortcutToDesktop(Context context) {
		this.context = context;
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static ShortcutToDesktop getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's Context is kept; Context arguments on later calls are
			// ignored.
			instance = new ShortcutToDesktop(context);
		}
		return instance;
	}

	private static final String SHARE_SHORT_CUTS = "YOU_YUAN_SHARE_SHORT_CUTS";

	private boolean loadSharePref() {
		boolean isTrue = false;
		SharedPreferences db = context.getSharedPreferences(
				SHARE_SHORT_CUTS,
				Context.MODE_PRIVATE);
		String temp = db.getString(ISCREATED, "");
		// Any stored value other than exactly YES, including the empty default, means the shortcut
		// has not been requested yet.
		if (temp != null && "YES".equals(temp)) {
			isTrue = true;
		}
		return isTrue;
	}

	private void saveSharePref() {
		SharedPreferences db = context.getSharedPreferences(
				SHARE_SHORT_CUTS,
				Context.MODE_PRIVATE);
		Editor ed = db.edit();
		ed.putString(ISCREATED, "YES");
		ed.commit();
	}

	/**
	 * 创建桌面快捷
	 */
	public void addShortcutToDesktop() {
		try {
			if (loadSharePref()) {
				System.out.println("short cut installed!");
				return;
			}
			Log.i(TAG, "addShortcutToDesktop start!");
			Intent shortcutintent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			// false asks the launcher not to add a second copy of the shortcut.
			shortcutintent.putExtra("duplicate", false);

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					context.getString(R.string.app_name));

			Intent it = new Intent(context, context.getClass())
					.setAction(Intent.ACTION_MAIN);

			Parcelable iconResource = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.ic_launcher);

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

			context.sendBroadcast(shortcutintent);
			// Saved right after sending, since the broadcast gives no reply, so the request is
			// made at most once while the flag stays stored.
			saveSharePref();
			Log.i(TAG, "addShortcutToDesktop end!");

		} catch (Exception e) {
			Log.e(TAG + "error", e.getMessage());
		}
	}

}
