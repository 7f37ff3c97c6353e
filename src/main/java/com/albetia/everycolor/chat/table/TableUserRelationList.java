/*
 * Keeps one IM account's contact list: each row is another user keyed by userID, with nickname,
 * remark, sign, shorthand and a relationType string. Methods that take userID open that account's
 * database from DbManager and do their work inside a transaction. Most writes update the row with
 * a matching userID or insert a new one. Two writes differ: the order path only inserts users that
 * are missing and gives them type "4", and the relation update only changes rows that already
 * exist. Reads filter by relationType or userID and copy the rows into the app's models.
 * getUserInfo works on a database the caller passes in and neither opens nor closes it.
 * updateUserRemark also updates TableLastMsg within the same transaction.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.ChatSetModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户好友数据处理
 *
 */
public class TableUserRelationList {

    public static final String TABLE_NAME = "t_user_relation_list";// 表名
    /**
     * relationType is a varchar column, so every filter below compares it with string values such
     * as "2". lastLoginTime is never written by this class.
     */
    public static final String SQL_INFO = "create table if not exists "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,userID varchar(50),hxCode varchar(50),nickName varchar(50),remarks varchar(50),sex integer,sign varchar(50),lastLoginTime varchar(50),shorthand varchar(10),relationType varchar(10))";
    // 字段名
    private final String KEY_ID = "_id",
            USER_ID = "userID",
            HXCODE = "hxCode",
            NICK_NAME = "nickName",
            REMARKS = "remarks",
            SEX = "sex",
            SIGN = "sign",
            SHORTHAND = "shorthand",
            RELATION_TYPE = "relationType";
    /**
     * Static pair shared by all callers; getInstance fetches both again when either one is null.
     */
    private static TableUserRelationList tableUserRelationList;
    private static DbManager manager;

    public TableUserRelationList() {

    }

    public static TableUserRelationList getInstance() {
        if (tableUserRelationList == null || manager == null) {
            tableUserRelationList = new TableUserRelationList();
            manager = DbManager.getInstance();
        }
        return tableUserRelationList;
    }

    /**
     * 更新已存在用户的关系类型
     *
     * @param userID
     */
    public synchronized void updateUserRealtion(String userID, String operUserID, String relationType) {
        // Only a row that already exists is changed: its relationType is set, and userID is
        // rewritten with the same value. An unknown operUserID leaves the table untouched, and the
        // transaction still commits.
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(USER_ID, operUserID);
            cv.put(RELATION_TYPE, relationType);
            if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                    new String[]{operUserID})) {
                // 修改数据
                database.update(TABLE_NAME, cv, USER_ID + "=?",
                        new String[]{operUserID});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
    }

    /**
     * @param userID    IM用户ID
     * @param orderUser 订单中匹配到的用户信息
     */
    public synchronized void insertUserRelationForOrder(String userID, TransferParaModel orderUser) {
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(USER_ID, orderUser.getId());
            cv.put(HXCODE, orderUser.getHxCode());
            cv.put(NICK_NAME, orderUser.getName());
            // 用户不存在,则插入
            if (!manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                    new String[]{orderUser.getId()})) {
                // Users found in an order who are not yet stored are inserted with only id, hxCode
                // and nickname, plus relationType "4". An existing row is left as it is, so its
                // current relation type is not replaced by "4".
                cv.put(RELATION_TYPE, "4");
                // 插入数据
                database.insert(TABLE_NAME, null, cv);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
    }

    /**
     * 更新或插入好友信息
     */
    public synchronized void insertUserRelation(String userID,
                                                CFriendInfoModel friend) {
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(USER_ID, friend.getUser_id());
            cv.put(HXCODE, friend.getLogin_name());
            // When the nickname is null or empty, the login name is stored in its place;
            // batchInsertFriend follows the same rule.
            cv.put(NICK_NAME, TextUtils.isEmpty(friend.getNick_name()) ? friend.getLogin_name() : friend.getNick_name());
            cv.put(REMARKS, friend.getRemarks());
            cv.put(SEX, friend.getSex());
            cv.put(SIGN, friend.getSignature());
            cv.put(SHORTHAND, friend.getShorthand());
            // is_follow is stored as relationType, so getLocalFriendList, which filters on
            // relationType, lists this friend under that value.
            cv.put(RELATION_TYPE, friend.getIs_follow());

            if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                    new String[]{friend.getUser_id()})) {
                // 修改数据
                database.update(TABLE_NAME, cv, USER_ID + "=?",
                        new String[]{friend.getUser_id()});
            } else {
                // 插入数据
                database.insert(TABLE_NAME, null, cv);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
    }

    /**
     * 循环插入好友列表数据
     *
     * @param userID       IM用户ID
     * @param list         要插入的好友列表
     * @param relationType 要插入的好友列表的关系, -1 表示先删除全部数据
     */
    public synchronized void batchInsertFriend(String userID, List<GroupMemberRelationListModel> list, String relationType) {
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            // Old rows of the given relation are removed before the list is written back. "0" to
            // "3" delete only rows of that same type, "-1" empties the whole table, and any other
            // value deletes nothing, so the list is merged into the stored rows.
            switch (relationType) {
                case "1":
                    database.delete(TABLE_NAME, RELATION_TYPE + "=?", new String[]{"1"});
                    break;
                case "2":
                    database.delete(TABLE_NAME, RELATION_TYPE + "=?", new String[]{"2"});
                    break;
                case "0":
                    database.delete(TABLE_NAME, RELATION_TYPE + "=?", new String[]{"0"});
                    break;
                case "3":
                    database.delete(TABLE_NAME, RELATION_TYPE + "=?", new String[]{"3"});
                    break;
                case "-1": // 需要全部删除
                    database.delete(TABLE_NAME, null, null);
                    break;
            }

            // Each entry is matched by id, updating an existing row or inserting a new one, all in
            // the same transaction, so the delete and every write commit together or not at all.
            // If the list holds one id twice, the later entry's values remain. Each row's
            // relationType comes from the item's is_follow, not from the relationType argument.
            for (GroupMemberRelationListModel friend : list) {
                ContentValues cv = new ContentValues();
                cv.put(USER_ID, friend.getId());
                cv.put(HXCODE, friend.getLogin_name());
                cv.put(NICK_NAME, TextUtils.isEmpty(friend.getNick_name()) ? friend.getLogin_name() : friend.getNick_name());
                cv.put(REMARKS, friend.getRemarks());
                cv.put(SEX, friend.getSex());
                cv.put(SIGN, friend.getSignature());
                cv.put(SHORTHAND, friend.getShorthand());
                cv.put(RELATION_TYPE, friend.getIs_follow());

                if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                        new String[]{friend.getId()})) {
                    // 修改数据
                    database.update(TABLE_NAME, cv, USER_ID + "=?",
                            new String[]{friend.getId()});
                } else {
                    // 插入数据
                    database.insert(TABLE_NAME, null, cv);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
    }

    /**
     * 获取本地用户数据
     *
     * @param userID       IM用户ID
     * @param relationType 查询类别
     * @return
     */
    public synchronized List<GroupMemberRelationListModel> getLocalFriendList(String userID, String relationType) {
        // Returns null, not an empty list, when no row has the requested relationType. The
        // returned models do not get relationType or lastLoginTime.
        List<GroupMemberRelationListModel> userList = null;
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            Cursor cursor = database.query(TABLE_NAME, null, RELATION_TYPE + "=?", new String[]{relationType}, null, null, null);
            if (cursor.getCount() > 0) {
                userList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    GroupMemberRelationListModel model = new GroupMemberRelationListModel();
                    model.setId(cursor.getString(cursor
                            .getColumnIndex(USER_ID)));
                    model.setLogin_name(cursor.getString(cursor
                            .getColumnIndex(HXCODE)));
                    model.setNick_name(cursor.getString(cursor
                            .getColumnIndex(NICK_NAME)));
                    model.setRemarks(cursor.getString(cursor
                            .getColumnIndex(REMARKS)));
                    model.setSex(cursor.getInt(cursor.getColumnIndex(SEX)) + "");
                    model.setSignature(cursor.getString(cursor
                            .getColumnIndex(SIGN)));
                    model.setShorthand(cursor.getString(cursor
                            .getColumnIndex(SHORTHAND)));
                    userList.add(model);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
        return userList;
    }

    /**
     * 获取用户信息
     *
     * @param temp
     * @param database
     * @param puserID
     * @return
     */
    public synchronized ChatSetModel getUserInfo(ChatSetModel temp,
                                                 SQLiteDatabase database, String puserID) {

        // userID is not selected, because the caller already supplies it as puserID.
        String[] columns = {"t_user_relation_list.nickName",
                "t_user_relation_list.hxCode",
                "t_user_relation_list.remarks",
                "t_user_relation_list.sign",
                "t_user_relation_list.relationType",
                "t_user_relation_list.sex"};

        // The caller's model is filled in place and returned; if puserID has no row, temp comes
        // back unchanged. This method uses no transaction and does not close the database, which
        // stays the caller's to manage.
        Cursor cursor = database.query(TABLE_NAME, columns, USER_ID + "=?",
                new String[]{puserID}, null, null, null);
        // 判断用户数据是否为空
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                temp.setUserName(cursor.getString(cursor
                        .getColumnIndex(NICK_NAME)));
                temp.setHxCode(cursor.getString(cursor.getColumnIndex(HXCODE)));
                temp.setRemarks(cursor.getString(cursor
                        .getColumnIndex(REMARKS)));
                temp.setSign(cursor.getString(cursor.getColumnIndex(SIGN)));
                temp.setRelationState(cursor.getString(cursor
                        .getColumnIndex(RELATION_TYPE)));
                temp.setSex(cursor.getInt(cursor.getColumnIndex(SEX)) + "");
            }
            cursor.close();
        }
        return temp;
    }

    /**
     * 判断与该用户的关系类型是否为2
     *
     * @param userID  IM用户ID
     * @param puserID 对方的ID
     * @return true-存在关系类型为2的记录  false-不存在
     */
    public synchronized boolean isDefriend(String userID, String puserID) {
        // True only for a row that has both userID equal to puserID and relationType "2". The two
        // placeholders are bound in that order.
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=? and " + RELATION_TYPE + "=?",
                    new String[]{puserID, "2"})) {
                return true;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
        return false;
    }

    /**
     * 修改用户备注后更新好友列表和最近会话中的信息
     */
    public synchronized void updateUserRemark(String userID,
                                              TransferUserModel user) {
        // The new remark comes from user.getUserName and is written only for an existing contact.
        // TableLastMsg then updates recent conversations through the same handle inside the same
        // transaction, so both tables change together or neither does.
        SQLiteDatabase database = manager.getDatabase(userID);
        database.beginTransaction();
        try {
            // 更改好友列表中的备注信息
            if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                    new String[]{user.getUserID()})) {

                ContentValues cv = new ContentValues();
                cv.put(REMARKS, user.getUserName());
                // 修改数据
                database.update(TABLE_NAME, cv, USER_ID + "=?",
                        new String[]{user.getUserID()});
            }
            // 更改最近会话列表中的用户信息
            TableLastMsg.getInstance().updateMsgUserInfo(database, user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        manager.closeDatabase(database);
    }

}
