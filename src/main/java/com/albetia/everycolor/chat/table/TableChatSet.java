/*
 * Stores per-conversation integer settings, one row per operID, chat type and setType, each
 * holding a setValue. Methods that take only a userID get a connection from the shared DbManager,
 * run their work inside a transaction and then close the connection. Methods that are handed a
 * database work on the caller's connection under this object's monitor and leave the transaction
 * and the closing to the caller. The read methods use chat type 0 in getChatSet, 1 in
 * getGroupChatSet and 2 in getServiceSet; getMsgLastSetInfo and isNodistrub read setTypes 0, 1 and
 * 2 and treat a value of 1 as on.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.ChatSetListModel;
import com.albetia.everycolor.chat.model.ChatSetModel;
import com.albetia.everycolor.chat.model.MsgLastModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置
 * 自己打开数据库的方法不加锁：在本表的锁里等数据库连接，而占着连接的事务（TableLastMsg）又要本表的锁，会死锁
 */
public class TableChatSet {
	/**
	 * Used by SQL_INFO, INDEX_INFO and every query below, so renaming it renames the table the
	 * code reads.
	 */
	public final static String TABLE_NAME = "t_chat_set";
	/**
	 * 创建表的sql
	 */
	public final static String SQL_INFO = "create table if not exists " + TABLE_NAME + "(" // 聊天设置表
			+ "_id integer primary key autoincrement," // 主键
			+ "type integer," // 聊天类型
			+ "operID varchar(50)," // 好友id
			+ "setType integer,"
			+ "setValue integer)";

	/**
	 * 创建索引的sql
	 */
	public final static String INDEX_INFO = "create index if not exists index_chat_set " + "on " + TABLE_NAME + " (operID,type)";

	/**
	 * These column names must match the columns declared in SQL_INFO, because ContentValues keys
	 * and getColumnIndex lookups resolve by these exact strings.
	 */
	private final String KEY_ID = "_id";
	private final String TYPE = "type";
	private final String OPER_ID = "operID";
	private final String SET_TYPE = "setType";
	private final String SET_VALUE = "setValue";
	/**
	 * Static and shared by every caller; getInstance assigns it together with the instance.
	 */
	private static DbManager manager;
	private static TableChatSet tableChatSet;

	/**
	 * If either the instance or the manager is null, both are created again, so a later call can
	 * return a different instance than an earlier one.
	 */
	public static TableChatSet getInstance() {
		if (tableChatSet == null || manager == null) {
			tableChatSet = new TableChatSet();
			manager = DbManager.getInstance();
		}
		return tableChatSet;
	}

