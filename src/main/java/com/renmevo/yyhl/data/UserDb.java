/*
 * Keeps a local list of saved logins in one SQLite table, user_info, holding user name, password
 * and last-use time. Each public method opens the database through the helper, runs one statement
 * with bound arguments, and closes it again, so no connection is held between calls; onCreate
 * builds the table on the first open. addData never checks for an existing name, while hasUser
 * reports whether one is present.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// 本地用户数据库
public class UserDb extends SQLiteOpenHelper {
	private static String dbName = "user.db";
	public UserDb(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name, factory and version arguments are ignored, so every instance opens user.db at
		// version 1.
		super(context, dbName, null, 1);
	}

	public UserDb(Context context) {
		super(context, dbName, null, 1);
	}

	//新建一个表来保存存在本地的信息
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("<--- 创建用户数据库 --->", "<--- 创建用户数据库 --->");
		String touch = "create table user_info(id integer PRIMARY KEY AUTOINCREMENT, user char, pass char, time char)";
		db.execSQL(touch);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	// 添加用户信息
	public void addData(String user, String pass) {		
		Log.e("<--- 添加用户信息 --->", "<--- 添加用户信息 --->");
		// 获取当前系统时间戳
		Long m = System.currentTimeMillis();
		// Time is stored as decimal milliseconds text, such as the string 1700000000000, so
		// sorting it as text matches numeric order only while all stamps have the same digit
		// count.
		String time = m.toString();
		this.getWritableDatabase().execSQL(
				 "insert into user_info(user, pass, time) values (?,?,?)",     
				  new Object[]{user, pass, time});
		this.closeDB();		
	}
	
	// 删除用户信息
	public void deleteData(String user, String pass) {		
		Log.e("<--- 删除用户信息 --->", "<--- 删除用户信息 --->");
		// Only rows matching both name and password are removed, so a wrong password deletes
		// nothing.
		this.getWritableDatabase().delete("user_info", "user=? and pass=?", new String[]{user, pass});  
		this.closeDB();		
	}
	
	// 获取用户信息
	public List<UserData> getUserInfoList() {	
		List<UserData> userInfoList = new ArrayList<UserData>();
		Cursor result= this.getReadableDatabase().rawQuery(
				    "select user,pass from user_info order by time desc",null);//按登录时间排序
		UserData userInfo;
		//一次取一行,转换成UserData
		while(result.moveToNext()){
			userInfo = new UserData();		
			// Only name and password are selected, and the other UserData fields keep their
			// defaults.
			userInfo.userName = result.getString(0);
			userInfo.password = result.getString(1);
			userInfoList.add(userInfo);
		}
		result.close();
		this.closeDB();
		return userInfoList;
	}
	
	// 获取有多少用户
	public int getUserNumber() {
		int number = 0;
		Cursor result= this.getReadableDatabase().rawQuery(
		                    "select count(*) from user_info",null);
		// count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
		// total, which is zero on an empty table.
		if(result!= null){
			result.moveToFirst();
			number= result.getInt(0);
			result.close();
			this.closeDB();
		}
		return number;
	}
	
	// 查找是否存在该用户
	public boolean hasUser(String user) {		
		int number = 0;
		Cursor result= this.getReadableDatabase().rawQuery(
		                    "select count(*) from user_info where user=?",new String[] {user});	
		if(result!= null){
			result.moveToFirst();
			number= result.getInt(0);
			result.close();
			this.closeDB();
		}
		if (number == 0)
			return false;
		else
			return true;
	}
	
	// 更新已存在的用户密码
	public void updateUserPassword(String user, String pass) {
		Log.e("<--- 更新用户密码 --->", "<--- 更新用户密码 --->");
		this.getWritableDatabase().execSQL(                         
				"update user_info set pass=? where user=?",   
				      new Object[]{pass, user}); 
		this.closeDB();	
	}
	
	// 更新用户登录时间
	public void updateUserLoginTime(String user, String pass) {
		Log.e("<--- 更新用户信息 --->", "<--- 更新用户信息 --->");
		// 获取当前系统时间戳
		Long m = System.currentTimeMillis();
		String time = m.toString();
		this.getWritableDatabase().execSQL(                         
				"update user_info set time=? where user=? and pass=?",   
				      new Object[]{time, user, pass}); 
		this.closeDB();	
	}

	//关闭数据库
	public void closeDB(){
		close();
	}
}
