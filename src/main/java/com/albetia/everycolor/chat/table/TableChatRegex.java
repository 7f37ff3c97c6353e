/*
 * Caches regex templates, one or more per group_type, in each user's database. batchInsertRegex
 * replaces the whole table with the given list. One getRegexByType overload opens and closes its
 * own database and returns a model. The other reads through the caller's database and returns only
 * the regex string. If several rows share a type, both overloads keep the last row the cursor
 * returns.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.ui.model.GroupRegexListModel;
import com.albetia.hhbaseutils.HHLog;

import java.util.List;

/**
 * DES:群必中的  数据库
 */
public class TableChatRegex {

	/** 表名称 */
	public static final String TABLE_NAME = "t_chat_regex";
	/** 建表语句 */
	public static final String SQL_INFO = "create table if not exists " + TABLE_NAME + "("
			+ "_id integer primary key autoincrement,"
			+ "group_type integer,"
			+ "regex_string varchar(50),"
			+ "reserved4 varchar(10),"
			+ "reserved5 varchar(10)"
			+ ")";

	/** 数据库管理类 */
	private static DbManager manager;
	/** 表管理对象 */
	private static TableChatRegex tableChatMsg;

	/** 唯一键标识 */
	private final String KEY_ID = "_id";
	/**类型*/
	private final String GROUP_TYPE = "group_type";
	/**正则字符串 标识*/
	private final String REGEX_STRING = "regex_string";

	/**
	 * 静态方法，获得表管理对象
	 */
	public static TableChatRegex getInstance() {
		// Same lazy setup as the other tables: manager is set only here, so getInstance must run
		// before any query.
		if (tableChatMsg == null || manager == null) {
			tableChatMsg = new TableChatRegex();
			manager = DbManager.getInstance();
		}
		return tableChatMsg;
	}

	/**
	 *  描述:插入缓存
	 */
	public synchronized void batchInsertRegex(String userID,List<GroupRegexListModel> newModels) {
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);

		sqLiteDatabase.beginTransaction();
		// An empty list simply clears the table.
		if (newModels.size() == 0) {
			sqLiteDatabase.delete(TABLE_NAME, null, null);
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			manager.closeDatabase(sqLiteDatabase);
		}else{
			try {
				// The old rows are deleted and the new ones inserted in one transaction, so a
				// failure part-way restores the previous set.
				sqLiteDatabase.delete(TABLE_NAME, null, null);
				
				// 插入最新模板
				for (GroupRegexListModel model : newModels) {
					ContentValues values = new ContentValues();
					values.put(GROUP_TYPE, model.getGroup_type());
					values.put(REGEX_STRING, model.getRegex_string());
					sqLiteDatabase.insert(TABLE_NAME, null, values);
				}
				
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			manager.closeDatabase(sqLiteDatabase);
		}
		
	}

	/** 根据类型获取最新模板*/
	public synchronized GroupRegexListModel getRegexByType(String userID,String groupType) {
		GroupRegexListModel model = new GroupRegexListModel();
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		// If the table does not exist, the empty model is returned.
		if (manager.tableIsExist(sqLiteDatabase, userID, TABLE_NAME )){
		sqLiteDatabase.beginTransaction();

		try {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME,
					null, "group_type=?", new String[]{groupType}, null, null,
					null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					model.setGroup_type(cursor.getString(cursor
							.getColumnIndex(GROUP_TYPE)));
					model.setRegex_string(cursor.getString(cursor
							.getColumnIndex(REGEX_STRING)));
				}
				cursor.close();
			}

			sqLiteDatabase.setTransactionSuccessful();

		} finally {
			sqLiteDatabase.endTransaction();
		}
		}
		manager.closeDatabase(sqLiteDatabase);
		return model;
	}

	/** 根据类型获取最新模板的正则字符串*/
	public synchronized String getRegexByType(SQLiteDatabase sqLiteDatabase,String userID,int grouptype) {

		String regex_string = "";
		// Returns "" when the table is missing or no row has that type. The database stays open
		// because the caller owns it.
		if (manager.tableIsExist(sqLiteDatabase, userID, TABLE_NAME )) {

			Cursor cursor = sqLiteDatabase.query(TABLE_NAME,
					null, "group_type=?", new String[]{grouptype+""}, null, null,
					null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					
					regex_string = cursor.getString(cursor
							.getColumnIndex(REGEX_STRING));
				}
				cursor.close();
			}
		}
     HHLog.i("xiao", "getRegexByType=="+regex_string);
		return regex_string;
	}
}
