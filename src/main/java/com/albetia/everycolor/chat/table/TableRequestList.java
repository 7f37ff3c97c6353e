/*
 * Stores group join requests and group notices in one SQLite table inside the per-account database
 * chosen by huaxinName. It keeps the matching summary row in TableLastMsg in step with that table.
 * Rows with msgType above 20 make up the group-notice conversation (operID "group_notice",
 * chatType 3), and rows with msgType 20 or below make up the group-request conversation
 * ("group_request", chatType 4); every method relies on this split. Each public method opens the
 * database through DbManager, works inside one transaction and then closes the database. The two
 * list readers mark their side as read before they query it.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.GroupInviteListModel;
import com.albetia.everycolor.chat.model.GroupRequestListModel;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.RequestListModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

public class TableRequestList {

    public final static String TABLE_NAME  = "t_request_list";
    /**
     * The schema has no unique constraint on groupID, userID and msgType, so one row per key holds
     * only because the writers call dataIsExist before they insert.
     */
    public final static String SQL_INFO = "create table if not exists "
            + TABLE_NAME + "(_id integer primary key autoincrement,"
            + "requestType integer,groupID varchar(50),groupName varchar(50),"
            + "userID varchar(50),userName varchar(50),hxCode varchar(50),"
            + "msgType integer,msgContent varchar(50),msgTime varchar(50),"
            + "dealState integer,readState integer)";
    @SuppressWarnings("unused")
    private final String KEY_ID         = "_id";
    private final String REQUEST_TYPE   = "requestType";
    private final String GROUP_ID       = "groupID";
    private final String GROUP_NAME     = "groupName";
    private final String USER_ID        = "userID";
    private final String USER_NAME      = "userName";
    private final String HXCODE         = "hxCode";
    private final String MSG_TYPE       = "msgType";
    private final String MSG_TIME       = "msgTime";
    private final String MSG_CONTENT    = "msgContent";
    private final String DEAL_STATE     = "dealState";
    private final String READ_STATE     = "readState";

    /**
     * Both statics are shared by every caller, and getInstance rebuilds both when either one is
     * null, so the methods below may assume manager is set.
     */
    private static DbManager     manager   = null;
    private static TableRequestList tableRequestList = null;

    public static TableRequestList getInstance() {
        if (tableRequestList == null || manager == null) {
            tableRequestList = new TableRequestList();
            manager = DbManager.getInstance();
        }
        return tableRequestList;
    }

    /**
     * 插入群申请或者群通知信息
     */
    public synchronized void insertRequest(Context context,String huaxinName,RequestListModel request){
        // The summary model is filled in before the request row is written, so the unread count
        // reflects the rows already stored plus this request.
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();
        try{
            int unReadCount = 0;
            // The single argument "0" fills readState=?, so both counts only match rows that are
            // still unread.
            String[] selectionArgs = {"0"};
            String whereClause = "";
            MsgLastModel model = new MsgLastModel();
            model.setMsgID(request.getMsgID());// 设置msgID值
            // Types 23 to 31 go to the notice side and types 0 to 2 go to the request side. For
            // example, msgType 0 counts unread rows with msgType<=20.
            if (request.getMsgType() > 20) {
                model.setOperID("group_notice");// 设置对话者ID
                model.setChatType(3);// 设置聊天类型
                whereClause = "readState=? and msgType>20";

                unReadCount = manager.getCount(db, TABLE_NAME, whereClause,
                        selectionArgs);
            } else {
                model.setOperID("group_request");// 设置对话者ID
                model.setChatType(4);// 设置聊天类型
                whereClause = "readState=? and msgType<=20";

                unReadCount = manager.getCount(db, TABLE_NAME, whereClause,
                        selectionArgs);
            }
            model.setContent(request.getMsgContent());// 设置消息内容
            model.setMsgType(0);// 设置消息类型
            model.setTime(request.getMsgTime());// 设置消息时间
            // An empty sex value is stored as "0" in the serialized user info.
            TransferUserModel userObjects = new TransferUserModel(request.getUserID(),request.getUserName(),request.getHxCode(),TextUtils.isEmpty(request.getUserSex())?"0":request.getUserSex());
            model.setInfo(userObjects.toJson());// 设置对话者信息
            // For example, with 2 unread notices already stored, a new notice with readState 0
            // gives unreadCount 3, while readState 1 leaves it at 2.
            if (request.getReadState() == 0) {
                unReadCount += 1;//未读数量
            }
            model.setUnreadCount(unReadCount);// 设置未读数量
            model.setSendState(0);// 设置发送状态

            ContentValues values = new ContentValues();
            values.put(REQUEST_TYPE, request.getRequestType());
            values.put(GROUP_ID, request.getGroupID());
            values.put(GROUP_NAME, request.getGroupName());
            values.put(USER_ID, request.getUserID());
            values.put(USER_NAME, request.getUserName());
            values.put(HXCODE, request.getHxCode());
            values.put(MSG_TYPE, request.getMsgType());
            values.put(MSG_TIME, request.getMsgTime());
            values.put(DEAL_STATE, request.getDealState());
            values.put(READ_STATE, request.getReadState());
            // The text is built from the message type. Type 0 keeps the applicant's own text, and
            // the other listed types use localized strings formatted with the user name, refuse
            // reason or gap time. A type not listed in the switch stores an empty string. The
            // summary row keeps the raw content set earlier, not this text.
            String msgContent = "";
            switch (request.getMsgType()) {
                case 0://加入群请求
                    msgContent = request.getMsgContent();
                    break;
                case 1://同意加入群请求
                    msgContent = context.getString(R.string.format_request_agree);
                    break;
                case 2://拒绝加入群请求
                    if (TextUtils.isEmpty(request.getRefuseReason())) {
                        msgContent = String.format(context.getString(R.string.format_request_refause), request.getUserName());
                    }else {
                        msgContent = String.format(context.getString(R.string.format_request_refause_reason), request.getUserName(),request.getRefuseReason());
                    }
                    break;
                case 23://邀请加入群
                    msgContent = context.getString(R.string.hint_join_group);
                    break;
                case 24://同意加入群邀请
                    msgContent = String.format(context.getString(R.string.format_invite_agree), request.getUserName());
                    break;
                case 25://拒绝加入群邀请
                    if (TextUtils.isEmpty(request.getRefuseReason())) {
                        msgContent = String.format(context.getString(R.string.format_invite_refause), request.getUserName());
                    }else {
                        msgContent = String.format(context.getString(R.string.format_invite_refause_reason), request.getUserName(),request.getRefuseReason());
                    }
                    break;
                case 26://设置群主
                    msgContent = context.getString(R.string.hint_msg_set_host);
                    break;
                case 27://设置副群主
                    msgContent = context.getString(R.string.hint_msg_set_vice_host);
                    break;
                case 28://取消副群主
                    msgContent = context.getString(R.string.hint_msg_cancel_vice_host);
                    break;
                case 29://禁止发言
                    msgContent = String.format(context.getString(R.string.hint_msg_gap), request.getGapTime());
                    break;
                case 30://取消禁言
                    msgContent = context.getString(R.string.hint_msg_cancel_gap);
                    break;
                case 31://踢出群聊
                    msgContent = context.getString(R.string.remove_member_from_group);
                    break;
            }
            values.put(MSG_CONTENT, msgContent);
            // A matching row is updated in place, and only a new insert writes the summary row. A
            // repeat of the same group, user and type therefore leaves the last-message row and
            // its unread count as they were.
            String where = "groupID=? and userID=? and msgType=?";
            String[] whereArgs = new String[] { request.getGroupID(),request.getUserID(),"" + request.getMsgType() };
            if (manager.dataIsExist(db, TABLE_NAME, where, whereArgs)) {//存在则更新数据，不存在则插入数据
                db.update(TABLE_NAME, values, where, whereArgs);
            } else {
                db.insert(TABLE_NAME, null, values);

                // The summary is written on the same db inside the same transaction, so if the
                // transaction does not succeed it is rolled back together with the insert.
                TableLastMsg.getInstance().insertLastMsg(db, model);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }

    /**
     * 插入群邀请信息
     */
    public synchronized void insertGroupInviteList(Context context,String huaxinName,List<GroupInviteListModel> groupListFromServer){
        // A null list closes the database and returns before any transaction, leaving existing
        // rows untouched.
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        if (null == groupListFromServer) {
            manager.closeDatabase(db);
            return;
        }
        db.beginTransaction();
        try{
            // Pending invitations (requestType 1, msgType 23, dealState 2) are removed first, so
            // any the server no longer returns disappear. Rows with another dealState survive the
            // delete.
            db.delete(TABLE_NAME, REQUEST_TYPE+"=? and "+MSG_TYPE+"=? and "+DEAL_STATE+"=?",new String[]{"1","23","2"});
            for (GroupInviteListModel groupModel : groupListFromServer) {
                ContentValues values = new ContentValues();
                // readState is never set here, so new rows hold NULL and are not matched by the
                // readState=? filters that count or clear unread rows. No summary row is written
                // either.
                values.put(REQUEST_TYPE, 1);
                values.put(GROUP_ID, groupModel.getMsg_group_id());
                values.put(GROUP_NAME, groupModel.getMsg_group_name());
                values.put(USER_ID, groupModel.getInvitation_user_id());
                values.put(USER_NAME, groupModel.getInvitation_user_name());
                values.put(HXCODE, groupModel.getInvitation_huaxin_code());
                values.put(MSG_TYPE, 23);//邀请加入群
                values.put(MSG_CONTENT, context.getString(R.string.hint_join_group));
                values.put(MSG_TIME, groupModel.getInvitation_time());
                // Each server item is stored as pending. A row with the same key that was already
                // handled is overwritten, and its dealState goes back to 2.
                values.put(DEAL_STATE, 2);
                String where = REQUEST_TYPE+"=? and groupID=? and userID=? and msgType=?";
                String[] whereArgs = new String[] { "1",groupModel.getMsg_group_id(),groupModel.getInvitation_user_id(),"23" };
                if (manager.dataIsExist(db, TABLE_NAME, where, whereArgs)) {
                    db.update(TABLE_NAME, values, where, whereArgs);
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }

    /**
     * 根据userID获取群邀请列表
     */
    public synchronized List<GroupInviteListModel> getGroupInviteList(String huaxinName) {
        List<GroupInviteListModel> requstList = new ArrayList<GroupInviteListModel>();
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();

        try{
            // Clearing notice unread flags happens inside the same transaction before the query,
            // both in this table and in the summary row.
            updateMsgReadState(db, 3);//清除未读标示
            // msgTime is a varchar column, so the newest-first order is the text order of the
            // stored time strings.
            Cursor cursor = db.query(TABLE_NAME, null, REQUEST_TYPE+"=1 and "+MSG_TYPE+">20", null, null, null, MSG_TIME + " desc");
            int count = 0;
            if (cursor.getCount() > 0) {
                GroupInviteListModel groupModel = null;
                int msgType = 0;
                while (cursor.moveToNext()) {
                    groupModel = new GroupInviteListModel();
                    groupModel.setMsg_group_id(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
                    groupModel.setMsg_group_name(cursor.getString(cursor.getColumnIndex(GROUP_NAME)));
                    groupModel.setInvitation_time(cursor.getString(cursor.getColumnIndex(MSG_TIME)));
                    groupModel.setInvitation_user_id(cursor.getString(cursor.getColumnIndex(USER_ID)));
                    groupModel.setInvitation_user_name(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                    groupModel.setInvitation_huaxin_code(cursor.getString(cursor.getColumnIndex(HXCODE)));
                    groupModel.setDeal_state(cursor.getInt(cursor.getColumnIndex(DEAL_STATE)));
                    groupModel.setContent(cursor.getString(cursor.getColumnIndex(MSG_CONTENT)));
                    msgType = cursor.getInt(cursor.getColumnIndex(MSG_TYPE));
                    groupModel.setRequest_type(msgType);
                    // Types 26, 27 and 28 together contribute only their first row in time order.
                    // For example, rows of type 27, 23 and 26 in that order yield 27 and 23.
                    if (msgType == 26 || msgType == 27 || msgType == 28) {//设置群主或者副群主的通知只显示一条
                        if (count==0) {
                            requstList.add(groupModel);
                        }
                        count++;
                    }else {
                        requstList.add(groupModel);
                    }
                }
                cursor.close();
                requstList.size();
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
        return requstList;
    }
    
    /**
     * 插入群申请信息
     */
    public synchronized void insertGroupRequestList(String huaxinName,List<GroupRequestListModel> groupListFromServer){
        // Mirrors insertGroupInviteList for join applications: a null list returns early, pending
        // msgType 0 rows are replaced, and each server item is upserted as pending (dealState 2).
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        if (null == groupListFromServer) {
            manager.closeDatabase(db);
            return;
        }
        db.beginTransaction();
        try{
            db.delete(TABLE_NAME, REQUEST_TYPE+"=? and "+MSG_TYPE+"=? and "+DEAL_STATE+"=?",new String[]{"1","0","2"});
            for (GroupRequestListModel groupModel : groupListFromServer) {
                ContentValues values = new ContentValues();
                values.put(REQUEST_TYPE, 1);
                values.put(GROUP_ID, groupModel.getGroup_id());
                values.put(GROUP_NAME, groupModel.getGroup_name());
                values.put(USER_ID, groupModel.getUser_id());
                values.put(USER_NAME, groupModel.getNick_name());
                // The hxCode column holds the applicant's login name from the server model.
                values.put(HXCODE, groupModel.getLogin_name());
                values.put(MSG_TYPE, 0);//申请加入群
                values.put(MSG_CONTENT, groupModel.getApply_verify_msg());
                values.put(MSG_TIME, groupModel.getApply_time());
                values.put(DEAL_STATE, 2);
                String where = REQUEST_TYPE+"=? and groupID=? and userID=? and msgType=?";
                String[] whereArgs = new String[] { "1",groupModel.getGroup_id(),groupModel.getUser_id(),"0" };
                if (manager.dataIsExist(db, TABLE_NAME, where, whereArgs)) {
                    db.update(TABLE_NAME, values, where, whereArgs);
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }
    
    /**
     * 根据userID获取群申请列表
     */
    public synchronized List<GroupInviteListModel> getGroupRequestList(String huaxinName) {
        List<GroupInviteListModel> requstList = new ArrayList<GroupInviteListModel>();
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();
        try{
            // Marks the request side read in this table and in the summary before reading, inside
            // the same transaction.
            updateMsgReadState(db, 4);//清除未读标示
            // Returns every requestType 1 row on the request side, newest first by text order of
            // msgTime, with no collapsing of types.
            Cursor cursor = db.query(TABLE_NAME, null, REQUEST_TYPE+"=1 and "+MSG_TYPE+"<=20", null, null, null, MSG_TIME + " desc");
            if (cursor.getCount() > 0) {
                GroupInviteListModel groupModel = null;
                while (cursor.moveToNext()) {
                    groupModel = new GroupInviteListModel();
                    groupModel.setMsg_group_id(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
                    groupModel.setMsg_group_name(cursor.getString(cursor.getColumnIndex(GROUP_NAME)));
                    groupModel.setInvitation_time(cursor.getString(cursor.getColumnIndex(MSG_TIME)));
                    groupModel.setInvitation_user_id(cursor.getString(cursor.getColumnIndex(USER_ID)));
                    groupModel.setInvitation_user_name(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                    groupModel.setInvitation_huaxin_code(cursor.getString(cursor.getColumnIndex(HXCODE)));
                    groupModel.setDeal_state(cursor.getInt(cursor.getColumnIndex(DEAL_STATE)));
                    groupModel.setRequest_type(cursor.getInt(cursor.getColumnIndex(MSG_TYPE)));
                    groupModel.setContent(cursor.getString(cursor.getColumnIndex(MSG_CONTENT)));
                    requstList.add(groupModel);
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
        return requstList;
    }

    /**
     * 将群通知或群申请的未读信息清除
     */
    public synchronized void updateMsgReadState(SQLiteDatabase db,int chatType) {
        // Runs on the caller's open database and inside the caller's transaction, opening and
        // closing nothing itself. Every requestType is affected, not only 1.
        ContentValues values = new ContentValues();
        values.put(READ_STATE, 1);
        if (chatType == 3) {//群通知
            db.update(TABLE_NAME, values,"msgType>20 and " + READ_STATE + "=?",new String[] { "0" });
        } else if (chatType == 4) {//群申请
            db.update(TABLE_NAME, values,"msgType<=20 and " + READ_STATE + "=?",new String[] { "0" });
        }
        //更新最后消息表里的已读标记
        TableLastMsg.getInstance().updateMsgReadState(db, chatType == 3 ? "group_notice" : "group_request", chatType, false);
    }
    
    /**
     * 同意或拒绝群邀请
     */
    public synchronized void updateGroupInviteDealState(String huaxinName,String groupID,String agreeUserID,int requstType,int msgType,int dealType){
        // Sets dealState on the rows matching all four values; if none match, nothing changes. For
        // example, requstType 1 with msgType 23 marks an invitation. A row left at dealState 2
        // counts as pending and is deleted by the next server sync. The summary row is not
        // touched.
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();
        try{
            ContentValues values = new ContentValues();
            values.put(DEAL_STATE, dealType);
            String where = REQUEST_TYPE+"=? and groupID=? and userID=? and msgType=?";
            String[] whereArgs = new String[] { requstType+"",groupID,agreeUserID,msgType+"" };
            db.update(TABLE_NAME, values, where, whereArgs);
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }
    
    /**
     * 删除全部群申请消息
     */
    public synchronized void delGroupRequestMsg(String huaxinName,String msgID){
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();
        try{
            // Deletes every request-side row whatever its requestType. The summary row is removed
            // in the same transaction, so both go together or neither does.
            db.delete(TABLE_NAME, MSG_TYPE + "<=20", null);

            // 删除最后一次对话的消息
            TableLastMsg.getInstance().delLastMsg(db, "group_request", 4);

            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }
    
    /**
     * 删除全部群通知消息
     */
    public synchronized void delGroupNoticeMsg(String huaxinName,String msgID){
        SQLiteDatabase db = manager.getDatabase(huaxinName);
        db.beginTransaction();
        try{
            // Deletes every notice-side row and removes the "group_notice" summary row in the same
            // transaction.
            db.delete(TABLE_NAME, MSG_TYPE + ">20", null);

            // 删除最后一次对话的消息
            TableLastMsg.getInstance().delLastMsg(db, "group_notice", 3);

            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        manager.closeDatabase(db);
    }
}
