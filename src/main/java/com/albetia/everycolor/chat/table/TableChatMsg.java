/*
 * Stores chat messages in each user's own database and keeps TableLastMsg's per-conversation
 * summary row in step with them. A conversation is identified by operID plus chatType: 0 is a user
 * chat and 2 is a service chat. The methods that take a userID open that user's database through
 * DbManager, do their work inside a transaction, and close the database afterwards. The overloads
 * that take an SQLiteDatabase run inside the caller's transaction and leave closing to the caller.
 * Inserts update or add a row by msgID and write the last-message row in the same transaction.
 * Deletes point that row at the newest remaining message, or remove it.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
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
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DES:聊天信息表，存储的是 客服聊天和后续用户聊天的信息
 */
public class TableChatMsg {

	/** 表名称 */
	public static final String TABLE_NAME = "t_chat_msg";
	/** 建表语句 */
	public static final String SQL_INFO = "create table if not exists " + TABLE_NAME + "("
			+ "_id integer primary key autoincrement,"
			+ "msgID varchar(50),"
			+ "operID varchar(50),"
			+ "msgFrom integer,"/*消息来自 1我发的 2 -别人发的*/
			+ "chatType integer,"/*0 用户聊 2 服务聊天*/
			+ "msgType integer,"/* 0文本 1图片 2语音  4视频*/
			+ "sendState integer," /*发送状态 0默认  1失败  2成功正在发送中  3已达到 */
			+ "playState integer,"/*语音播放状态  0未播放 1已播放*/
			+ "readState integer,"/*阅读状态 0未读  1已阅读 */
			+ "content varchar(50),"/*  单条消息内容  要结合消息类型去解析  */
			+ "time varchar(50),"/*  消息时间 */
			+ "baseInfo varchar(50),"/*  对方用户基本信息  或对方客服基本信息 */
			
			+ "reserved1 varchar(10),"
			+ "reserved2 varchar(10),"
			+ "reserved3 varchar(10),"
			+ "reserved4 varchar(10),"
			+ "reserved5 varchar(10)"
			+ ")";



	/**
	 * The index columns match the operID/chatType filters used by the count, paging, search and
	 * delete queries below.
	 */
	public static final String INDEX_INFO = "create index if not exists index_chat_msg on "+TABLE_NAME+" (operID,chatType)";

	/**管理数据库工具 */
	private static DbManager manager;
	/** 表管理对象 */
	private static TableChatMsg tableChatMsg;

	/**
	 * 根据表的各字段属性排序
	 */
	/** 唯一键标识 */
	private final String KEY_ID = "_id";
	/**消息ID 标识*/
	private final String MSG_ID = "msgID";
	/**操作者ID 标识*/
	private final String OPER_ID = "operID";
	/**消息来自 标识*/
	private final String FROM = "msgFrom";
	/**消息类型 0用户聊天  2客服聊天*/
	private final String CHAT_TYPE = "chatType";
	/**消息内容类型 标识*/
	private final String MSG_TYPE = "msgType";
	/**消息发送状态 标识*/
	private final String SEND_STATE = "sendState";
	/**语音播放状态 标识*/
	private final String PLAY_STATE = "playState";
	/** 消息读取状态标识*/
	private final String READ_STATE = "readState";
	/** 消息内容标识 */
	private final String CONTENT = "content";
	/** 消息发送时间 标识 */
	private final String TIME = "time";
	/** 用户聊天  为 用户基本信息 客服 则为客服基本信息标识*/
	private final String BASE_INFO = "baseInfo";
	/***********************************************************/
	
	/**
	 * 静态方法，获得表管理对象
	 */
	public static TableChatMsg getInstance() {
		// Both statics are set only here, so every other method needs getInstance to have run
		// first. If either static is null, both are rebuilt.
		if (tableChatMsg == null || manager == null) {
			tableChatMsg = new TableChatMsg();
			manager = DbManager.getInstance();
		}
		return tableChatMsg;
	}

