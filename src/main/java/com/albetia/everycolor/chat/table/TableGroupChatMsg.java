/*
 * Stores and reads group chat messages in a per-user SQLite database that DbManager supplies,
 * through one shared instance whose methods are all synchronized. Most public methods open the
 * user's database, do their work in a transaction that is marked successful and ended in finally,
 * then hand the database back to the manager to close. updateMsgReadState and delGroupChatMsg
 * instead work on a database the caller already holds and manage no transaction themselves.
 * Inserting a message also saves the sender's group member info and, for new messages, the
 * recent-chat entry in TableLastMsg. Deletion by delGroupMsg is soft, setting reserved1 to 1, and
 * readers skip those rows.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsImgModel;
import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.chat.model.BaseObjectsVoiceModel;
import com.albetia.everycolor.chat.model.GroupObjectsModel;
import com.albetia.everycolor.chat.model.ImageBrowerModel;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.MsgSearchListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊消息表
 */

public class TableGroupChatMsg {

	/**
	 * The CREATE statement in SQL_INFO spells this name literally, so renaming the table means
	 * changing both places.
	 */
	public static final String TABLE_NAME = "t_group_chat_msg";

	// 群成员表及其关联查询用到的列
	private static final String MEMBER_TABLE_NAME = "t_group_member";
	/**
	 * These member columns are only read through the left join in getChatMsgList; a message with
	 * no matching member row gets null for each of them.
	 */
	private static final String MEMBER_REMARKS = "remarks";
	private static final String MEMBER_JOB = "job";
	private static final String MEMBER_SEX = "sex";

	// 消息类型
	private static final int COMMON_MSG_IMG = 1;
	/**
	 * These msgType values decide which JSON model getChatMsgList parses the content into;
	 * getChatImage filters on the literal "1" and the search filters on "0".
	 */
	private static final int COMMON_MSG_VOICE = 2;
	private static final int COMMON_MSG_VIDEO = 4;

	// 群聊的聊天类型
	private static final int CHAT_GROUP = 1;

	/**
	 * The autoincrement key gives insertion order, so it serves as the sort key and as the paging
	 * bound (minID, maxID) when loading history.
	 */
	private final String KEY_ID = "_id";//自增ID
	private final String MSG_ID = "msgID";// 消息ID
	private final String GROUP_ID = "groupID";// 群ID
	private final String USER_ID = "userID";// 用户ID
	private final String FROM = "msgFrom";// 来源
	private final String MSG_TYPE = "msgType";// 消息类型
	private final String SEND_STATE = "sendState";// 发送状态
	private final String PLAY_STATE = "playState";// 语音播放状态
	private final String READ_STATE = "readState";// 阅读状态
	private final String CONTENT = "content";// 消息内容
	private final String TIME = "time";// 发送或接收时间
	private final String BASE_INFO = "baseInfo";//基本信息
	/**
	 * Queries test this with "is not 1", so both "0" and null count as visible. Because the column
	 * has text affinity, SQLite compares the literal 1 as the text "1", which matches what
	 * delGroupMsg writes.
	 */
	private final String DELETE_STATE = "reserved1";//1为删除，0为正常

	/**
	 * SQLite does not enforce varchar lengths, so JSON content longer than 50 characters is stored
	 * whole.
	 */
	public static final String SQL_INFO = "create table if not exists t_group_chat_msg(" +
			"_id integer primary key autoincrement," +//自增ID
			"msgID varchar(50)," +// 消息ID
			"groupID varchar(50)," +// 群ID
			"userID varchar(50)," +// 用户ID
			"msgFrom integer," +// 来源
			"chatType integer," +// 聊天类型
			"msgType integer," +// 消息类型
			"sendState integer," +// 发送状态
			"playState integer,"+//语音播放状态
			"readState integer," +// 阅读状态
			"content varchar(50)," +// 消息内容
			"time varchar(50)," +// 发送或接收时间
			"baseInfo varchar(50)," +
			"reserved1 varchar(10)," +
			"reserved2 varchar(10)," +
			"reserved3 varchar(10)," +
			"reserved4 varchar(10)," +
			"reserved5 varchar(10))";
	/**
	 * The index on (groupID, userID) serves the group filters and the member join on the same two
	 * columns.
	 */
	public static final String INDEX_INFO = "create index if not exists index_group_chat_msg on " + TABLE_NAME + " (groupID,userID)";

