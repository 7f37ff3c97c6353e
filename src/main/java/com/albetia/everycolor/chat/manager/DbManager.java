/*
 * Manages one user's local chat database and sends each chat operation to the table helper that
 * matches the message's chatType. getDatabase(userID) opens a single shared SQLiteDatabase and
 * counts each acquisition in mOpenCounter. closeDatabase gives one back and closes the handle when
 * the count drops to zero, so every getDatabase(userID) call must be paired with a closeDatabase
 * call. The first open of a fresh file creates all chat tables and indexes inside one transaction
 * and stamps the version. Multi-table deletes and read-state updates share one handle and one
 * transaction, so their statements commit or roll back together.
 */
package com.albetia.everycolor.chat.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.ImageBrowerModel;
import com.albetia.everycolor.chat.model.MsgSearchListModel;
import com.albetia.everycolor.chat.table.TableChatMsg;
import com.albetia.everycolor.chat.table.TableChatSet;
import com.albetia.everycolor.chat.table.TableGroupChatMsg;
import com.albetia.everycolor.chat.table.TableGroupList;
import com.albetia.everycolor.chat.table.TableGroupMemberList;
import com.albetia.everycolor.chat.table.TableLastMsg;
import com.albetia.everycolor.chat.table.TableRequestList;
import com.albetia.everycolor.chat.utils.DBUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
	/**
	 * Lazily created singleton, guarded by the class lock in getInstance.
	 */
	private static DbManager manager;
	/**
	 * Schema version written after table creation; a file still at version 0 gets its tables built
	 * on open.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Handle shared by every caller of getDatabase(userID); it stays open while mOpenCounter is
	 * above zero.
	 */
	private static SQLiteDatabase mDatabase = null;
	/**
	 * Number of outstanding getDatabase(userID) acquisitions. For example, open (0→1, opens), open
	 * again (1→2, same handle), close (2→1, stays open), close (1→0, handle closed).
	 */
	private static AtomicInteger mOpenCounter = new AtomicInteger();

	public synchronized static DbManager getInstance() {
		if (manager == null) {
			manager = new DbManager();
		}
		return manager;
	}

	/***************************
	 * 打开用户聊天数据库，首次打开时建表
	 ***************************/
	public SQLiteDatabase getDatabase(String userID) {
		// Stays null when userID is empty, so callers receive null in that case.
		SQLiteDatabase database = null;
		synchronized (this) {
			if (TextUtils.isEmpty(userID)) {
				return database;
			}
			// Reuses the live handle and only bumps the count, without touching the path or the
			// schema.
			if (mDatabase != null && mDatabase.isOpen()) {
				mOpenCounter.incrementAndGet();
				return mDatabase;
			}
			String path = DBUtils.getDatabasePath(userID);
			synchronized (this) {
				// A fresh handle is opened only when this increment yields 1. Otherwise the
				// current mDatabase is returned as it stands.
				if (mOpenCounter.incrementAndGet() == 1) {
					// Opening new database
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
					// SQLite's user_version is 0 on a newly created file, so this marks first use;
					// after setVersion(DB_VERSION) later opens skip table creation.
					if (db.getVersion() == 0) {
						// Wraps all the CREATE statements and the version stamp in one
						// transaction, so a failure part-way leaves the version at 0 and creation
						// is retried on the next open.
						db.beginTransaction();
						if (db.getVersion() == 0) {
							db.execSQL("create table if not exists t_last_msg(_id integer primary key autoincrement,msgID varchar(50),operID varchar(50),chatType integer,msgType integer,content varchar(50),time varchar(50),unreadCount integer,info varchar(50),sendState integer,reserved3 varchar(10),reserved4 varchar(10),reserved5 varchar(10))");
							db.execSQL("create table if not exists t_chat_msg(_id integer primary key autoincrement,msgID varchar(50),operID varchar(50),msgFrom integer,chatType integer,msgType integer,sendState integer,playState integer,readState integer,content varchar(50),time varchar(50),baseInfo varchar(50),reserved1 varchar(10),reserved2 varchar(10),reserved3 varchar(10),reserved4 varchar(10),reserved5 varchar(10))");
							// Indexes t_chat_msg by the operID and chatType pair used to look up
							// one conversation.
							db.execSQL("create index if not exists index_chat_msg on t_chat_msg (operID,chatType)");
							db.execSQL("create table if not exists t_group_chat_msg(_id integer primary key autoincrement,msgID varchar(50),groupID varchar(50),userID varchar(50),msgFrom integer,chatType integer,msgType integer,sendState integer,playState integer,readState integer,content varchar(50),time varchar(50),baseInfo varchar(50),reserved1 varchar(10),reserved2 varchar(10),reserved3 varchar(10),reserved4 varchar(10),reserved5 varchar(10))");
							// Indexes group messages by groupID and userID for per-group and
							// per-member lookups.
							db.execSQL("create index if not exists index_group_chat_msg on t_group_chat_msg (groupID,userID)");
							db.execSQL("create table if not exists t_group_list(_id integer primary key autoincrement,groupID varchar(50),groupName varchar(50),groupType integer,memberDuty varchar(50),groupBalance varchar(50),groupHost varchar(50),remarks varchar(50))");
							db.execSQL("create table if not exists t_group_member(_id integer primary key autoincrement,groupID varchar(50),userID varchar(50),userName varchar(50),hxCode varchar(50),sex integer,duty integer,job varchar(50),remarks varchar(50),isGag integer,gagTime varchar(50),gagStartTime varchar(50))");
							db.execSQL("create index if not exists index_group_member on t_group_member (groupID,userID)");
							db.execSQL("create table if not exists t_chat_set(_id integer primary key autoincrement,type integer,operID varchar(50),setType integer,setValue integer)");
							// Indexes t_chat_set by operID and type, the pair that delSetInfo
							// receives in delFriend (puserID, 0).
							db.execSQL("create index if not exists index_chat_set on t_chat_set (operID,type)");
							db.execSQL("create table if not exists t_user_relation_list(_id integer primary key autoincrement,userID varchar(50),hxCode varchar(50),nickName varchar(50),remarks varchar(50),sex integer,sign varchar(50),lastLoginTime varchar(50),shorthand varchar(10),relationType varchar(10))");
							db.execSQL("create table if not exists t_request_list(_id integer primary key autoincrement,requestType integer,groupID varchar(50),groupName varchar(50),userID varchar(50),userName varchar(50),hxCode varchar(50),msgType integer,msgContent varchar(50),msgTime varchar(50),dealState integer,readState integer)");
							db.execSQL("create table if not exists t_img_signature(_id integer primary key autoincrement,type integer,operID varchar(50),signature varchar(50))");// 图片表
							db.execSQL("create table if not exists t_chat_regex(_id integer primary key autoincrement,group_type integer,regex_string varchar(50),reserved4 varchar(10),reserved5 varchar(10))");// 正则表
							}
						// Stamped before the commit so the version and the tables are saved
						// together.
						db.setVersion(DB_VERSION);
						db.setTransactionSuccessful();
						db.endTransaction();
					}
					while (db.getVersion() < DB_VERSION) {
						db.getVersion();
					}
					// Published to the static field only after the schema exists, so later callers
					// that take the reuse path get a ready database.
					mDatabase = db;
				}
				database = mDatabase;
			}
		}
		return database;
	}

	/***************************
	 * 创建用户账户表
	 ***************************/
	public SQLiteDatabase getDatabase() {
		// This local mDatabase hides the static field, so the account database opened here is
		// separate from the per-user shared handle and is not counted by mOpenCounter.
		SQLiteDatabase mDatabase = null;
		synchronized (this) {
			// Uses the fixed key "user_id" instead of a real user ID, so all accounts share one
			// file.
			String path = DBUtils.getDatabasePath("user_id");
			synchronized (this) {
				// Opens a new handle on every call, with no reuse and no counting.
				mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
					// Same first-use test as the per-user database, but here it creates only the
					// t_user_account table.
					if (mDatabase.getVersion() == 0) {
						mDatabase.beginTransaction();
						if (mDatabase.getVersion() == 0) {
							mDatabase.execSQL("create table if not exists t_user_account(_id integer primary key autoincrement,userName varchar(50),loginname varchar(50),passWord varchar(50),token varchar(50),reserved3 varchar(10),reserved4 varchar(10),reserved5 varchar(10))");
					}
						mDatabase.setVersion(DB_VERSION);
						mDatabase.setTransactionSuccessful();
						mDatabase.endTransaction();
				}
			}
		}
		return mDatabase;
	}

	/************************************************** 删除好友 **************************************************/
	public synchronized void delFriend(String userID, String puserID) {
		// Takes one counted reference, which closeDatabase at the end gives back.
		SQLiteDatabase db = getDatabase(userID);
		// The three deletes share this transaction on the same handle, so the friend's messages,
		// last-message entry and chat settings are removed together or not at all.
		beginTransaction(db);
		try {
			// 删除聊天记录
			TableChatMsg.getInstance().delChatMsg(db, puserID);
			// 删除最后一条记录
			TableLastMsg.getInstance().delLastMsg(db, puserID, 0);
			// 删除屏蔽设置
			TableChatSet.getInstance().delSetInfo(puserID, 0, db);
			// Without this mark, endTransaction in the finally block rolls every delete back.
			setTransactionSuccessful(db);
		} finally {
			endTransaction(db);
		}
		closeDatabase(db);
	}

	/************************************************** 消息操作 **************************************************/
	/**
	 * 消息插入
	 * 
	 * @param userID
	 * @param bcMessage
	 */
	public synchronized long insertMsg(String userID, BCMessage bcMessage) {
		// -1 is returned for a null message, an empty msgID, or a chatType outside 0–2.
		long row = -1;
		if (bcMessage == null || TextUtils.isEmpty(bcMessage.getMsgID())) {
			return row;
		}
		// chatType 0 and 2 are both stored in TableChatMsg, and 1 goes to the group table. The
		// false flag is passed through to insertGroupChatMsg.
		switch (bcMessage.getChatType()) {
		case 0:
			// 插入单聊记录
			row = TableChatMsg.getInstance().insertChatMsg(userID, bcMessage);
			break;
		case 1:
			row = TableGroupChatMsg.getInstance().insertGroupChatMsg(userID,
					bcMessage, false);
			break;
		case 2:
			row = TableChatMsg.getInstance().insertChatMsg(userID, bcMessage);
			break;
		}
		return row;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param userID
	 * @param chatType
	 * @return
	 */
	public synchronized List<BCMessage> getMsgList(String userID,
			String operID, int chatType, int startKeyID) {
		// 更新未读消息置为已读
		updateMsgReadState(userID, operID, chatType, false, "");
		List<BCMessage> ls = null;
		switch (chatType) {
		case 0:
			// Passes 0 and startKeyID where getBetweenMsgList passes startKeyID and endKeyID, with
			// the flag false. getMoreMsgList uses startKeyID and Integer.MAX_VALUE with true.
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, 0, startKeyID, false);
			break;
		case 1:
			ls = TableGroupChatMsg.getInstance().getChatMsgList(userID,
					operID, 0, startKeyID, false);
			break;
		case 2:
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, 0, startKeyID, false);
			break;
		}
		return ls;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param userID
	 * @param chatType
	 * @return
	 */
	public synchronized List<BCMessage> getMoreMsgList(String userID,
			String operID, int chatType, int startKeyID) {
		// 更新未读消息置为已读
		updateMsgReadState(userID, operID, chatType, false, "");
		List<BCMessage> ls = null;
		switch (chatType) {
		case 0:
			// Passes startKeyID as the lower argument and Integer.MAX_VALUE as the upper one, so
			// the upper bound is effectively open. The flag is true.
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, startKeyID, Integer.MAX_VALUE, true);
			break;
		case 1:
			ls = TableGroupChatMsg.getInstance().getChatMsgList(userID,
					operID, startKeyID, Integer.MAX_VALUE, true);
			break;
		case 2:
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, startKeyID, Integer.MAX_VALUE, true);
			break;
		}
		return ls;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param userID
	 * @param chatType
	 * @return
	 */
	public synchronized List<BCMessage> getBetweenMsgList(String userID,
			String operID, int chatType, int startKeyID, int endKeyID) {
		// Unlike the two list methods above, this one does not update read state before querying.
		// It returns null for an unmatched chatType.
		List<BCMessage> ls = null;
		switch (chatType) {
		case 0:
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, startKeyID, endKeyID, true);
			break;
		case 1:
			ls = TableGroupChatMsg.getInstance().getChatMsgList(userID,
					operID, startKeyID, endKeyID, true);
			break;
		case 2:
			ls = TableChatMsg.getInstance().getChatMsgList(userID, operID,
					chatType, startKeyID, endKeyID, true);
			break;
		}
		return ls;
	}

	/************************************************** 获取消息搜索列表 **************************************************/
	public synchronized List<MsgSearchListModel> getMsgSearchList(
			String userID, String operID, int chatType, String keyword) {
		// chatType 0 and 2 search TableChatMsg, 1 searches group messages, and any other value
		// returns null.
		List<MsgSearchListModel> mList = null;
		switch (chatType) {
		case 0:
			mList = TableChatMsg.getInstance().getSearchMsg(userID, operID,
					chatType, keyword);
			break;
		case 1:
			mList = TableGroupChatMsg.getInstance().getGroupSearchMsg(userID,
					operID, keyword);
			break;
		case 2:
			mList = TableChatMsg.getInstance().getSearchMsg(userID, operID,
					chatType, keyword);
			break;
		}
		return mList;
	}

	/**
	 * 获取图片
	 * 
	 * @param userID
	 * @param operID
	 * @return
	 */
	public synchronized ImageBrowerModel getChatImage(String userID,
			String operID, String msgID, int chatType) {
		ImageBrowerModel model = null;
		// Only chatType 0 and 1 are handled; any other value, 2 included, returns null.
		switch (chatType) {
		case 0:
			model = TableChatMsg.getInstance().getChatImage(userID, operID,
					msgID);
			break;
		case 1:
			model = TableGroupChatMsg.getInstance().getChatImage(userID,
					operID, msgID);
			break;

		}
		return model;
	}

	/**
	 * 删除消息列表
	 * 
	 * @param userID
	 * @param delLastMsg
	 * @param operID
	 * @param delMsgID
	 * @param chatType
	 */
	public synchronized void delMsgList(String userID, boolean delLastMsg,
			String operID, String delMsgID, int chatType) {
		// Cases 3 and 4 remove entries from the request list by delMsgID and ignore operID and
		// delLastMsg. Case 2 uses the service-message delete in TableChatMsg.
		switch (chatType) {
		case 0:
			TableChatMsg.getInstance().delChatMsg(userID, delLastMsg, operID,
					delMsgID);
			break;
		case 1:
			TableGroupChatMsg.getInstance().delGroupMsg(userID, delLastMsg,
					operID, delMsgID);
			break;
		case 2:
			TableChatMsg.getInstance().delServiceMsg(userID, delLastMsg, operID,
					delMsgID);
			break;
		case 3:
			TableRequestList.getInstance().delGroupNoticeMsg(userID, delMsgID);
			break;
		case 4:
			TableRequestList.getInstance().delGroupRequestMsg(userID, delMsgID);
			break;

		}
	}

	/************************************************** 解散群 **************************************************/
	public synchronized void dissolveGroup(String userID, String groupID) {
		// One counted reference and one transaction cover all four group deletes, so the group
		// record, its last message, its chat history and its members go together.
		SQLiteDatabase db = getDatabase(userID);
		beginTransaction(db);
		try {
			// 删除群信息
			TableGroupList.getInstance().delGroup(db, groupID);
			// 删除最后一条记录
			TableLastMsg.getInstance().delLastMsg(db, groupID, 1);
			// 删除群聊天记录
			TableGroupChatMsg.getInstance().delGroupChatMsg(db, groupID);
			// 删除群成员
			TableGroupMemberList.getInstance().delGroupMember(db, groupID);
			setTransactionSuccessful(db);
		} finally {
			endTransaction(db);
		}
		closeDatabase(db);
	}

	/**
	 * 更新语音播放状态
	 * 
	 * @param userID
	 * @param chatType
	 * @param msgID
	 */
	public synchronized void updateVoicePlayState(String userID, int chatType,
			String msgID) {
		// Only chatType 0 and 1 have voice play state here; other values do nothing.
		switch (chatType) {
		case 0:
			TableChatMsg.getInstance().updateVoicePlayState(userID, msgID);
			break;
		case 1:
			TableGroupChatMsg.getInstance().updateVoicePlayState(userID, msgID);
			break;
		}
	}

	/**
	 * 更新消息阅读状态
	 * 
	 * @param userID
	 * @param operID
	 * @param chatType
	 * @param readHistory
	 * @param updateMsgID
	 */
	public synchronized void updateMsgReadState(String userID, String operID,
			int chatType, Boolean readHistory, String updateMsgID) {
		// Runs the message update and the last-message update in one transaction, so the message
		// rows and the conversation's unread state change together.
		SQLiteDatabase db = getDatabase(userID);
		beginTransaction(db);
		try {
			switch (chatType) {
			case 0:
				TableChatMsg.getInstance().updateMsgReadState(db, operID,
						readHistory, updateMsgID);
				break;
			case 1:
				TableGroupChatMsg.getInstance().updateMsgReadState(db, operID,
						readHistory, updateMsgID);
				break;
			// chatType 2 leaves the message rows untouched, but it still falls through to the
			// last-message update below.
			case 2:
				break;
			}
			TableLastMsg.getInstance().updateMsgReadState(db, operID, chatType,
					readHistory);
			setTransactionSuccessful(db);
		} finally {
			endTransaction(db);
		}
		closeDatabase(db);
	}

	/**
	 * 更新消息发送状态
	 * 
	 * @param userID
	 * @param chatType
	 * @param msgID
	 * @param sendState
	 */
	public synchronized void updateMsgSendState(String userID, int chatType,
			String msgID, int sendState) {
		// Service messages (chatType 2) share the single-chat table, so they use the same update
		// as 0.
		switch (chatType) {
		case 0:
			TableChatMsg.getInstance().updateMsgSendState(userID, msgID,
					sendState);
			break;
		case 1:
			TableGroupChatMsg.getInstance().updateMsgSendState(userID, msgID,
					sendState);
			break;
		case 2:
			TableChatMsg.getInstance().updateMsgSendState(userID, msgID,
					sendState);
			break;
		}
	}

	/**
	 * 更新消息发送状态
	 * 
	 * @param bcMessage
	 * @param sendState
	 */
	public synchronized void updateMsgSendState(BCMessage bcMessage,
			int sendState) {
		// Reads userID and msgID from the message itself, so bcMessage and its user info must both
		// be non-null.
		switch (bcMessage.getChatType()) {
		case 0:
			TableChatMsg.getInstance().updateMsgSendState(
					bcMessage.getUserInfo().getUserID(), bcMessage.getMsgID(),
					sendState);
			break;
		case 1:
			TableGroupChatMsg.getInstance().updateMsgSendState(
					bcMessage.getUserInfo().getUserID(), bcMessage.getMsgID(),
					sendState);
			break;
		case 2:
			TableChatMsg.getInstance().updateMsgSendState(
					bcMessage.getUserInfo().getUserID(), bcMessage.getMsgID(),
					sendState);
			break;
		}
	}

	/**
	 * 更新消息内容
	 * 
	 * @param userID
	 * @param chatType
	 * @param msgID
	 * @param content
	 */
	public synchronized void updateMsgContent(String userID, int chatType,
			String msgID, String content) {
		switch (chatType) {
		case 0:
			TableChatMsg.getInstance().updateMsgContent(userID, msgID, content);
			break;
		case 1:
			TableGroupChatMsg.getInstance()
					.updateMsgContent(userID, msgID, content);
			break;
		case 2:
			TableChatMsg.getInstance().updateMsgContent(userID, msgID, content);
			break;
		}
	}

	/**
	 * Thin wrappers, so every transaction in this class starts, commits and ends through one
	 * place.
	 */
	private void beginTransaction(SQLiteDatabase db) {
		db.beginTransaction();
	}

	private void setTransactionSuccessful(SQLiteDatabase db) {
		db.setTransactionSuccessful();
	}

	private void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}

	/**
	 * The argument is not used; the shared static handle is what gets closed once the count
	 * reaches zero.
	 */
	public synchronized void closeDatabase(SQLiteDatabase database) {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	/**
	 * 判断某张表中是否存在指定的数据
	 * 
	 * @param db
	 * @param table
	 *            表名
	 * @param where
	 *            where子句
	 * @param whereValue
	 *            where值
	 * @return 布尔值
	 */
	public boolean dataIsExist(SQLiteDatabase db, String table, String where,
			String[] whereValue) {
		// True when at least one row matches, for example getCount returning 3 gives true and 0
		// gives false.
		return getCount(db, table, where, whereValue) > 0;
	}

	/**
	 * 判断某一个表是否存在
	 * 
	 * @param db
	 * @param tabName
	 * @return
	 */
	public boolean tableIsExist(SQLiteDatabase db, String userID, String tabName) {

		boolean result = false;
		// A null table name returns false before any query runs.
		if (tabName == null) {
			return false;
		}

		Cursor cursor = null;

		// Counts sqlite_master rows of type 'table' with the trimmed name bound as a parameter, so
		// the result is 0 or 1.
		cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?",
				new String[] { tabName.trim() });
		try {
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading it throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * 取得某表的行数
	 * 
	 * @param db
	 * @param table
	 *            表名
	 * @param where
	 *            where子句
	 * @param whereValue
	 *            where值
	 * @return 行数
	 */
	public int getCount(SQLiteDatabase db, String table, String where,
			String[] whereValue) {
		// Builds "select count(*) from <table> where <where>". For example, table t_chat_set with
		// where "operID=? and type=?" and values {"a","0"} counts the settings for operID a and
		// type 0. Only the values are bound; the table and clause text go in as given.
		String sql = "select count(*) from " + table + " where " + where;
		Cursor cur = db.rawQuery(sql, whereValue);
		// count(*) always yields exactly one row, so the first column of the first row holds the
		// count.
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}
}
