/*
 * A single SQLite-backed key/value store in yyhl.db, with one table of text key (primary key) and
 * text value. put tries an UPDATE and falls back to INSERT. get goes through selectOne and
 * getVauleInCursor and returns the empty string when the key is absent or an error occurs. addOn
 * appends only to an existing non-empty value. addOn, closeDB, delete, get, put and resetDB log
 * exceptions instead of throwing them, and every method overwrites the shared db and cursor
 * fields.
 */
package com.renmevo.yyhl.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

public class LocalDataOperator extends SQLiteOpenHelper {
	private static final int DB_NAME_LOCAL_DATA_VERSION = 1;
	private static final String VALUE_NULL = "";
	private static final String DB_NAME_LOCAL_DATA = "yyhl.db";

	/**
	 * Created on the first getInstance call from the application context; later calls return this
	 * same helper.
	 */
	private static LocalDataOperator instance;
	private final String TABLE_NAME_PRDFIX = "user";
	private final String TABLE_NAME_LOCAL_INFO = TABLE_NAME_PRDFIX + "0";
	private final String COLUMN_NAME_KEY = "key";
	private final String COLUMN_NAME_VALUE = "value";
	private final String SQL_CREATE_TABLE_LOCAL_DATA = "Create table "
			+ TABLE_NAME_LOCAL_INFO + "(" + COLUMN_NAME_KEY
			+ " text primary key ," + COLUMN_NAME_VALUE + " text" + " );";

	/**
	 * Reassigned by each operation. closeDB closes whatever handle was stored here last.
	 */
	private SQLiteDatabase db;
	/**
	 * Shared by selectOne, selectAll and get; each query replaces the previous cursor.
	 */
	private Cursor cursor;
	public static LocalDataOperator getInstance() {
		if (instance == null) {
			instance = new LocalDataOperator(RenmeVoApplication.getInstance()
					.getApplicationContext());

		}
		return instance;
	}

	private LocalDataOperator(Context context) {
		// Version 1. Raising it makes SQLiteOpenHelper call onUpgrade, which drops and recreates
		// the table and loses all stored pairs.
		super(context, DB_NAME_LOCAL_DATA, null, DB_NAME_LOCAL_DATA_VERSION);
	}

	/*************************************************
	 * 
	 * 
	 * 使用方：在已有且非空的值后面追加value
	 * 
	 *************************************************/
	public void addOn(String key, String value) {
		
		
		try {
			
			String oldValue = get(key);
			// get yields VALUE_NULL for a missing key, so a missing or empty value is left as is
			// and nothing is inserted. For example, stored "ab" with addOn(k, "c") becomes "abc".
			// update is used because the row must already exist.
			if(!oldValue.equals(VALUE_NULL))update(key, oldValue+value);
			
		} catch (Exception e) {
			Log.e(getClass().getName() + "addOn() exception", e.getMessage());
		}finally{
			Log.i(getClass().getName() + " addOn() exceute", "");
		}
		
	
	}
	
	/*************************************************
	 * 
	 * 
	 * 使用方：关闭当前打开的数据库(可不使用)
	 * 
	 *************************************************/
	public void closeDB() {
		
		
		try {
			if (db != null) {

				db.close();
				// Cleared so that the next getWritableDatabase call opens a fresh handle.
				db=null;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "closeCurrentDB() exception", e.getMessage());
		}finally{
			Log.i(getClass().getName() + " closeDB() execute", "");
		}
	
	}

	/*************************************************
	 * 
	 * 
	 * 使用方：删除一个key
	 * 
	 *************************************************/
	public void delete(String key) {
		
		
		try {
			db = getWritableDatabase();// 获得可写的数据库
			String where = COLUMN_NAME_KEY + "=?";// 删除条件
			String[] whereValue = { key };// 删除的条件参数
			db.delete(TABLE_NAME_LOCAL_INFO, where, whereValue);// 执行删除
		// Closing happens inside the try, so an exception from delete skips it.
		closeDB();
		} catch (Exception e) {
			Log.e(getClass().getName() + "delete ()", e.getMessage());
		}finally{
			Log.i(getClass().getName() + " delete()", "key=" + key);
		}
		
		
	}

	public String get(String key) {
		/***********************************************
		 * 
		 * 使用方：
		 * 返回key对应的值，没有则返回VALUE_NULL
		 * 
		 ***********************************************/
		String value = null;
		try {
			cursor = selectOne(key);
			if (cursor != null) {
				value = getVauleInCursor(key, cursor);
			}
			// When selectOne returned null, this line throws, and the catch below still sets value
			// to VALUE_NULL.
			cursor.close();
			if (value == null)
				value = VALUE_NULL;
		} catch (Exception e) {
			Log.e(getClass().getName() + "get ()", e.getMessage());
			if (value == null)
				value = VALUE_NULL;
		}
		finally{
			Log.i(getClass().getName() + " get()", "key=" + key+" value="+value);
		}

		return value;

	}