	/**
	 * 获取群聊设置
	 * 
	 * @param userID
	 * @param operID
	 * @param type
	 * @return
	 */
	public List<ChatSetListModel> getGroupChatSet(String userID, String operID, String[] type) {
		// Runs one query per entry in type, with chat type fixed at "1", and appends the rows in
		// the order of the array. For example, type {"0","1"} with a stored row only for setType 1
		// yields a one-element list. An empty array still opens and closes the database and
		// returns an empty list.
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		List<ChatSetListModel> list = new ArrayList<>();
		try {
			for (int i = 0; i < type.length; i++) {
				String whereClause = "operID=? and type=? and setType=?";
				String[] whereArgs = new String[] { operID, "1", type[i] };
				String[] columns = new String[] { SET_TYPE, SET_VALUE };
				Cursor query = database.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
				if (query.getCount() > 0) {
					while (query.moveToNext()) {
						ChatSetListModel chatSetListModel = new ChatSetListModel();
						chatSetListModel.setSetType(query.getInt(query.getColumnIndex(SET_TYPE)));
						chatSetListModel.setSetValue(query.getInt(query.getColumnIndex(SET_VALUE)));
						list.add(chatSetListModel);
					}
				}
				query.close();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return list;
	}

	/**
	 * 获取设置
	 * 
	 * @param userID
	 * @param operID
	 * @param type
	 * @return
	 */
	public List<ChatSetListModel> getServiceSet(String userID, String operID, String[] type) {
		// Same flow as getGroupChatSet, but the chat type is fixed at "2".
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		List<ChatSetListModel> list = new ArrayList<>();
		try {
			for (int i = 0; i < type.length; i++) {
				String whereClause = "operID=? and type=? and setType=?";
				String[] whereArgs = new String[] { operID, "2", type[i] };
				String[] columns = new String[] { SET_TYPE, SET_VALUE };
				Cursor query = database.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
				if (query.getCount() > 0) {
					while (query.moveToNext()) {
						ChatSetListModel chatSetListModel = new ChatSetListModel();
						chatSetListModel.setSetType(query.getInt(query.getColumnIndex(SET_TYPE)));
						chatSetListModel.setSetValue(query.getInt(query.getColumnIndex(SET_VALUE)));
						list.add(chatSetListModel);
					}
				}
				query.close();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return list;
	}

	/**
	 * 获取聊天设置
	 * 
	 * @param userID
	 * @param operID
	 * @return
	 */
	public ChatSetModel getChatSet(String userID, String operID) {
		// The model starts with operID as its user ID, and getUserInfo fills in user details on
		// the same connection inside this transaction. Its returned model replaces the local one
		// before any settings are added.
		SQLiteDatabase database = manager.getDatabase(userID);
		ChatSetModel chatSetModel = new ChatSetModel();
		chatSetModel.setUserID(operID);
		database.beginTransaction();
		try {
			// 获取用户信息
			chatSetModel = TableUserRelationList.getInstance().getUserInfo(chatSetModel, database, operID);
			String whereClause = "operID=? and type=? ";
			String[] whereArgs = new String[] { operID, "0" };
			String[] columns = new String[] { SET_TYPE, SET_VALUE };
			Cursor query = database.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
			// All setTypes for chat type 0 are read here; when there are no rows, setChatSet is
			// not called and the model keeps whatever chat set getUserInfo left.
			if (query.getCount() > 0) {
				List<ChatSetListModel> list = new ArrayList<>();
				while (query.moveToNext()) {
					ChatSetListModel chatSetListModel = new ChatSetListModel();
					chatSetListModel.setSetType(query.getInt(query.getColumnIndex(SET_TYPE)));
					chatSetListModel.setSetValue(query.getInt(query.getColumnIndex(SET_VALUE)));
					list.add(chatSetListModel);
				}
				// The cast holds because the list was created as an ArrayList a few lines above.
				chatSetModel.setChatSet((ArrayList<ChatSetListModel>) list);
			}
			query.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return chatSetModel;
	}

	/**
	 * 保存聊天设置初始信息
	 * 
	 * @param userID
	 * @param operID
	 * @param chatType
	 * @param type
	 * @param value
	 * @param database
	 */
	public void saveChatSetInfo(String userID, String operID, int chatType, int type, int value, SQLiteDatabase database) {
		// Upsert keyed by operID, chatType and setType. With no database, the method opens its own
		// connection and transaction and closes it afterwards.
		if (database == null) {
			database = manager.getDatabase(userID);
			database.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put(OPER_ID, operID);
				values.put(TYPE, chatType);
				values.put(SET_TYPE, type);
				values.put(SET_VALUE, value);
				String whereClause = "operID=? and type=? and setType=?";
				String[] whereArgs = new String[] { operID, chatType + "", type + "" };
				// If a matching row exists, it is updated with the same key values plus the new
				// setValue; otherwise a new row is inserted.
				if (manager.dataIsExist(database, TABLE_NAME, whereClause, whereArgs)) {
					// 修改
					database.update(TABLE_NAME, values, whereClause, whereArgs);
				} else {
					// 保存
					database.insert(TABLE_NAME, null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			manager.closeDatabase(database);
		} else synchronized (this) {
			ContentValues values = new ContentValues();
			values.put(OPER_ID, operID);
			values.put(TYPE, chatType);
			values.put(SET_TYPE, type);
			values.put(SET_VALUE, value);
			String whereClause = "operID=? and type=? and setType=?";
			String[] whereArgs = new String[] { operID, chatType + "", type + "" };
			if (manager.dataIsExist(database, TABLE_NAME, whereClause, whereArgs)) {
				// 修改
				database.update(TABLE_NAME, values, whereClause, whereArgs);
			} else {
				// 保存
				database.insert(TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * 通过最近消息获取设置状态
	 * 
	 * @param list
	 * @return
	 */
	public synchronized List<MsgLastModel> getMsgLastSetInfo(List<MsgLastModel> list, SQLiteDatabase database) {
		// Updates the given models in place and returns the same list. Each item costs two
		// queries, one for setType 0 and one for setType 2, matched on its own operID and chat
		// type.
		for (int i = 0; i < list.size(); i++) {
			String[] type = new String[] { "0", "2" };
			for (int j = 0; j < type.length; j++) {
				String whereClause = "operID=? and type=? and setType=?";
				String[] whereArgs = new String[] { list.get(i).getOperID(), list.get(i).getChatType() + "", type[j] };
				Cursor query = database.query(TABLE_NAME, new String[] { SET_VALUE }, whereClause, whereArgs, null, null, null);
				if (query.getCount() > 0) {
					while (query.moveToNext()) {
						// setType 0 sets the top flag and setType 2 sets the lock flag, each true
						// only when the value is 1. If several rows match, the last row read
						// decides.
						if (type[j].equals("0")) {
							list.get(i).setTop(query.getInt(query.getColumnIndex(SET_VALUE)) == 1);
						} else if (type[j].equals("2")) {
							list.get(i).setLock(query.getInt(query.getColumnIndex(SET_VALUE)) == 1);
						}
					}
				}
				query.close();
			}
		}
		return list;
	}

	/**
	 * 是否免打扰
	 * 
	 * @param userID
	 * @param operID
	 * @param chatType
	 * @return
	 */
	public boolean isNodistrub(String userID, String operID, int chatType) {
		// Returns true as soon as any row with setType 1 has value 1; with no matching rows, or
		// only other values, it returns false.
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		boolean nodistrub = false;
		try {
			String whereClause = "operID=? and type=? and setType=?";
			String[] whereArgs = new String[] { operID, chatType + "", "1" };
			Cursor query = database.query(TABLE_NAME, new String[] { SET_VALUE }, whereClause, whereArgs, null, null, null);
			if (query.getCount() > 0) {
				while (query.moveToNext()) {
					if (query.getInt(query.getColumnIndex(SET_VALUE)) == 1) {
						nodistrub = true;
						break;
					}
				}
			}
			query.close();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return nodistrub;
	}

	/**
	 * 删除设置
	 * 
	 * @param operID
	 * @param chatType
	 */
	public synchronized void delSetInfo(String operID, int chatType, SQLiteDatabase database) {
		// Deletes every setType stored for this operID and chat type on the caller's connection;
		// the caller owns the transaction and the close.
		String whereClause = "operID=? and type=? ";
		String[] whereArgs = new String[] { operID, chatType + "" };
		database.delete(TABLE_NAME, whereClause, whereArgs);
	}
}
