/*
 * Stores each user's group list in table t_group_list and answers lookups on it by group id. Most
 * methods get the database for the given user id from a shared DbManager. They run their query or
 * writes inside a transaction, end it in a finally block, and then pass the database to
 * closeDatabase. getGroupType reads a group's type and, when it is positive, asks TableChatRegex
 * for the matching regex text on the same open database. batchInsertGroup replaces the whole table
 * and then has TableGroupMemberList record the user's own duty and remarks in the same
 * transaction, so both tables commit or roll back together. delGroup works on a database the
 * caller already holds.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.ui.model.GroupRegexListModel;
import com.albetia.hhbaseutils.HHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息列表
 */
public class TableGroupList {
	/**
	 * Single shared instance, built lazily by getInstance.
	 */
	private static TableGroupList tableGroupList;
	/**
	 * DbManager shared by all methods to open, check and close the per-user databases.
	 */
	private static DbManager manager;
	/**
	 * groupID is not declared unique; the full delete in batchInsertGroup keeps one row per id
	 * only as long as the supplied list has no repeated ids.
	 */
	public static final String SQL_INFO = "create table if not exists t_group_list(_id integer primary key autoincrement,"
			+ "groupID varchar(50),"
			+ "groupName varchar(50),"
			+ "groupType integer,"
			+ "memberDuty varchar(50),"
			+ "groupBalance varchar(50),"
			+ "groupHost varchar(50),"
			+ "remarks varchar(50))";
	public static final String TABLE_NAME = "t_group_list";
	private final String KEY_ID = "_id";
	public static final String GROUP_ID = "groupID";
	private final String GROUP_NAME = "groupName";
	private final String GROUP_TYPE = "groupType";
	private final String MEMBER_DUTY = "memberDuty";
	private final String GROUP_BALANCE = "groupBalance";
	private final String GROUP_HOST = "groupHost";
	public static final String REMARKS = "remarks";

	public TableGroupList() {
	}

	/**
	 * Builds the instance and fetches DbManager on first use, or again if either static field is
	 * null; later calls return the same object.
	 */
	public static TableGroupList getInstance() {
		if (tableGroupList == null || manager == null) {
			tableGroupList = new TableGroupList();
			manager = DbManager.getInstance();
		}
		return tableGroupList;
	}

