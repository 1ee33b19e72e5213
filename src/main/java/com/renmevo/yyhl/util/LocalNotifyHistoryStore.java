/*
 * Records which notification ids have already been shown today, in a SharedPreferences file named
 * after the package, so each id is accepted for a popup once a day. The file holds one date key,
 * written when the store is first made or reset, plus one entry per id mapped to that day's date
 * string. checkNotifyIsBeingPopup compares the stored date with today in GMT+8. On the same day it
 * records and accepts only ids not yet stored; on a new day it clears every entry, writes the new
 * date and accepts the id.
 */
package com.renmevo.yyhl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class LocalNotifyHistoryStore {
	
	private static LocalNotifyHistoryStore instance = null;
	private Context context = null;
	private String notifys_id_xml = ".notifys_id";
	private SharedPreferences sharedPreferences = null;
	private final String KEY_CREATE_NOTIFYS_DATE = "notifys_write_date";
	private Calendar calendar = null;
	
	private LocalNotifyHistoryStore(Context  context) {
		super();
		this.context = context;
		
		try {
			// The package name is prepended to ".notifys_id", so each app gets its own preferences
			// file.
			notifys_id_xml = context.getPackageName() + notifys_id_xml;
			sharedPreferences = context.getSharedPreferences(notifys_id_xml, Context.MODE_APPEND | Context.MODE_WORLD_READABLE);			
			
			/*** Put new write notifys file date. ***/
			 if (!sharedPreferences.contains(KEY_CREATE_NOTIFYS_DATE)) {
				 putCreateNotirysDate();
			 }
			 
			 Log.i(getClass().getName() + " LocalNotifyHistoryStore()", "notifys_id_xml= " + notifys_id_xml); 
		} catch (Exception e) {
			Log.e(getClass().getName() + " LocalNotifyHistoryStore()", e.getMessage()); 
		}
	}
	
	private void clearStore() {
		try {
			sharedPreferences.edit().clear().commit();
			Log.i(getClass().getName(), " sharedPreferences.edit().clear().commit()"); 
			
		} catch (Exception e) {
			Log.e(getClass().getName() + " clearStore()", e.getMessage()); 
		}
	}
	
	private String getDateStr() {
		StringBuffer sbDate = new StringBuffer();
		
		try {
			/*** Gets a calendar in the GMT+8 time zone, set to the current time. ***/
			if (calendar == null) {
				// The calendar is built once and reset to the current time on every call.
				calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
			}
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			sbDate.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");
	        // Calendar.MONTH counts from 0, so 1 is added; nothing is zero-padded, so month index
	        // 2 and day 5 end in "-3-5".
	        sbDate.append((calendar.get(Calendar.MONTH) + 1) + "-");
	        sbDate.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	        
	        Log.i(getClass().getName() + " getDateStr()", "date str=" + sbDate.toString()); 
	        
		} catch (Exception e) {
			Log.e(getClass().getName() + " getDateStr()", e.getMessage()); 
		}
        
		return sbDate.toString().trim();
	}

	public static LocalNotifyHistoryStore getInstance(Context  context) {
		
		// Only the first context passed in is used; later calls return the existing store and
		// ignore their argument.
		return instance = instance != null ? instance : new LocalNotifyHistoryStore(context);
	}
	
	private boolean isOnTheSameDay() {
		boolean isSame = false;
		
		try {
			// A missing date key writes today's date but still returns false. The caller then
			// takes the new-day path and clears the store.
			if (sharedPreferences.getString(KEY_CREATE_NOTIFYS_DATE, null) == null) {
				/*** Put new write notifys file date. ***/
				putCreateNotirysDate();

			} else {
				if (sharedPreferences.getString(KEY_CREATE_NOTIFYS_DATE, null).trim().equals(getDateStr().trim())) {
					isSame = true;
				}
			}
			
		} catch (Exception e) {
			Log.e(getClass().getName() + " isOnTheSameDay()", e.getMessage()); 
		}
		
		return isSame;
	}
	
	/**
	 * 保存
	 * 
	 * @param key
	 * @param value
	 */
	private void  put(String key, String value) {
		try {
			sharedPreferences.edit().putString(key, value).commit();
			Log.i(getClass().getName() + " put()", " id= " + key + " date= " + value);
		} catch (Exception e) {
			Log.e(getClass().getName() + " put()", e.getMessage());
		}
	}
	
	private void putCreateNotirysDate() {
		try {
			put(KEY_CREATE_NOTIFYS_DATE, getDateStr());
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage()); 
		}
	}

	/**
	 * 检查是否需要弹出：当天未记录过该id时记录并返回 true
	 * 
	 * @param jpushId
	 * @return
	 */
	public boolean checkNotifyIsBeingPopup(String jpushId) {
		boolean isBeingPopup = false;
		
		try {
			if (isOnTheSameDay()) {
				// An id already recorded today gives false and is not rewritten.
				if (!sharedPreferences.contains(jpushId)) {
					put(jpushId, getDateStr());
					isBeingPopup = true;
				}
				
			} else {
				// Clearing also removes the date key, which is why it is written again straight
				// afterwards.
				clearStore();
				/*** Put new write notifys file date. ***/
				putCreateNotirysDate();
				
				put(jpushId, getDateStr());
				isBeingPopup = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "checkNotifyIsBeingPopup ()", e.getMessage());
		
		} finally {
			Log.i(getClass().getName() + "checkNotifyIsBeingPopup ()", "id= " + jpushId);
		}
		return isBeingPopup;
	}
	
}