	/**
	 * Both singleton fields are filled together; getInstance rebuilds both if either is null.
	 */
	private static TableGroupChatMsg tableGroupChatMsg = null;
	private static DbManager manager = null;

	public static TableGroupChatMsg getInstance() {
		if (tableGroupChatMsg == null || manager == null) {
			tableGroupChatMsg = new TableGroupChatMsg();
			manager = DbManager.getInstance();
		}
		return tableGroupChatMsg;
	}

	/**
	 * 保存消息
	 *
	 * @param userID 用户ID
	 * @param msg    消息信息
	 * @return 插入的行ID，已存在时为-1
	 */
	public synchronized long insertGroupChatMsg(String userID, BCMessage msg, boolean isDelayMsg) {
		HHLog.i("xiao", "insertGroupChatMsg==" + msg.getContent());
		// The database is per user, so every message of a group lives in its owner's own file.
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		long operID = -1;
		try {
			// Counts the group's visible unread rows before the write so the recent-chat entry can
			// show the new total; for example, 3 unread rows plus an unread new message give 4.
			String selection = GROUP_ID + "=? and " + READ_STATE + "=? and " + DELETE_STATE + " is not 1";
			String[] selectionArgs = {msg.getParaModel().getId(), "0"};
			int unReadCount = manager.getCount(database, TABLE_NAME, selection, selectionArgs);
			if (msg.getReadState() == 0) {//如果为未读
				unReadCount++;
			}
			//最近聊天数据
			MsgLastModel lastMsg = new MsgLastModel();
			lastMsg.setMsgID(msg.getMsgID());
			lastMsg.setOperID(msg.getParaModel().getId());
			lastMsg.setChatType(msg.getChatType());
			lastMsg.setContent(msg.getContent());
			lastMsg.setMsgType(msg.getMsgType());
			lastMsg.setTime(msg.getTime());
			GroupObjectsModel group = new GroupObjectsModel(msg.getParaModel().getId(), msg.getParaModel().getName());
			lastMsg.setInfo(group.toJson());
			lastMsg.setUnreadCount(unReadCount);
			lastMsg.setSendState(msg.getSendState());
			TableGroupMemberList memberList = TableGroupMemberList.getInstance();
			// Member info is saved inside the same transaction, so it commits or rolls back
			// together with the message.
			memberList.saveOrUpdateGroupMemberInfo(database, msg);
			//保存消息
			ContentValues values = new ContentValues();
			values.put(MSG_ID, msg.getMsgID());
			values.put(GROUP_ID, msg.getParaModel().getId());
			values.put(USER_ID, msg.getUserInfo().getUserID());
			values.put(FROM, msg.getFrom());
			values.put(MSG_TYPE, msg.getMsgType());
			values.put(SEND_STATE, msg.getSendState());
			values.put(PLAY_STATE, msg.getPlayState());
			values.put(READ_STATE, msg.getReadState());
			values.put(CONTENT, msg.getContent());
			values.put(TIME, msg.getTime());
			values.put(BASE_INFO, msg.getUserInfo().toJson());
			// Every write marks the row visible, so re-saving a message whose msgID was
			// soft-deleted makes it visible again.
			values.put(DELETE_STATE, "0");
			String whereClause = MSG_ID + "=?";
			String[] whereArgs = {msg.getMsgID()};
			// msgID acts as the natural key: a repeated message is updated in place, the method
			// returns -1, and the recent-chat entry is left unchanged.
			if (manager.dataIsExist(database, TABLE_NAME, whereClause, whereArgs)) {
				database.update(TABLE_NAME, values, whereClause, whereArgs);
			} else {
				operID = database.insert(TABLE_NAME, null, values);
				TableLastMsg lastTable = TableLastMsg.getInstance();
				// The recent-chat row is written on the same database handle, so it becomes part
				// of this transaction.
				lastTable.insertLastMsg(database, lastMsg);
			}
			database.setTransactionSuccessful();
		} finally {
			// If any step throws, ending the transaction without the success mark rolls everything
			// back and the exception propagates past the close call.
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return operID;
	}

	/**
	 * 获取聊天列表中的数据
	 *
	 * @param userID 用户ID
	 * @param operID 对应ID
	 * @param minID  最小ID
	 * @param maxID  最大ID
	 * @return 对应的所有聊天记录
	 */
	public synchronized List<BCMessage> getChatMsgList(String userID, String operID, int minID, int maxID, boolean isBetween) {
		// With isBetween, every visible row with minID <= _id < maxID is returned; otherwise at
		// most 15 visible rows below maxID are returned. Both modes sort newest first, so
		// maxID=200 yields _id 199 downward.
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		List<BCMessage> msgList = new ArrayList<>();
		try {
			// When the table does not exist yet, an empty list is returned.
			if (manager.tableIsExist(database, userID, TABLE_NAME)) {
				String sql = "";
				String[] selectionArgs;
				if (isBetween) {
					sql = "select " + TABLE_NAME + ".*" + "," +
							MEMBER_TABLE_NAME + "." + MEMBER_REMARKS + "," + MEMBER_TABLE_NAME + "." + MEMBER_JOB + "," + MEMBER_TABLE_NAME + "." + MEMBER_SEX + " from " + TABLE_NAME + " left join " + MEMBER_TABLE_NAME + " on " +
							TABLE_NAME + "." + GROUP_ID + "=" + MEMBER_TABLE_NAME + "." + GROUP_ID + " and " + TABLE_NAME + "." + USER_ID + "=" + MEMBER_TABLE_NAME + "." + USER_ID
							+ " where " + TABLE_NAME + "." + GROUP_ID + "=? and " + TABLE_NAME + "." + DELETE_STATE + " is not 1 and " + TABLE_NAME + "." + KEY_ID + ">=? and " + TABLE_NAME + "." + KEY_ID + "<?"
							+ " order by " + TABLE_NAME + "." + KEY_ID + " desc";
					selectionArgs = new String[]{operID, minID + "", maxID + ""};
				} else {
					// 超过100条时清理较早的已删除消息
					String sqlDelete = "delete from " + TABLE_NAME + " where " + GROUP_ID + "=? and (select count(*) from " + TABLE_NAME + " where " + GROUP_ID + "=?)>? and " + KEY_ID + " in (select " + KEY_ID + " from " + TABLE_NAME + " where " + GROUP_ID + "=? order by _id desc limit ? offset ?) and " + DELETE_STATE + "=?";
					// Arguments follow the placeholders in order: group, group, row threshold,
					// group, limit, offset, delete flag.
					String[] selectionArgsDelete = {operID, operID, "100", operID, Integer.MAX_VALUE + "", 100 + "", "1"};
					database.execSQL(sqlDelete, selectionArgsDelete);
					sql = "select " + TABLE_NAME + ".*" + "," +
							MEMBER_TABLE_NAME + "." + MEMBER_REMARKS + "," + MEMBER_TABLE_NAME + "." + MEMBER_JOB + "," + MEMBER_TABLE_NAME + "." + MEMBER_SEX
							+ " from " + TABLE_NAME + " left join " + MEMBER_TABLE_NAME + " on " +
							TABLE_NAME + "." + GROUP_ID + "=" + MEMBER_TABLE_NAME + "." + GROUP_ID + " and " + TABLE_NAME + "." + USER_ID + "=" + MEMBER_TABLE_NAME + "." + USER_ID
							+ " where " + TABLE_NAME + "." + GROUP_ID + "=? and " + TABLE_NAME + "." + DELETE_STATE + " is not 1 and " + TABLE_NAME + "." + KEY_ID + "<?"
							+ " order by " + TABLE_NAME + "." + KEY_ID + " desc limit 0,?";
					// Fifteen is the page size for scroll-back loading.
					selectionArgs = new String[]{operID, maxID + "", 15 + ""};
				}
				Cursor cursor = database.rawQuery(sql, selectionArgs);
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						BCMessage msg = new BCMessage();
						msg.setKeyID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
						msg.setMsgID(cursor.getString(cursor.getColumnIndex(MSG_ID)));
						// Every row in this table is a group message, so the chat type is set
						// directly instead of read from the unwritten chatType column.
						msg.setChatType(1);
						msg.setFrom(cursor.getInt(cursor.getColumnIndex(FROM)));
						msg.setSendState(cursor.getInt(cursor.getColumnIndex(SEND_STATE)));
						msg.setPlayState(cursor.getInt(cursor.getColumnIndex(PLAY_STATE)));
						msg.setReadState(cursor.getInt(cursor.getColumnIndex(READ_STATE)));
						int msgType = cursor.getInt(cursor.getColumnIndex(MSG_TYPE));
						msg.setMsgType(msgType);
						String content = cursor.getString(cursor.getColumnIndex(CONTENT));
						// For image, voice and video rows the content is JSON; it is kept raw and
						// also parsed into the matching model, while other types keep plain
						// content only.
						switch (msgType) {
							case COMMON_MSG_IMG:
								msg.setContent(content);
								BaseObjectsImgModel imgModel = JsonParse.getModel(BaseObjectsImgModel.class, content, false);
								msg.setImgModel(imgModel);
								break;
							case COMMON_MSG_VOICE:
								msg.setContent(content);
								BaseObjectsVoiceModel voiceModel = JsonParse.getModel(BaseObjectsVoiceModel.class, content, false);
								msg.setVoiceModel(voiceModel);
								break;
							case COMMON_MSG_VIDEO:
								msg.setContent(content);
								BaseObjectsVideoModel videoModel = JsonParse.getModel(BaseObjectsVideoModel.class, content, false);
								msg.setVideoModel(videoModel);
								break;
							default:
								msg.setContent(content);
								break;
						}
						msg.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
						// The group name is not stored in this table, so it is left empty here.
						TransferParaModel groupParaModel = new TransferParaModel(cursor.getString(cursor.getColumnIndex(GROUP_ID)), "");
						msg.setParaModel(groupParaModel);
						//用户信息
						TransferUserModel userInfo = JsonParse.getModel(TransferUserModel.class, cursor.getString(cursor.getColumnIndex(BASE_INFO)), false);
						userInfo.setGroupRemark(cursor.getString(cursor.getColumnIndex(MEMBER_REMARKS)));
						userInfo.setJobName(cursor.getString(cursor.getColumnIndex(MEMBER_JOB)));
						userInfo.setSex(cursor.getInt(cursor.getColumnIndex(MEMBER_SEX)) + "");
						msg.setUserInfo(userInfo);
						msgList.add(msg);
					}
					cursor.close();
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return msgList;
	}

	/**
	 * 获取群聊里面的聊天上的所有图片信息
	 *
	 * @param userID 用户ID
	 * @param operID 群ID
	 * @param msgID  选择的图片消息ID
	 * @return 所有图片的信息
	 */
	public synchronized ImageBrowerModel getChatImage(String userID, String operID, String msgID) {
		// Lists every visible image message of the group oldest first and records the index of the
		// tapped one, so images A, B, C with msgID of B give position 1.
		ImageBrowerModel browerModel = new ImageBrowerModel();
		List<BaseObjectsImgModel> imgModelList = new ArrayList<>();
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			String selection = GROUP_ID + "=? and " + MSG_TYPE + "=? and " + DELETE_STATE + " is not 1";
			// "1" is the image message type.
			String[] selectionArgs = {operID, "1"};
			Cursor cursor = database.query(TABLE_NAME, new String[]{MSG_ID, CONTENT}, selection, selectionArgs, null, null, KEY_ID + " asc");
			if (cursor.getCount() > 0) {
				int i = 0;
				while (cursor.moveToNext()) {
					String msgContent = cursor.getString(cursor.getColumnIndex(CONTENT));
					String nowMsgID = cursor.getString(cursor.getColumnIndex(MSG_ID));
					BaseObjectsImgModel nowImgModel = JsonParse.getModel(BaseObjectsImgModel.class, msgContent, false);
					// When the content does not parse as image JSON, it is used as the address for
					// all three image sizes.
					if (nowImgModel == null) {
						nowImgModel = new BaseObjectsImgModel();
						nowImgModel.setBigImg(msgContent);
						nowImgModel.setSourceImg(msgContent);
						nowImgModel.setThumbImg(msgContent);
						// msgID must be non-null because equals is called on it.
						if (msgID.equals(nowMsgID)) {
							browerModel.setPosition(i);
						}
						imgModelList.add(nowImgModel);
					} else {
						if (msgID.equals(nowMsgID)) {
							browerModel.setPosition(i);
						}
						imgModelList.add(nowImgModel);
					}
					i++;
				}
				// The list is only set when at least one image row exists.
				browerModel.setImageLsit((ArrayList<BaseObjectsImgModel>) imgModelList);
				cursor.close();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return browerModel;
	}


	/**
	 * 获取群聊天信息中的符合要求的聊天列表
	 *
	 * @param userID  用户ID
	 * @param operID  群ID
	 * @param keyWord 关键字
	 * @return 聊天信息列表
	 */
	public synchronized List<MsgSearchListModel> getGroupSearchMsg(String userID, String operID, String keyWord) {
		// Only text messages (type 0) are searched, newest first. Matching is done in Java by
		// HHFormatUtils.isInclude, so every visible text row of the group is read.
		SQLiteDatabase database = manager.getDatabase(userID);
		List<MsgSearchListModel> searchModelList = new ArrayList<>();
		database.beginTransaction();
		try {
			String[] columns = {KEY_ID, CONTENT};
			String selection = GROUP_ID + "=? and " + MSG_TYPE + "=? and " + DELETE_STATE + " is not 1";
			String[] selectionArgs = {operID, "0"};
			String orderBy = KEY_ID + " desc";
			Cursor cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String msgContent = cursor.getString(cursor.getColumnIndex(CONTENT));
					if (HHFormatUtils.isInclude(msgContent, keyWord)) {
						MsgSearchListModel searchModel = new MsgSearchListModel();
						searchModel.setKeyID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
						searchModel.setContent(msgContent);
						searchModelList.add(searchModel);
					}
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return searchModelList;
	}

	/**
	 * 删除群消息，isSingle为true时只删除单条消息，否则删除该群所有消息
	 *
	 * @param userID 当前用户ID
	 * @param groupID 群ID
	 */
	public synchronized void delGroupMsg(String userID, boolean isSingle, String groupID, String msgID){
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			if (isSingle) {
				// Single delete matches msgID alone, not the group.
				String sql = "update " + TABLE_NAME + " set " + DELETE_STATE + "=? where " + MSG_ID + "=?";
				String[] conditionArgs = {"1", msgID};
				database.execSQL(sql, conditionArgs);
				String selection = GROUP_ID + "=? and " + DELETE_STATE + " is not 1";
				String[] selectionArgs = {groupID};
				// After the soft delete, only the newest visible row is fetched ("0,1"), so the
				// loop runs at most once.
				Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, KEY_ID + " desc", "0,1");
				if (cursor.getCount() > 0) {
					String updateMsg = "";
					int msgType = 0;
					String time = "";
					while (cursor.moveToNext()) {
						updateMsg = cursor.getString(cursor.getColumnIndex(CONTENT));
						msgType = cursor.getInt(cursor.getColumnIndex(MSG_TYPE));
						time = cursor.getString(cursor.getColumnIndex(TIME));
					}
					// An empty newest content leaves the recent-chat entry unchanged.
					if (!TextUtils.isEmpty(updateMsg)) {
						TableLastMsg.getInstance().updateLastMsgContent(database, groupID, CHAT_GROUP, updateMsg, msgType, time);
					}
				} else {
					// With no visible message left, the recent-chat entry for the group is
					// removed.
					TableLastMsg.getInstance().delLastMsg(database, groupID, CHAT_GROUP);
				}
				cursor.close();
			} else {
				//删除所有消息
				String sql = "update " + TABLE_NAME + " set " + DELETE_STATE + "=? where " + GROUP_ID + "=?";
				String[] conditionArgs = new String[]{"1", groupID};
				database.execSQL(sql, conditionArgs);
				//删除最后一条消息和聊天设置消息
				TableLastMsg.getInstance().delLastMsg(database, groupID, CHAT_GROUP);
				// Recent-chat and chat-settings rows are removed on the same handle, so all three
				// changes commit together.
				TableChatSet.getInstance().delSetInfo(groupID, CHAT_GROUP, database);
			}
			database.setTransactionSuccessful();
		}finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
	}


	/**
	 * 更新信息内容
	 *
	 * @param userID   用户ID
	 * @param msgID   消息ID
	 * @param content 内容
	 */
	public synchronized void updateMsgContent(String userID, String msgID, String content) {
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(CONTENT, content);
			String whereClause = MSG_ID + "=?";
			String[] whereArgs = {msgID};
			// Matches by msgID only; if no row matches, nothing changes and no error is raised.
			database.update(TABLE_NAME, values, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
	}

	/**
	 * 更新信息的发送状态
	 *
	 * @param userID    用户ID
	 * @param msgID    消息ID
	 * @param sendState 信息的发送状态
	 */
	public synchronized void updateMsgSendState(String userID, String msgID, int sendState) {
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(SEND_STATE, sendState);
			String whereClause = MSG_ID + "=?";
			String[] whereArgs = {msgID};
			// As with content updates, an unknown msgID changes zero rows.
			database.update(TABLE_NAME, values, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
	}

	/**
	 * 更新语音的播放状态
	 *
	 * @param userID   用户ID
	 * @param msgID   消息ID
	 */
	public synchronized void updateVoicePlayState(String userID, String msgID) {
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// Only ever sets the state to 1; nothing here resets it.
			values.put(PLAY_STATE, 1);
			String whereClause = MSG_ID + "=?";
			String[] whereArgs = {msgID};
			database.update(TABLE_NAME, values, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
	}

	/**
	 * 更改信息的阅读状态
	 *
	 * @param database 
	 * @param isSingle  是否为单个更改
	 * @param msgID    更改ID
	 */
	public synchronized void updateMsgReadState(SQLiteDatabase database, String groupID, Boolean isSingle, String msgID) {
		// Runs on the caller's database with no transaction or close of its own. The Boolean flag
		// is auto-unboxed, so passing null throws a NullPointerException.
		ContentValues values = new ContentValues();
		values.put(READ_STATE, 1);
		if (isSingle) {
			String whereClause = MSG_ID + "=?";
			String[] whereArgs = {msgID};
			database.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			// The batch form touches only the group's unread rows, including soft-deleted ones.
			String whereClause = GROUP_ID + "=? and " + READ_STATE + "=?";
			String[] whereArgs = {groupID, "0"};
			database.update(TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * 删除群聊天信息通过群聊天ID
	 *
	 * @param database
	 * @param groupID   群聊ID
	 */
	public synchronized void delGroupChatMsg(SQLiteDatabase database, String groupID) {
		// Unlike delGroupMsg, this physically removes every row of the group, soft-deleted or not,
		// on the caller's database.
		String whereClause = GROUP_ID + "=?";
		String[] whereArgs = {groupID};
		database.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * 获取群消息ID列表
	 * @param context
	 * @param operID  群ID
	 * @return
	 */
	public synchronized List<String> getChatMsgIDList(Context context, String operID){
		// The database owner comes from the stored user info rather than a parameter.
		String userID = UserInfoUtils.getUserID(context);
		SQLiteDatabase database = manager.getDatabase(userID);
		database.beginTransaction();
		List<String> msgList = new ArrayList<>();
		try {
			if (manager.tableIsExist(database, userID, TABLE_NAME)) {
				// No delete-state filter is applied, so IDs of soft-deleted messages are included
				// among the newest 100.
				String selection = GROUP_ID + " =? ";
				String[] selectionArgs = {operID};
				Cursor cursor = database.query(TABLE_NAME, new String[]{MSG_ID}, selection, selectionArgs, null, null, KEY_ID + " desc", "0,100");
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						msgList.add(cursor.getString(cursor.getColumnIndex(MSG_ID)));
					}
					cursor.close();
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		manager.closeDatabase(database);
		return msgList;
	}

}
