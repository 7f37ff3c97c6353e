/*
 * Stores one account's chat settings as rows keyed by an integer setType, each holding a state in
 * setValue and two strings in value1 and value2. getUserSet reads the requested types into a map
 * keyed by setType. saveUserSet writes a map of the same shape back, updating the row for a type
 * that already exists and inserting the others. Both methods open the puserID database from
 * DbManager and end with closeDatabase. Saving creates the table first; reading returns null while
 * tableIsExist reports no table.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.UserSetModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 用户设置
 *
 */
public class TableUserSet {

    public static final String TABLE_NAME = "t_user_set";
    /**
     * value3 and value4 are part of the schema but this class never writes or reads them.
     */
    public static final String SQL_INFO = "create table if not exists "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,setType integer,setValue integer,value1 varchar(50),value2 varchar(50),value3 varchar(50),value4 varchar(50))";
    // 字段名
    private final String KEY_ID = "_id", SET_TYPE = "setType",
            SET_VALUE = "setValue", VALUE1 = "value1", VALUE2 = "value2",
            VALUE3 = "value3", VALUE4 = "value4";
    private static TableUserSet tableUserSet;
    private static DbManager manager;

    public TableUserSet() {
    }

    public static TableUserSet getInstance() {
        if (tableUserSet == null || manager == null) {
            tableUserSet = new TableUserSet();
            manager = DbManager.getInstance();
        }
        return tableUserSet;
    }

    /**
     * 获取用户设置
     *
     * @param puserID 用户ID
     * @param types   查询的集合
     * @return 设置集合
     */
    public synchronized HashMap<Integer, UserSetModel> getUserSet(
            String puserID, String[] types) {
        SQLiteDatabase database = manager.getDatabase(puserID);
        HashMap<Integer, UserSetModel> map = null;
        // map stays null when the table is missing. It is an empty map when the table exists but
        // none of the types match, so callers have to handle both cases.
        if (manager.tableIsExist(database, puserID, TABLE_NAME)) {
            database.beginTransaction();
            try {
                map = new HashMap<Integer, UserSetModel>();
                // Each requested type is a separate query. A type string such as "5" matches rows
                // with setType 5 because the column has integer affinity. If one type has several
                // rows, the later row replaces the earlier one in the map, since both use the same
                // key.
                for (int i = 0; i < types.length; i++) {
                    Cursor cursor = database.query(
                            TABLE_NAME,
                            null,
                            SET_TYPE + "=?",
                            new String[]{types[i]}, null, null,
                            null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int setType = cursor.getInt(cursor
                                    .getColumnIndex(SET_TYPE));
                            UserSetModel model = new UserSetModel();
                            model.setState(cursor.getInt(cursor.getColumnIndex(SET_VALUE)));
                            model.setValue1(cursor.getString(cursor.getColumnIndex(VALUE1)));
                            model.setValue2(cursor.getString(cursor.getColumnIndex(VALUE2)));
                            // 存储进集合
                            map.put(setType, model);
                        }
                    }
                    cursor.close();
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        manager.closeDatabase(database);
        return map;
    }

    /**
     * 保存聊天设置
     *
     * @param puserID 用户ID
     * @param map     设置集合
     */
    public synchronized void saveUserSet(String puserID,
                                         HashMap<Integer, UserSetModel> map) {
        SQLiteDatabase database = manager.getDatabase(puserID);
        // 表不存在时创建
        database.execSQL(SQL_INFO);
        // A null or empty map writes nothing, but the database is still closed.
        if (map != null && !(map.isEmpty())) {
            database.beginTransaction();
            try {
                Set<Integer> keys = map.keySet();
                Iterator<Integer> it = keys.iterator();
                while (it.hasNext()) {
                    // Each entry is written by setType, keeping one row per type; value3 and
                    // value4 are left untouched. type + "" builds the query argument, so 3 becomes
                    // "3".
                    int type = it.next();
                    UserSetModel model = map.get(type);
                    ContentValues cv = new ContentValues();
                    cv.put(SET_TYPE, type);
                    cv.put(SET_VALUE, model.getState());
                    cv.put(VALUE1, model.getValue1());
                    cv.put(VALUE2, model.getValue2());
                    if (manager.dataIsExist(database, TABLE_NAME, SET_TYPE + "=?", new String[]{type + ""})) {
                        database.update(TABLE_NAME, cv, SET_TYPE + "=?", new String[]{type + ""});
                    } else {
                        database.insert(TABLE_NAME, null, cv);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        manager.closeDatabase(database);
    }

}
