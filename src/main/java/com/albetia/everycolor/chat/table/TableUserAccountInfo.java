/*
 * Keeps the logged-in account's name, login name, password and token in a table in DbManager's
 * default database, meant to hold one row. saveUserAccountInfo clears the table and writes that
 * row. updateUserPwd and saveOrUpdateToken update all rows without a filter, so they only change
 * something after a row has been saved. getUserAccountInfo creates the table if it is missing
 * before it reads. The single-value getters check that the table exists first and otherwise return
 * their initial empty value.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.ui.model.LoginConfig;

/**
 * db info of login user
 */
public class TableUserAccountInfo {
	
	public final static String TABLE_NAME  = "t_user_account";
	public final static String DB_NAME = "user_id";
	//create table
	public final static String SQL_INFO = "create table if not exists "
			+ TABLE_NAME + "(_id integer primary key autoincrement,"
			+ "userName varchar(50),loginname varchar(50),"
			+ "passWord varchar(50),token varchar(50),"
			+ "reserved3 varchar(10),reserved4 varchar(10),"
			+ "reserved5 varchar(10))";
	private final String KEY_ID    = "_id";
	private final String USER_NAME = "userName";
	private final String LOGIN_NAME = "loginname";
	private final String PASS_WORD = "passWord";
	private final String TOKEN =  "token";
	

	private static TableUserAccountInfo tableUserAccountInfo = null;
	private static DbManager     manager   = null;

	/**
	 * The instance and manager are rebuilt together when either one is null.
	 */
	public static TableUserAccountInfo getInstance() {
		if (tableUserAccountInfo == null || manager == null) {
			tableUserAccountInfo = new TableUserAccountInfo();
			manager = DbManager.getInstance();
		}
		return tableUserAccountInfo;
	}
	
	/**
	 * 获取当前登录用户的信息
	 */
	public synchronized LoginConfig getUserAccountInfo() {
		LoginConfig loginInfo = new LoginConfig();
		SQLiteDatabase db = manager.getDatabase();
		db.beginTransaction();

		// The statement repeats the columns of SQL_INFO, so reading works even on a database where
		// the table was never created.
		StringBuilder sqlBuffer = new StringBuilder();
		sqlBuffer.append("create table if not exists ");
		sqlBuffer.append(TABLE_NAME);
		sqlBuffer.append("(");
		sqlBuffer.append(KEY_ID);
		sqlBuffer.append(" integer primary key autoincrement,");
		sqlBuffer.append(USER_NAME);
		sqlBuffer.append(" varchar(50),");
		sqlBuffer.append(LOGIN_NAME);
		sqlBuffer.append(" varchar(50),");
		sqlBuffer.append(PASS_WORD);
		sqlBuffer.append(" varchar(50),");
		sqlBuffer.append(TOKEN);
		sqlBuffer.append(" varchar(50),");
		sqlBuffer.append("reserved3 varchar(10),");
		sqlBuffer.append("reserved4 varchar(10),");
		sqlBuffer.append("reserved5 varchar(10))");

		try {
		    db.execSQL(sqlBuffer.toString());
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
					null);
			// If several rows exist, the last row's values win. An empty table returns a
			// LoginConfig with nothing set, and the token is never read here.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					loginInfo.setUsername(cursor.getString(cursor
							.getColumnIndex(USER_NAME)));
					loginInfo.setLoginname(cursor.getString(cursor
							.getColumnIndex(LOGIN_NAME)));
					loginInfo.setPassword(cursor.getString(cursor
							.getColumnIndex(PASS_WORD)));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
		return loginInfo;
	}

	
	
	/**
	 * 插入注册登录用户，删除之前数据，保存当前的
	 */
	public synchronized void saveUserAccountInfo(LoginConfig userInfo) {
		SQLiteDatabase db = manager.getDatabase();
		db.beginTransaction();
		try {
			// Clearing first keeps the table at one row. The token column is not written, so it
			// stays NULL until saveOrUpdateToken runs.
			db.delete(TABLE_NAME, null, null);

			ContentValues values = new ContentValues();
			values.put(USER_NAME, userInfo.getUsername());
			values.put(LOGIN_NAME, userInfo.getLoginname());
			values.put(PASS_WORD, userInfo.getPassword());

			String where = USER_NAME + "=?";
			if (manager.dataIsExist(db, TABLE_NAME, where,
					new String[] { userInfo.getUsername() })) {
				db.update(TABLE_NAME, values, where, new String[] { userInfo.getUsername() });// 同时记住了密码
			} else {
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * 更新用户登录密码
	 */
	public synchronized void updateUserPwd(String newPassword) {
		SQLiteDatabase db = manager.getDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(PASS_WORD, newPassword);
			// With no where clause every row is updated. On an empty table nothing is stored.
			db.update(TABLE_NAME, values,null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * Uses the caller's database and runs no transaction or close of its own, so the caller owns
	 * both.
	 */
	public synchronized void clearUserAccountInfo(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
	/**
	 * 获取loginName
	 */
	public synchronized String getUserLoginName() {
		SQLiteDatabase db = manager.getDatabase();
		String loginName = "";
		if (manager.tableIsExist(db, loginName, TABLE_NAME)) {
			Cursor cursor = db.query(TABLE_NAME, new String[] {LOGIN_NAME }, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				// The loop keeps the last row's value, so it matches the single saved row.
				while (cursor.moveToNext()) {
					loginName = cursor.getString(cursor
							.getColumnIndex(LOGIN_NAME));
				}
			}
		}
		return loginName;
	}
	/**
	 * 获取userpwd
	 */
	public synchronized String getUserLoginPwd() {
		SQLiteDatabase db = manager.getDatabase();
		String loginPwd = "";
		if (manager.tableIsExist(db, loginPwd, TABLE_NAME)) {
			Cursor cursor = db.query(TABLE_NAME, new String[] {PASS_WORD }, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					loginPwd = cursor.getString(cursor
							.getColumnIndex(PASS_WORD));
				}
			}
		}
		return loginPwd;
	}
	
	/**
	 * 更新token
	 * @param token   标识用户登陆的token
	 */
	public synchronized void saveOrUpdateToken(String token){
		SQLiteDatabase db = manager.getDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(TOKEN, token);
			// Like updateUserPwd, this updates all rows and has no effect until
			// saveUserAccountInfo has written a row.
			db.update(TABLE_NAME, values,null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * 获取token
	 */
	public synchronized String getToken(){
		SQLiteDatabase db = manager.getDatabase();
		String token = "";
		if (manager.tableIsExist(db, token, TABLE_NAME)) {
			Cursor cursor = db.query(TABLE_NAME, new String[]{TOKEN},null, null, null, null, null);
			if (cursor.getCount() > 0) {
				// The last row's token wins, and it is null if no token has been saved since the
				// row was written.
				while(cursor.moveToNext()){
					token= cursor.getString(cursor.getColumnIndex(TOKEN));
				}
			}
		}
		return token;
	}
	
}