	//回调后的方法
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String info = "";
		try {// 创建表
			
			// Keeps the database handed in by the framework as the shared handle.
			this.db = db;
			// 执行一条sql语句，建立数据库的表
			
			db.execSQL(SQL_CREATE_TABLE_LOCAL_DATA);
			info = "db info: path=" + db.getPath() + " version="
					+ db.getVersion() + " maximumSize="
					+ db.getMaximumSize() + " pageSize="
					+ db.getPageSize();
			
		} catch (Exception e) {
			Log.e(LocalDataOperator.class.getName() + "onCreate() exception",
					e.getMessage());
		}finally{
			Log.i(getClass().getName() + " onCreate() execute", info);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	String info = "";
	try {
		this.db = db;
		// 删除旧表并重建
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_LOCAL_INFO);
		// Recreates the table with the same schema right after the drop, so every old row is
		// discarded.
		onCreate(db);
		info = "db info: path=" + db.getPath() + " version=" + db.getVersion()
				+ " maximumSize=" + db.getMaximumSize() + " pageSize="
				+ db.getPageSize();
	} catch (Exception e) {
		Log.e(getClass().getName() + "onUpgrade () exception", e.getMessage());
	}
	finally{
		Log.i(getClass().getName() + " onUpgrade() execute", info);
	}
	}

	/*************************************************
	 * 
	 * 使用方：添加或更新一对键值对，返回更新的行数或新插入行的行号
	 * 
	 *************************************************/
	public long put(String key, String value) {
		
		long row = 0;
		
		try {
			db = this.getWritableDatabase();// 获得数据库操作实例
			ContentValues values = new ContentValues();// ContentValues 以键值对的形式存放数据
			values.put(COLUMN_NAME_KEY, key);// 向该对象中插入键值对，其中键是列名，值是希望插入到这一列的值，值必须和数据库当中的数据类型一致
			values.put(COLUMN_NAME_VALUE, value);
			// 更新的条件
			String whereClause = "key=?";
			// 更新条件的值
			String[] whereArgs = { key };
			// Because key is the primary key, update changes 0 or 1 rows. When it changes 0,
			// insert returns the new row id, or -1 on failure. For example, put("a","1") on an
			// empty table returns the insert row id, while a second put("a","2") returns 1, the
			// update count.
			row = db.update(TABLE_NAME_LOCAL_INFO, values, whereClause,
					whereArgs);
			if (row == 0) {//该项如果没有被更新，则尝试插入
				row = db.insert(TABLE_NAME_LOCAL_INFO, null, values);
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "put () exception", e.getMessage());
		}
		finally{
			Log.i(getClass().getName() + "put () execute", "row=" + row + " key=" + key + " value="
				+ value);
		}
		return row;

	}

	/**
	 * Changes only the value column. When no row has this key, nothing is inserted and row stays
	 * 0.
	 */
	private void update(String key, String value) {

		long row = 0;
		try {
			db = this.getWritableDatabase();
			// 更新的条件
			String whereClause = "key=?";
			// 更新条件的值
			String[] whereArgs = { key };
			// 更新的值
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_VALUE, value);
			row = db.update(TABLE_NAME_LOCAL_INFO, values, whereClause,
					whereArgs);
		} catch (Exception e) {
			Log.e(getClass().getName() + "update() exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " update() execute", "row=" + row
					+ " key=" + key + " value=" + value);
		}

	}

	/*************************************************
	 * 
	 * 使用方：寻找指定一条记录，返回指向它的游标
	 * 
	 *************************************************/
	private Cursor selectOne(String key) {
		cursor = null;
		try {
			db = getReadableDatabase();// 获得数据库实例
			// The key is bound as a selection argument, so at most one row matches. moveToFirst on
			// an empty result leaves the cursor past the end.
			cursor = db.query(
					true,
					TABLE_NAME_LOCAL_INFO,
					new String[] { COLUMN_NAME_KEY, COLUMN_NAME_VALUE },
					COLUMN_NAME_KEY + "=?", new String[] { String.valueOf(key) },
					null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();// 移动数据指针
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " selectOne()", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " selectOne() execute", "cursor="
					+ cursor);
		}
		return cursor;
	}

	/*************************************************
	 * 
	 * 使用方：搜索整个数据库，返回游标
	 * 
	 *************************************************/
	private Cursor selectAll() {
		cursor = null;
		try {
			db = this.getReadableDatabase();// 获得数据库实例
			// All rows, no filter. Here it only feeds the row count logged by resetDB.
			cursor = db.query(TABLE_NAME_LOCAL_INFO, new String[] {
					COLUMN_NAME_KEY, COLUMN_NAME_VALUE }, null, null, null,
					null, null);
		} catch (Exception e) {
			Log.e(getClass().getName() + " selectAll()", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " selectAll() execute", " cursor="
					+ cursor.toString());
		}
		return cursor;
	}

	public void resetDB() {

		try {//删除所有的数据，并重新创建一个表
			db = this.getWritableDatabase();// 获得可写的数据库
			if (db != null) {
				db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_LOCAL_INFO);
				// Reuses onCreate so the reset table has exactly the schema of a new database.
				onCreate(db);
				Log.i(getClass().getName() + " resetDB() done",
						("db= " + db + " ;" + "table record rows count= "+String.valueOf(selectAll()==null?0:selectAll().getCount())));//这个时候应该为0
				db.close();//完毕后关闭数据库
			}
		}catch (Exception e) {
			Log.e(getClass().getName() + " resetDB() exception", e.getMessage());
		

		}

	}

	private String getVauleInCursor(String key, Cursor cursor) {
		String value = null;
		try {
			// Rescans from the first row. With an empty cursor, isAfterLast is true at once and
			// value stays null, which get turns into VALUE_NULL.
			cursor.moveToFirst();// 将SQL指针指向第一条记录
			while (!cursor.isAfterLast()) {// 遍历所有的记录
				// Index 0 is the key column and index 1 the value column, following the column
				// order in selectOne's query.
				if (cursor.getString(0).equals(key)) {// 找到指定键
					value = cursor.getString(1);// 取第二列的值
					break;
				} else {
					cursor.moveToNext();// 游标下移
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " getCurosrValue", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " getValueInCursor()", "key=" + key
					+ " value=" + value);
		}
		return value;
	}
}
