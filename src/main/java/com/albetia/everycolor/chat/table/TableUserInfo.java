/*
 * Keeps the signed-in IM user's own profile in a table reached through the shared DbManager.
 * getInstance hands out one shared object together with the manager it uses. The save methods
 * create the table when tableIsExist reports it missing, write inside a transaction and then close
 * the database. The login-time save empties the table before inserting, so it leaves one row; the
 * profile save updates or inserts by userID and also stores album thumbnails. The readers loop
 * over every row and keep the last row's values.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.ui.model.LoginModel;
import com.albetia.everycolor.ui.model.CFriendInfoAlbumListModel;
import com.albetia.everycolor.ui.model.UserSimpleInfoModel;
import com.albetia.hhbaseutils.HHSystemUtils;

import java.util.List;

/**
 * 用户信息数据处理
 *
 */
public class TableUserInfo {
    public static final String TABLE_NAME = "t_user_info";// 表名
    /**
     * albumList holds the caret-joined thumbnail string built in the profile save; reserved1 to
     * reserved6 are neither written nor read by this class.
     */
    public static final String SQL_INFO = "create table if not exists "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,userID varchar(50),hxCode varchar(50),nickName varchar(50),sex integer,roleType integer,sign varchar(50),registerDate varchar(50),albumList varchar(10),reserved1 integer,reserved2 integer,reserved3 varchar(10),reserved4 varchar(10),reserved5 varchar(10),reserved6 varchar(10))";
    // 字段名
    private final String KEY_ID = "_id", USER_ID = "userID",
            HXCODE = "hxCode", NICK_NAME = "nickName",
            ROLE_TYPE = "roleType", SEX = "sex", SIGN = "sign",
            ALBUM_LIST = "albumList";
    /**
     * Both fields are static, so every caller of getInstance works through the same instance and
     * the same manager.
     */
    private static TableUserInfo tableUserInfo;
    private static DbManager manager;

    public TableUserInfo() {
    }

    public static TableUserInfo getInstance() {
        // Checking manager as well means a null manager is fetched again from
        // DbManager.getInstance, and a new instance replaces the old one at the same time.
        if (tableUserInfo == null || manager == null) {
            tableUserInfo = new TableUserInfo();
            manager = DbManager.getInstance();
        }
        return tableUserInfo;
    }

    /**
     * 保存IM用户信息
     *
     * @param model
     */
    public synchronized void saveUserInfo(LoginModel model) {
        // The login data becomes the only row: the table is created if needed, emptied, then given
        // one insert. Because all three steps share one transaction, a failure after the delete
        // rolls back to the previous row. albumList stays null here.
        SQLiteDatabase database = manager.getDatabase();
        database.beginTransaction();
        try {
            // 判断表是否存在
            if (!(manager.tableIsExist(database, model.getUser_id(),
                    TABLE_NAME))) {
                // SQL_INFO uses "if not exists", so running it when the table is already there
                // does no harm.
                database.execSQL(SQL_INFO);
            }
            // 清除表数据
            database.delete(TABLE_NAME, null, null);

            ContentValues cv = new ContentValues();
            cv.put(USER_ID, model.getUser_id());
            cv.put(HXCODE, model.getLogin_name());
            cv.put(NICK_NAME, model.getNick_name());
            cv.put(SEX, model.getSex());
            cv.put(ROLE_TYPE, model.getRole_type());
            cv.put(SIGN, model.getSignature());

            // 插入数据
            database.insert(TABLE_NAME, null, cv);
            // Only this call makes the work commit; if anything above throws, endTransaction in
            // finally rolls back the delete and the insert together.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * 保存IM用户信息
     *
     * @param model
     */
    public synchronized void saveUserInfo(UserSimpleInfoModel model) {
        // Unlike the login overload, existing rows are kept: the row whose userID matches is
        // updated, otherwise a new row is inserted.
        SQLiteDatabase database = manager.getDatabase();
        database.beginTransaction();
        try {
            // 判断表是否存在
            if (!(manager.tableIsExist(database, model.getUser_id(),
                    TABLE_NAME))) {
                database.execSQL(SQL_INFO);
            }

            ContentValues cv = new ContentValues();
            cv.put(USER_ID, model.getUser_id());
            cv.put(HXCODE, model.getLogin_name());
            cv.put(NICK_NAME, model.getNick_name());
            cv.put(SEX, model.getSex());
            cv.put(SIGN, model.getSignature());
            cv.put(ROLE_TYPE, model.getRole_type());
            // 保存相册信息
            String str = "";
            List<CFriendInfoAlbumListModel> list = model.getAlbum_result();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        str = list.get(i).getThumb_img();
                    } else {
                        str += "^" + list.get(i).getThumb_img();
                    }
                }
                cv.put(ALBUM_LIST, str);
            }

            // The same userID selection is passed to dataIsExist and to update, so the check and
            // the write target the same row.
            if (manager.dataIsExist(database, TABLE_NAME, USER_ID + "=?",
                    new String[]{model.getUser_id()})) {
                // 修改数据
                database.update(TABLE_NAME, cv, USER_ID + "=?",
                        new String[]{model.getUser_id()});
            } else {
                // 插入数据
                database.insert(TABLE_NAME, null, cv);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * 获取用户转发消息时用到的用户信息
     *
     * @return
     */
    public synchronized TransferUserModel getTransferUserInfo() {
        SQLiteDatabase database = manager.getDatabase();
        database.beginTransaction();
        // A fresh model is returned even when the table has no rows; its fields then keep the
        // model's own defaults.
        TransferUserModel model = new TransferUserModel();
        try {
            Cursor cursor = database.query(TABLE_NAME, new String[]{USER_ID,
                            NICK_NAME, HXCODE, SEX}, null, null, null, null,
                    null);
            if (cursor.getCount() > 0) {
                // When there are several rows, each pass overwrites the model, so the last row
                // wins. sex is read as an int and turned into text, so 1 becomes "1". jobName and
                // groupRemark are always set to empty strings.
                while (cursor.moveToNext()) {
                    model.setUserID(cursor.getString(cursor
                            .getColumnIndex(USER_ID)));
                    model.setUserName(cursor.getString(cursor
                            .getColumnIndex(NICK_NAME)));
                    model.setHxCode(cursor.getString(cursor
                            .getColumnIndex(HXCODE)));
                    model.setSex(cursor.getInt(cursor.getColumnIndex(SEX))
                            + "");
                    model.setJobName("");
                    model.setGroupRemark("");
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
        return model;
    }

    /**
     * 获取IM用户id
     *
     * @return 用户id
     */
    public synchronized String getUserID() {
        SQLiteDatabase database = manager.getDatabase();
        // The result is "" when the table check fails or no row exists; otherwise it is the userID
        // of the last row read.
        String userID = "";
        if (manager.tableIsExist(database, userID, TABLE_NAME)) {
            Cursor cursor = database.query(TABLE_NAME, new String[]{USER_ID},
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userID = cursor.getString(cursor.getColumnIndex(USER_ID));
                }
            }
        }
        return userID;
    }

    /**
     * 获取IM用户角色类型
     *
     * @return 角色类型
     */
    public synchronized String getUserRole() {
        SQLiteDatabase database = manager.getDatabase();
        // The role is kept in a variable named userID. roleType is an integer column read with
        // getString, so a stored 2 comes back as "2". The result is "" when there is no table or
        // no row.
        String userID = "";
        if (manager.tableIsExist(database, userID, TABLE_NAME)) {
            Cursor cursor = database.query(TABLE_NAME,
                    new String[]{ROLE_TYPE}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userID = cursor.getString(cursor.getColumnIndex(ROLE_TYPE));
                }
            }
        }
        return userID;
    }

    /**
     * 清空用户信息
     */
    public synchronized void clearUserInfo() {
        // Rows are deleted only when HHSystemUtils.isSDExist returns true; otherwise the call does
        // nothing. No transaction or table check is used here.
        if (HHSystemUtils.isSDExist()) {
            SQLiteDatabase database = manager.getDatabase();
            database.delete(TABLE_NAME, null, null);
            database.close();
        }
    }
}
