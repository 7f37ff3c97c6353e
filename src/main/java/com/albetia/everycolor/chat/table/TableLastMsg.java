/*
 * Stores one summary row per conversation, keyed by operID and chatType, in each user's own
 * database from DbManager. Methods taking a userID open and close the database themselves. Methods
 * taking an SQLiteDatabase work inside a database and transaction the caller already holds. Drafts
 * live in the same row with send state 3, and the new-message path keeps a draft's text while
 * still updating its unread count and peer info. Reading the list also attaches per-conversation
 * settings through TableChatSet.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.TransferUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话表，每个会话(operID+chatType)一条。
 * 自己打开数据库的方法不加锁：消息入库时先锁 DbManager 再锁本表，反过来会死锁
 */
public class TableLastMsg {

	public static final String TABLE_NAME = "t_last_msg";

	/**
	 * Column names of t_last_msg.
	 */
	private final String MSG_ID = "msgID";
	private final String OPER_ID = "operID";
	private final String CHAT_TYPE = "chatType";
	private final String MSG_TYPE = "msgType";
	private final String CONTENT = "content";
	private final String TIME = "time";
	private final String UNREAD_COUNT = "unreadCount";
	private final String INFO = "info";
	private final String SEND_STATE = "sendState";
	/** 草稿的发送状态 */
	private final int SEND_STATE_DRAFT = 3;
	/**
	 * Identifies one conversation; it is bound as operID and then chatType as text.
	 */
	private final String WHERE = "operID=? and chatType=?";

	/**
	 * Shared DbManager, set together with the instance by getInstance.
	 */
	private static DbManager manager;
	private static TableLastMsg tableLastMsg;

	public static TableLastMsg getInstance() {
		// Both are replaced if either is null, so the table object is never handed out without a
		// manager.
		if (tableLastMsg == null || manager == null) {
			tableLastMsg = new TableLastMsg();
			manager = DbManager.getInstance();
		}
		return tableLastMsg;
	}