	/**
	 * 判断自己是否在群里
	 * 
	 * @param myID
	 * @param groupID
	 * @return
	 */
	public synchronized boolean isGroupMember(String myID, String groupID) {
		boolean result = false;
		SQLiteDatabase db = manager.getDatabase(myID);
		db.beginTransaction();
		try {
			// Membership is judged only by whether any row with this groupID exists in the table
			// of the database opened for myID.
			result = manager.dataIsExist(db, TABLE_NAME, GROUP_ID + "=?",
					new String[] { groupID });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		return result;
	}

	/**
	 * 获取群名称
	 * 
	 * @param myID
	 * @param groupID
	 * @return
	 */
	public synchronized String getGroupName(String myID, String groupID) {
		String result = "";
		SQLiteDatabase db = manager.getDatabase(myID);
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, new String[] { GROUP_NAME },
					GROUP_ID + "=?", new String[] { groupID }, null, null,
					null);
			// If several rows share the groupID, the loop leaves the last row's name in result.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					result = cursor.getString(cursor
							.getColumnIndex(GROUP_NAME));
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		// Falls back to the id itself when no row matched or the stored name is null or empty; for
		// example, id "1001" with no row returns "1001".
		if (!TextUtils.isEmpty(result)) {
			return result;
		} else {
			return groupID;
		}
	}

	/**
	 * 获取群类型
	 * 
	 * @param myID
	 * @param groupID
	 * @return
	 */
	public synchronized GroupRegexListModel getGroupType(String myID, String groupID) {
		// 0 doubles as "no row found", so an unknown group and a stored type of 0 both return a
		// model with its default fields.
		int type = 0;
		GroupRegexListModel model = new GroupRegexListModel();
		SQLiteDatabase db = manager.getDatabase(myID);
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, new String[] { GROUP_TYPE },
					GROUP_ID + "=?", new String[] { groupID }, null, null,
					null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					type = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE));
				}
			}
			cursor.close();
			HHLog.i("xiao", "getGroupType==" + type);
			//获取正则数组
			if (type > 0) {
				// Only positive types get a regex lookup; passing the open db lets TableChatRegex
				// read inside this same transaction.
				model.setGroup_type(type + "");
				model.setRegex_string(TableChatRegex.getInstance().getRegexByType(
						db, myID, type));
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		return model;
	}

	/**
	 * 获取本地群列表
	 * 
	 * @return
	 */
	public synchronized List<GroupListModel> getLocalGroupList(String myID) {
		// Stays null when the table is missing or has no rows, so callers must handle null rather
		// than an empty list; a table holding only the "-1" group yields an empty list instead.
		List<GroupListModel> list = null;
		SQLiteDatabase db = manager.getDatabase(myID);
		if (!manager.tableIsExist(db, myID, TABLE_NAME)) {// 如果该表未创建，说明没有群，则返回null
			manager.closeDatabase(db);
			return null;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
					null);
			if (cursor.getCount() > 0) {
				list = new ArrayList<GroupListModel>();
				GroupListModel model = null;
				while (cursor.moveToNext()) {
					// 有一个默认群“-1”，此处为了过滤掉这个群
					if (!cursor.getString(
							cursor.getColumnIndex(GROUP_ID)).equals("-1")) {
						model = new GroupListModel();
						// Only id and name are copied into the model; type, duty, balance, host
						// and remarks are not read here.
						model.setGroup_id(cursor.getString(cursor
								.getColumnIndex(GROUP_ID)));
						model.setGroup_name(cursor.getString(cursor
								.getColumnIndex(GROUP_NAME)));
						list.add(model);
					}
				}
				cursor.close();
				model = null;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		return list;
	}

	/**
	 * 批量插入群成员信息（同时插入群和群成员的详细信息）
	 * 
	 * @param usid
	 * @param groupList
	 */
	public synchronized void batchInsertGroup(String usid, List<GroupListModel> groupList) {
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		// An empty list still wipes every group row, leaving the user in no groups; on this path
		// no member rows are touched.
		if (groupList.size() == 0) {
			db.delete(TABLE_NAME, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			manager.closeDatabase(db);
			return;
		}
		try {
			//清空旧的群数据
			db.delete(TABLE_NAME, null,	null);
			for (GroupListModel groupModel : groupList) {
				ContentValues values = new ContentValues();
				values.put(GROUP_ID, groupModel.getGroup_id());
				values.put(GROUP_NAME, groupModel.getGroup_name());
				// The type column is filled from getMsg_group_type, the value that getGroupType
				// later reads back.
				values.put(GROUP_TYPE, groupModel.getMsg_group_type());
				values.put(MEMBER_DUTY, groupModel.getMember_duty());
				values.put(REMARKS, groupModel.getMsg_remarks());
				values.put(GROUP_HOST,groupModel.getGroup_host());
				values.put(GROUP_BALANCE, groupModel.getMsg_balance());
				db.insert(TABLE_NAME, null, values);
			}
			//更新自己在各群里的成员信息
			TableGroupMemberList.getInstance().saveOrUpdateUserInfo(db, usid, groupList);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 删除某个群的信息
	 * 
	 * @param db
	 *            数据库实例
	 * @param groupId
	 *            群id
	 */
	public synchronized void delGroup(SQLiteDatabase db, String groupId) {
		// The caller owns db and its transaction; every row with this groupId is removed.
		db.delete(TABLE_NAME, GROUP_ID + "=?", new String[] { groupId });
	}
}
