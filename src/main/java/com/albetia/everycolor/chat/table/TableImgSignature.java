/*
 * Keeps one signature string per (operID, type) pair in t_img_signature inside each user's
 * database. setImgSignature looks for the pair and updates it or inserts a new row,
 * getImgSignature reads it back, and clean empties the table. The first two use the DbManager
 * open, transaction and close pattern; clean deletes without an explicit transaction.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;

/**
 * 图片签名
 */
public class TableImgSignature {
	/**
	 * Holds the single instance despite its name; it is built lazily in getInstance.
	 */
	private static TableImgSignature tableLock;
	private static DbManager manager;
	public static final String SQL_INFO = "create table if not exists t_img_signature(_id integer primary key autoincrement,"
			+ "type integer," 
			+ "operID varchar(50),"
			+ "signature varchar(50))";
	public static final String TABLE_NAME = "t_img_signature";
	/**
	 * The index columns follow the operID-then-type filter used by both lookups.
	 */
	public static final String INDEX_INFO = "create index if not exists index_name on t_img_signature (operID,type)";
	private final String OPER_ID = "operID";
	private final String TYPE="type";
	private final String SIGNATURE = "signature";

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static TableImgSignature getInstance() {
		if (tableLock == null || manager == null) {
			tableLock = new TableImgSignature();
			manager = DbManager.getInstance();
		}
		return tableLock;
	}

	/**
	 * 获取指定操作的签名
	 * 
	 * @param usid
	 * @param row
	 * @param type
	 * 
	 * @return
	 */
	public synchronized String getImgSignature(String usid, String row, String type) {
		// Returned as "" when no row matches; if duplicate rows exist, the last one read wins.
		String state = "";
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		try {
			// type is bound as text, but SQLite's integer affinity on the column converts a
			// numeric string such as "3" before comparing, so it still matches the stored value.
			Cursor cursor = db.query(TABLE_NAME, null, OPER_ID + "=? and "
					+ TYPE + "=?", new String[] { row, type }, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					state = cursor.getString(cursor.getColumnIndex(SIGNATURE));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		return state;
	}

	/**
	 * 设置图片签名
	 * @param usid
	 * @param row
	 * @param sinoture
	 * @param type
	 */
	public synchronized void setImgSignature(String usid,
			String row, String sinoture, String type) {
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, null, OPER_ID + "=? and "
					+ TYPE + "=?", new String[] { row, type }, null, null, null);
			ContentValues values;
			// Any existing row counts as a hit, and the update then rewrites the signature of
			// every row with this pair.
			if (cursor.getCount() > 0) {
				values = new ContentValues();
				values.put(SIGNATURE, sinoture);
				db.update(TABLE_NAME, values, OPER_ID + "=? and " + TYPE + "=?",
						new String[] { row, type });
			} else {
				values = new ContentValues();
				values.put(OPER_ID, row);
				values.put(SIGNATURE, sinoture);
				values.put(TYPE, type);
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 清空
	 * @param usid
	 */
	public synchronized void clean(String usid) {
		SQLiteDatabase db = manager.getDatabase(usid);
		// Runs without an explicit transaction, so the delete commits on its own before the
		// database is closed.
		db.delete(TABLE_NAME, null, null);
		manager.closeDatabase(db);
	}
}