	/**
	 * 获取最近会话列表，带置顶等设置
	 */
	public List<MsgLastModel> getLastMsgList(String userID) {
		// Each getDatabase in this class is paired with closeDatabase before the method returns.
		SQLiteDatabase database = manager.getDatabase(userID);
		List<MsgLastModel> list = new ArrayList<>();
		// The query and the settings lookup run in one transaction on the same database.
		database.beginTransaction();
		try {
			// Times use the fixed-width yyyy-MM-dd HH:mm:ss SSS text, so descending string order
			// is newest first.
			Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, TIME + " desc");
			while (cursor.moveToNext()) {
				MsgLastModel model = new MsgLastModel();
				model.setMsgID(cursor.getString(cursor.getColumnIndex(MSG_ID)));
				model.setOperID(cursor.getString(cursor.getColumnIndex(OPER_ID)));
				model.setChatType(cursor.getInt(cursor.getColumnIndex(CHAT_TYPE)));
				model.setMsgType(cursor.getInt(cursor.getColumnIndex(MSG_TYPE)));
				model.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
				model.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
				model.setUnreadCount(cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT)));
				model.setInfo(cursor.getString(cursor.getColumnIndex(INFO)));
				model.setSendState(cursor.getInt(cursor.getColumnIndex(SEND_STATE)));
				list.add(model);
			}
			// Closed before TableChatSet reads the same database.
			cursor.close();
			// Fills settings such as the pinned flag into the models already in the list.
			TableChatSet.getInstance().getMsgLastSetInfo(list, database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return list;
	}

	/**
	 * 给一条会话加上置顶等设置
	 */
	public MsgLastModel getMsgLastSetInfo(String userID, MsgLastModel model) {
		SQLiteDatabase database = manager.getDatabase(userID);
		List<MsgLastModel> list = new ArrayList<>();
		// Wrapped in a one-item list to reuse TableChatSet's list method; the model passed in is
		// changed and then returned.
		list.add(model);
		TableChatSet.getInstance().getMsgLastSetInfo(list, database);
		manager.closeDatabase(database);
		return model;
	}

	/**
	 * 保存会话(有新消息时)，会话是草稿时只更新未读数和对方信息
	 */
	public synchronized void insertLastMsg(SQLiteDatabase database, MsgLastModel model) {
		String[] whereArgs = { model.getOperID(), model.getChatType() + "" };
		// Example: a conversation holds a draft and a new message arrives with unreadCount 2. The
		// row keeps the draft's content, time and send state 3, and only unreadCount becomes 2 and
		// info is refreshed.
		if (manager.dataIsExist(database, TABLE_NAME, WHERE + " and " + SEND_STATE + "=?",
				new String[] { model.getOperID(), model.getChatType() + "", SEND_STATE_DRAFT + "" })) {
			ContentValues values = new ContentValues();
			values.put(UNREAD_COUNT, model.getUnreadCount());
			values.put(INFO, model.getInfo());
			database.update(TABLE_NAME, values, WHERE, whereArgs);
		} else {
			// No draft: the row is inserted, or fully overwritten with the new message.
			saveLastMsg(database, model);
		}
	}

	/**
	 * 保存会话的当前显示(含草稿)
	 */
	public void insertLastMsg(String userID, MsgLastModel model) {
		// Unlike the overload that takes a database, this always overwrites, so it can both store
		// a draft and replace one.
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			saveLastMsg(database, model);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
	}

	private void saveLastMsg(SQLiteDatabase database, MsgLastModel model) {
		ContentValues values = new ContentValues();
		values.put(MSG_ID, model.getMsgID());
		values.put(OPER_ID, model.getOperID());
		values.put(CHAT_TYPE, model.getChatType());
		values.put(MSG_TYPE, model.getMsgType());
		values.put(CONTENT, model.getContent());
		values.put(TIME, model.getTime());
		values.put(UNREAD_COUNT, model.getUnreadCount());
		values.put(INFO, model.getInfo());
		values.put(SEND_STATE, model.getSendState());
		String[] whereArgs = { model.getOperID(), model.getChatType() + "" };
		// Updates or inserts based on an existence check on the conversation key, which keeps one
		// row per conversation.
		if (manager.dataIsExist(database, TABLE_NAME, WHERE, whereArgs)) {
			database.update(TABLE_NAME, values, WHERE, whereArgs);
		} else {
			database.insert(TABLE_NAME, null, values);
		}
	}

	public synchronized void delLastMsg(SQLiteDatabase database, String operID, int chatType) {
		// Removes the conversation row only; no message rows are touched here.
		database.delete(TABLE_NAME, WHERE, new String[] { operID, chatType + "" });
	}

	/**
	 * 删除消息后显示剩下的最后一条
	 */
	public synchronized void updateLastMsgContent(SQLiteDatabase database, String operID, int chatType, String content,
			int msgType, String time) {
		// Only the preview content, type and time change; unread count, send state and info stay
		// as they were.
		ContentValues values = new ContentValues();
		values.put(CONTENT, content);
		values.put(MSG_TYPE, msgType);
		values.put(TIME, time);
		database.update(TABLE_NAME, values, WHERE, new String[] { operID, chatType + "" });
	}

	/**
	 * 已读：isOne 为 true 时读了一条，否则全部已读
	 */
	public synchronized void updateMsgReadState(SQLiteDatabase database, String operID, int chatType, boolean isOne) {
		String[] whereArgs = { operID, chatType + "" };
		if (isOne) {
			// max(...,0) keeps the count from going negative: 3 becomes 2, and 0 stays 0.
			database.execSQL("update " + TABLE_NAME + " set " + UNREAD_COUNT + "=max(" + UNREAD_COUNT + "-1,0) where "
					+ WHERE, whereArgs);
		} else {
			ContentValues values = new ContentValues();
			// Reading everything resets the count to 0, whatever its value was.
			values.put(UNREAD_COUNT, 0);
			database.update(TABLE_NAME, values, WHERE, whereArgs);
		}
	}

	/**
	 * 好友备注修改后更新单聊会话的对方信息
	 */
	public synchronized void updateMsgUserInfo(SQLiteDatabase database, TransferUserModel user) {
		ContentValues values = new ContentValues();
		values.put(INFO, user.toJson());
		// chatType 0 is single chat and its operID is the user ID, so only that friend's
		// single-chat row is updated.
		database.update(TABLE_NAME, values, WHERE, new String[] { user.getUserID(), "0" });
	}

	/**
	 * 获取会话未发送的草稿，没有时为""
	 */
	public String getMsgSendNO(String userID, int chatType, String operID) {
		SQLiteDatabase database = manager.getDatabase(userID);
		String content = "";
		// Matches only a row in draft state 3; when the conversation has no draft row, the initial
		// empty string is returned.
		Cursor cursor = database.query(TABLE_NAME, new String[] { CONTENT }, WHERE + " and " + SEND_STATE + "=?",
				new String[] { operID, chatType + "", SEND_STATE_DRAFT + "" }, null, null, null);
		if (cursor.moveToNext()) {
			content = cursor.getString(0);
		}
		cursor.close();
		manager.closeDatabase(database);
		return content;
	}
}