	/**
	 *  描述:插入聊天消息
	 */
	public synchronized long insertChatMsg(String userID,BCMessage model) {
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		// Stays -1 when an existing msgID is updated, so callers get a new row id only for real
		// inserts.
		long result = -1;
		try {
			
			String objectInfo = "";
			// Chat type 0 stores the peer as user JSON (id, name, hxCode, sex), and type 2 stores
			// group JSON (id, name). Any other type stores an empty baseInfo.
			switch (model.getChatType()) {
			case 0:
				TransferUserModel userObjectsModel = new TransferUserModel(model.getParaModel().getId(), model.getParaModel().getName(), model.getParaModel().getHxCode(),model.getParaModel().getSex());
				objectInfo = userObjectsModel.toJson();
				break;

			case 2:
				GroupObjectsModel groupObjectsModel = new GroupObjectsModel(model.getParaModel().getId(), model.getParaModel().getName());
				objectInfo = groupObjectsModel.toJson();
				break;
			default:
				break;
			}
		
//			更新未读消息和 last表数据
			String selection = "operID=? and chatType=? and readState=?";
		    String [] selectionArg = {model.getParaModel().getId(),model.getChatType()+"","0"};
			// The count covers unread rows already stored for this conversation, before the new
			// row is written. For example, 3 stored unread plus an incoming unread message gives
			// an unread count of 4 on the last-message row.
			int num = manager.getCount(sqLiteDatabase, TABLE_NAME, selection, selectionArg);
			if (model.getReadState() == 0) {
				//如果 这条数据是未读消息  则num需要+1
				num++;
			}
			
//			Last表的数据相关处理
			MsgLastModel lastModel = new MsgLastModel();
			lastModel.setMsgID(model.getMsgID());
			lastModel.setOperID(model.getParaModel().getId());
			lastModel.setChatType(model.getChatType());
			lastModel.setContent(model.getContent());
			lastModel.setMsgType(model.getMsgType());
			lastModel.setTime(model.getTime());
			lastModel.setInfo(objectInfo);
			// The last-message row is written through the same sqLiteDatabase, so it commits or
			// rolls back together with the message row.
			lastModel.setUnreadCount(num);
			lastModel.setSendState(model.getSendState());//0 默认  1失败  2成功正在发送中  3已达到
			// 存入last表
			TableLastMsg.getInstance().insertLastMsg(sqLiteDatabase, lastModel);
			
			
			// 消息表的 数据插入  普通消息
			ContentValues values = new ContentValues();
			values.put(MSG_ID, model.getMsgID());
			values.put(OPER_ID, model.getParaModel().getId());
			values.put(FROM, model.getFrom());
			values.put(CHAT_TYPE, model.getChatType());
			values.put(MSG_TYPE, model.getMsgType());
			values.put(SEND_STATE, model.getSendState());
			values.put(PLAY_STATE, model.getPlayState());
			values.put(READ_STATE, model.getReadState());
			values.put(CONTENT, model.getContent());
			values.put(TIME, model.getTime());
			values.put(BASE_INFO, objectInfo);
			
			String selection1 = "msgID=?";//  消息ID是唯一的  所以 如果传入的Msgid相同 应当更新而不是插入
		    String [] selectionArg1 = {model.getMsgID()};
			// Updating in place keeps the row's original _id, so its place in _id-based paging
			// does not move.
			boolean isExist = manager.dataIsExist(sqLiteDatabase, TABLE_NAME, selection1, selectionArg1);
			if (isExist) {
				sqLiteDatabase.update(TABLE_NAME, values, selection1, selectionArg1);
			}else{
				result = sqLiteDatabase.insert(TABLE_NAME, null, values);
			}
			
			// If anything above throws, endTransaction runs without this call, which rolls back
			// both tables. closeDatabase is then skipped because the exception propagates.
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
		return result;
	}

	/**
	 * 获得聊天消息记录
	 * @param operID 用户聊天  用户ID 客服聊天  客服ID
	 * @param chatType  聊天类型 0用户聊天  2客服聊天
	 * @param minKeyID   区间查询的下限（不含）
	 * @param maxKeyID   查询的上限
	 * @param isBetween true 查询 minKeyID 与 maxKeyID 之间的消息   false 查询 maxKeyID 之前的15条
	 * @return    消息结果
	 */
	public synchronized List<BCMessage> getChatMsgList(String userID,String operID,int chatType,int minKeyID,int maxKeyID,boolean isBetween) {

		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		List<BCMessage> modelList = new ArrayList<BCMessage>();

		// If the table does not exist yet, the method returns an empty list without starting a
		// transaction.
		if (manager.tableIsExist(sqLiteDatabase, userID, TABLE_NAME )){
		sqLiteDatabase.beginTransaction();
		try {
			String sqlInfo = "";
            
			String [] selectArgs = null;
			 // Without isBetween, it returns at most 15 rows with _id below maxKeyID, newest
			 // first. For example, maxKeyID 100 yields ids 99 downwards. With isBetween, the range
			 // is minKeyID < _id <= maxKeyID, also newest first.
			 switch (chatType) {
			case 0:
				if(!isBetween){
					String selection = "operID=? and chatType=? and _id<?";
					String orderBy = "_id desc";
					String limit = "0"+","+15;
					sqlInfo = "select t_chat_msg.* from t_chat_msg where "+selection+" order by "+orderBy+" limit "+limit;
					 selectArgs =  new String[] {operID,"0",maxKeyID+""};
				}else{
					String selection = "operID=? and chatType=? and _id>? and _id<=?";
					String orderBy = "_id desc";
					sqlInfo = "select t_chat_msg.* from t_chat_msg where "+selection+" order by "+orderBy;
					 selectArgs =  new String[] {operID,"0",minKeyID+"",maxKeyID+""};
				}
				break;
				
			case 2:
				if (!isBetween) {
					sqlInfo = "select t_chat_msg.* from t_chat_msg where operID=? and chatType=? and _id<? order by _id desc limit 0,?";
					selectArgs =  new String[] {operID,"2",maxKeyID+"",15+""};
				}else{
					sqlInfo = "select t_chat_msg.* from t_chat_msg where operID=? and chatType=? and _id>? and _id<=? order by _id desc";
					selectArgs =  new String[] {operID,"2",minKeyID+"",maxKeyID+""};
				}
				break;
			default:
				break;
			}
			Cursor cursor = sqLiteDatabase.rawQuery(sqlInfo, selectArgs);
			if (cursor.getCount() >0) {
				
				while (cursor.moveToNext()) {
					
					BCMessage bcMessage = new BCMessage();
					
					int keyID = cursor.getInt(cursor.getColumnIndex("_id"));
					String msgID = cursor.getString(cursor.getColumnIndex("msgID"));
					
					int from = cursor.getInt(cursor.getColumnIndex("msgFrom"));
					int sendState = cursor.getInt(cursor.getColumnIndex("sendState"));
					int playState = cursor.getInt(cursor.getColumnIndex("playState"));
					int readState = cursor.getInt(cursor.getColumnIndex("readState"));
					int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					
					bcMessage.setKeyID(keyID);
					bcMessage.setMsgID(msgID);
					// Chat type comes from the argument rather than the column; the query already
					// filters on it.
					bcMessage.setChatType(chatType);
					bcMessage.setFrom(from);
					bcMessage.setSendState(sendState);
					bcMessage.setPlayState(playState);
					bcMessage.setReadState(readState);
					bcMessage.setMsgType(msgType);
					bcMessage.setTime(time);
					
                    //根据消息数据类型解析消息内容
					String content = cursor.getString(cursor.getColumnIndex("content"));
                    // The raw content is always kept. For image (1), voice (2) and video (4)
                    // messages it is also parsed as JSON into the matching media model.
                    switch (msgType) {
					case 0:
						bcMessage.setContent(content);
						break;
					case 1:
						bcMessage.setContent(content);
						BaseObjectsImgModel imgModel = JsonParse.getModel(BaseObjectsImgModel.class, content, false);
						bcMessage.setImgModel(imgModel);
						break;
					case 2:
						bcMessage.setContent(content);
						BaseObjectsVoiceModel voiceModel = JsonParse.getModel(BaseObjectsVoiceModel.class, content, false);
						bcMessage.setVoiceModel(voiceModel);
						break;
					case 4:
						bcMessage.setContent(content);
						BaseObjectsVideoModel videoModel = JsonParse.getModel(BaseObjectsVideoModel.class, content, false);
						HHLog.i("xiao", "videoModel=="+(videoModel == null ? null : videoModel.toJson()));
						bcMessage.setVideoModel(videoModel);
						break;

					default:
						bcMessage.setContent(content);
						break;
					}

					
                    // 消息对象基本信息
					TransferUserModel objectsModel = JsonParse.getModel(TransferUserModel.class, cursor.getString(cursor.getColumnIndex("baseInfo")), false);
					// For both chat types, baseInfo is read back as a TransferUserModel and turned
					// into the message's TransferParaModel.
					TransferParaModel transferParaModel = new TransferParaModel(objectsModel.getUserID(), objectsModel.getUserName(), objectsModel.getHxCode(),objectsModel.getSex());
					bcMessage.setParaModel(transferParaModel);

					modelList.add(bcMessage);
				}
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			}
		}
		manager.closeDatabase(sqLiteDatabase);
		return modelList;
	}

	/**
	 * 获取 每个聊天的所有图片
	 * @param operID
	 * @param msgID 当前图片消息ID 用于定位位置
	 * @return
	 */
	public synchronized ImageBrowerModel getChatImage(String userID,String operID,String msgID) {
		// Collects every image message (msgType 1) of the user chat with operID, oldest first. It
		// also records where msgID sits in that list so a browser can open at that image.
		ImageBrowerModel imageBrowerModel = new ImageBrowerModel();
		List<BaseObjectsImgModel> modelList = new ArrayList<BaseObjectsImgModel>();
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();

		try {
			String selection = "operID=? and chatType=? and msgType=?";
			String[] selectionArg = {operID,"0","1"};
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[] { "msgID","content" }, selection, selectionArg, null, null, "_id asc");
			if (cursor.getCount() > 0) {
				int i = 0;
				while (cursor.moveToNext()) {
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String id = cursor.getString(cursor.getColumnIndex("msgID"));
//					URL         实例   content 类 消息内容
					BaseObjectsImgModel baseObjectsImgModel = JsonParse.getModel(BaseObjectsImgModel.class,content,false);
					// Content that does not parse as image JSON is treated as a plain image path
					// and used for all three sizes.
					if (baseObjectsImgModel == null) {
						//当前图片不是 相册 新发的单张图片  因为我们 选择图片后 走的是msgID 和content 而相册的msgID 并不是 content
						BaseObjectsImgModel baseObjectsImgModel2 = new BaseObjectsImgModel();
						baseObjectsImgModel2.setBigImg(content);
						baseObjectsImgModel2.setSourceImg(content);
						baseObjectsImgModel2.setThumbImg(content);
						if (msgID.equals(id)) {
							imageBrowerModel.setPosition(i);
						}
						modelList.add(baseObjectsImgModel2);
						// i advances for every row in both branches, so the position always equals
						// the list index. For example, if msgID is the third image, the position
						// is 2.
						i++;
					}else{
						if (msgID.equals(id)) {
							imageBrowerModel.setPosition(i);
						}
						modelList.add(baseObjectsImgModel);
						i++;
					}
					
				}
				// When no rows match, the image list is never set and no position is recorded.
				imageBrowerModel.setImageLsit((ArrayList<BaseObjectsImgModel>) modelList);
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
		return imageBrowerModel;
	}

	/**
	 * 搜索聊天消息中关键词的 消息
	 * @param operID 用户聊天  用户id 客服聊天  客服id 
	 * @param chatType  0 用户聊天 2 客服聊天  默认 0
	 * @param keyWord  对应于搜索框的
	 * @return
	 */
	public synchronized List<MsgSearchListModel> getSearchMsg(String userID,String operID,int chatType,String keyWord) {

		// Only text messages (msgType 0) are searched. The keyword match is done in Java through
		// HHFormatUtils.isInclude, not in SQL. Matches come back newest first, each with its _id
		// so the caller can locate the message.
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		List<MsgSearchListModel> modelLsit = new ArrayList<MsgSearchListModel>();
		sqLiteDatabase.beginTransaction();
		try {
			String [] columns = {"_id","content"};
			String selection = "operID=? and chatType=? and msgType=?";
			String [] selectionArgs = {operID,chatType+"","0"};
			String orderBy = "_id desc";
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
			if (cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					
					String content = cursor.getString(cursor.getColumnIndex("content"));
					
					if (HHFormatUtils.isInclude(content, keyWord)) {
						
						MsgSearchListModel model = new MsgSearchListModel();
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						model.setKeyID(id);
						model.setContent(content);
						modelLsit.add(model);
					}
				}
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
		return modelLsit;
	}

	/**
	 * 根据msgID 删除 chatmsg 是单条还是全部
	 * @param msgID  存入 消息的ID  对于全部删除  则传null
	 * @param isOne  true 单条 false 全部
	 */
	public synchronized void delChatMsg(String userID,boolean isOne,String operID,String msgID) {
		
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		try {
			// The single delete removes by msgID alone. It then re-reads the newest remaining
			// user-chat row for operID so the last-message row can follow it.
			if (isOne) { //单条删除
				sqLiteDatabase.delete(TABLE_NAME, "msgID=?", new String[] {msgID});
				Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "operID=? and chatType=?", new String[]{operID,"0"}, null, null, "_id desc","0"+","+1);
				String content = "";
				String time = "";
				int msgType = 0;
				if (cursor.getCount() >0) {
					while (cursor.moveToNext()) {
						content = cursor.getString(cursor.getColumnIndex("content"));
						msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
						time = cursor.getString(cursor.getColumnIndex("time"));
					}
					// If the newest remaining row has empty content, the last-message row is left
					// unchanged. If no row remains, it is deleted.
					if (!TextUtils.isEmpty(content)) {
						TableLastMsg.getInstance().updateLastMsgContent(sqLiteDatabase, operID,0,content,msgType,time);
					}
				}else{
					TableLastMsg.getInstance().delLastMsg(sqLiteDatabase, operID,0);
				}
				cursor.close();
			}else{
				// Clearing a whole user chat also removes its last-message row and its
				// TableChatSet entry, all in one transaction.
				sqLiteDatabase.delete(TABLE_NAME, "operID=? and chatType=?", new String[] {operID,"0"});
//				顺时删除 TableLast 表的消息
				TableLastMsg.getInstance().delLastMsg(sqLiteDatabase, operID,0);
//				删除 置顶消息
				TableChatSet.getInstance().delSetInfo(operID, 0, sqLiteDatabase);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
	}
	
	/**
	 * 描述:删除与 operID 的所有用户聊天消息
	 */
	public synchronized void delChatMsg(SQLiteDatabase sqLiteDatabase,String operID) {
		// Runs on the caller's database with no transaction or close of its own; the caller must
		// manage both.
		sqLiteDatabase.delete(TABLE_NAME, "operID=? and chatType=?", new String[] {operID,"0"});
	}
	
/**
 * 描述:删除客服 聊天记录
 */
public synchronized void delServiceMsg(String userID,boolean isOne,String operID,String msgID) {
		
		// Service-chat counterpart of delChatMsg, using chatType 2.
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		try {
			if (isOne) { //单条删除
				sqLiteDatabase.delete(TABLE_NAME, "msgID=?", new String[] {msgID});
				Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "operID=? and chatType=?", new String[]{operID,"2"}, null, null, "_id desc","0"+","+1);
				String content = "";
				String time = "";
				if (cursor.getCount() >0) {
					while (cursor.moveToNext()) {
						content = cursor.getString(cursor.getColumnIndex("content"));
						time = cursor.getString(cursor.getColumnIndex("time"));
					}
					if (!TextUtils.isEmpty(content)) {
					// The message type handed to the last-message row is always 0 here, whatever
					// the newest remaining row's type is.
					TableLastMsg.getInstance().updateLastMsgContent(sqLiteDatabase, operID,2,content,0,time);
					}
				}else{
					TableLastMsg.getInstance().delLastMsg(sqLiteDatabase, operID, 2);
				}
				cursor.close();
			}else{
				sqLiteDatabase.delete(TABLE_NAME, "operID=? and chatType=?", new String[] {operID,"2"});
//				顺时删除 TableLast 表的消息
				TableLastMsg.getInstance().delLastMsg(sqLiteDatabase, operID,2);
//				删除 置顶消息
				TableChatSet.getInstance().delSetInfo(operID, 2, sqLiteDatabase);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
	}


	/**
	 * 描述: 根据msgID 更新消息的内容
	 */
	public synchronized void updateMsgContent(String userID,String msgID,String content) {
		
		// Only this table's content changes; the last-message row is not touched.
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(CONTENT, content);
			sqLiteDatabase.update(TABLE_NAME, values, "msgID=?",new String[]{msgID});
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
	}
	
	/**
	 * 描述:更新 消息发送状态
	 *
	 * 0 默认  1失败  2成功正在发送中  3已达到
	 */
	public synchronized void updateMsgSendState(String userID,String msgID,int sendState) {
		
		// Changes sendState here only; TableLastMsg's copy of the send state is not updated.
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(SEND_STATE, sendState);
			sqLiteDatabase.update(TABLE_NAME, values, "msgID=?",new String[]{msgID});
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
	}
	
	/**
	 * 语音播放状态   0未播放 1已播放
	 */
	public synchronized void updateVoicePlayState(String userID,String msgID) {
		
		// Always sets the state to 1 (played); nothing here resets it to 0.
		SQLiteDatabase sqLiteDatabase = manager.getDatabase(userID);
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(PLAY_STATE,1);
			sqLiteDatabase.update(TABLE_NAME, values, "msgID=?",new String[]{msgID});
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		manager.closeDatabase(sqLiteDatabase);
	}
	
	/** *
	 * 阅读状态   0未读 1已阅
	 * @param isOne true 单条      需要msgID   false 全部        operID：用户id
	 * @param  msgID：信息id
	 */
	public synchronized void updateMsgReadState(SQLiteDatabase sqLiteDatabase,String operID,Boolean isOne, String msgID) {

			// Uses the caller's database with no transaction or close. isOne is a Boolean, so
			// passing null throws NullPointerException on unboxing.
			ContentValues values = new ContentValues();
			values.put(READ_STATE, 1);
			if (isOne) {
				sqLiteDatabase.update(TABLE_NAME, values, "msgID=?",new String[]{msgID});
			}else{
				// The bulk branch marks only unread user-chat (type 0) rows of operID as read.
				String selection = "operID=? and chatType=? and readState=?";
				String selectionArg [] = {operID,"0","0"};
				sqLiteDatabase.update(TABLE_NAME, values, selection,selectionArg);
			}
	}
}
