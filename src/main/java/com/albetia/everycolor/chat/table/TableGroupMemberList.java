/*
 * Stores group members per user database in t_group_member, with rows keyed in practice by the
 * (groupID, userID) pair and indexed on it by INDEX_INFO. Methods that take only ids open the
 * user's database through DbManager, work inside a transaction and close it afterwards. Methods
 * that take a SQLiteDatabase (saveOrUpdateGroupMemberInfo, delGroupMember, saveOrUpdateUserInfo)
 * run on a database and transaction the caller already opened, as TableGroupList.batchInsertGroup
 * does. Writes check for an existing row with DbManager.dataIsExist and then update or insert,
 * instead of relying on a unique constraint. Several methods target the caller's own row by using
 * the passed user id both to open the database and as the userID filter.
 */
package com.albetia.everycolor.chat.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.ui.model.GroupMemberListModel;

import java.util.HashMap;
import java.util.List;

/**
 * 群成员信息表
 */
public class TableGroupMemberList {
	private static TableGroupMemberList tableGroupMemberList;
	private static DbManager manager;
	/**
	 * The table has no unique constraint on (groupID, userID); one row per pair is kept only by
	 * the check-then-write logic in this class.
	 */
	public static final String SQL_INFO = "create table if not exists t_group_member(_id integer primary key autoincrement,"
			+ "groupID varchar(50),"
			+ "userID varchar(50),"
			+ "userName varchar(50),"
			+ "hxCode varchar(50),"
			+ "sex integer,"
			+ "duty integer,"
			+ "job varchar(50),"
			+ "remarks varchar(50),"
			+ "isGag integer,"
			+ "gagTime varchar(50),"
			+ "gagStartTime varchar(50))";
	public static final String TABLE_NAME = "t_group_member";
	/**
	 * The column order matches the groupID-and-userID filters used here, and delGroupMember's
	 * groupID-only filter can still use it as the leading column.
	 */
	public static final String INDEX_INFO = "create index if not exists index_group_member on t_group_member (groupID,userID)";
	public static final String GROUP_ID = "groupID";
	public static final String USER_ID = "userID";
	private final String USER_NAME = "userName";
	private final String HXCODE = "hxCode";
	public static final String SEX = "sex";
	private final String DUTY = "duty";
	public static final String JOB = "job";
	public static final String REMARKS = "remarks";
	private final String IS_GAG = "isGag";
	private final String GAG_TIME = "gagTime";
	private final String GAG_START_TIME = "gagStartTime";
	private final String KEY_ID = "_id";

	public TableGroupMemberList() {
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static TableGroupMemberList getInstance() {
		// Same lazy setup as the other table classes: rebuilt when either static field is null.
		if (tableGroupMemberList == null || manager == null) {
			tableGroupMemberList = new TableGroupMemberList();
			manager = DbManager.getInstance();
		}
		return tableGroupMemberList;
	}

	/**
	 * 获取群成员的备注和职务
	 * 
	 * @param myUsid
	 * @param userID
	 * @param groupID
	 * @return
	 */
	public synchronized HashMap<String, String> getGroupMemberInfo(String myUsid, String userID, String groupID) {
		// Returns an empty map when no row matches; the keys are the public REMARKS and JOB
		// constants, and their values may be null when the columns are null.
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = manager.getDatabase(myUsid);
		db.beginTransaction();
		try {
			String selection = GROUP_ID + "=? and " + USER_ID + "=?";
			String[] selectionArgs = new String[] { groupID, userID };
			Cursor cursor = db.query(TABLE_NAME, new String[] { REMARKS, JOB },
					selection, selectionArgs, null, null, null);
			if (cursor.getCount() > 0) {
				// If duplicate rows exist, the last one read overwrites the earlier values.
				while (cursor.moveToNext()) {
					map.put(REMARKS,cursor.getString(cursor.getColumnIndex(REMARKS)));
					map.put( JOB,cursor.getString(cursor.getColumnIndex(JOB)));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
		return map;
	}

	/**
	 * 更新自己在群里的职位
	 * 
	 * @param usid
	 * @param groupID
	 * @param jobName
	 */
	public synchronized void updateGroupPosition(String usid, String groupID,
			String jobName) {
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		try {
			String whereClause = GROUP_ID + "=? and " + USER_ID + "=?";
			String[] whereArgs = new String[] { groupID, usid };
			// usid is both the database key and the userID filter, so only the caller's own row is
			// changed; if that row is missing nothing is written.
			if (manager.dataIsExist(db, TABLE_NAME, whereClause, whereArgs)) {
				ContentValues values = new ContentValues();
				values.put(JOB, jobName);
				db.update(TABLE_NAME, values, whereClause, whereArgs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 移除自己在群里的成员信息
	 * 
	 * @param usid
	 * @param groupID
	 */
	public synchronized void removeGroupMember(String usid, String groupID) {
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		try {
			String whereClause = GROUP_ID + "=? and " + USER_ID + "=?";
			String[] whereArgs = new String[] { groupID, usid };
			// Deletes only the caller's own row in this group; the group's row in t_group_list is
			// left in place.
			db.delete(TABLE_NAME, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 修改自己在群里的备注名
	 * 
	 * @param usid
	 * @param groupID
	 * @param remarkName
	 */
	public synchronized void updateGroupRemark(String usid, String groupID,
			String remarkName) {
		SQLiteDatabase db = manager.getDatabase(usid);
		db.beginTransaction();
		try {
			String whereClause = GROUP_ID + "=? and " + USER_ID + "=?";
			String[] whereArgs = new String[] { groupID, usid };
			// Same pattern as updateGroupPosition, writing the remarks column instead of job.
			if (manager.dataIsExist(db, TABLE_NAME, whereClause, whereArgs)) {
				ContentValues values = new ContentValues();
				values.put(REMARKS, remarkName);
				db.update(TABLE_NAME, values, whereClause, whereArgs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 批量插入群成员信息
	 * 
	 * @param myUsid
	 * @param groupID
	 * @param memberList
	 */
	public synchronized void batchInsertGroupMember(String myUsid, String groupID,
			List<GroupMemberListModel> memberList) {
		SQLiteDatabase db = manager.getDatabase(myUsid);
		db.beginTransaction();
		try {
			// A fresh ContentValues is built for each member so no field from the previous member
			// carries over.
			ContentValues values;
			String selection = GROUP_ID + "=? and " + USER_ID + "=?";
			String[] selectionArgs;
			for (GroupMemberListModel memberModel : memberList) {
				values = new ContentValues();
				// The groupID argument is stored on every row, whatever group the member models
				// may carry; the sex column is never written here.
				values.put(GROUP_ID, groupID);
				values.put(USER_ID, memberModel.getUser_id());
				values.put(USER_NAME, memberModel.getNick_name());
				values.put(HXCODE,memberModel.getLogin_name());
				values.put(DUTY,memberModel.getUser_duty());
				values.put(JOB, memberModel.getPosition_name());
				values.put(REMARKS, memberModel.getRemarks());
				values.put(IS_GAG,memberModel.getIs_gag());
				values.put(GAG_TIME, memberModel.getGag_time());
				values.put(GAG_START_TIME, memberModel.getGag_start_time());
				selectionArgs = new String[] { groupID,	memberModel.getUser_id() };
				// 判断群成员是否已经有数据了，有的话，就更新，否则，插入
				if (manager.dataIsExist(db, TABLE_NAME, selection, selectionArgs)) {
					db.update(TABLE_NAME, values, selection, selectionArgs);
				} else {
					db.insert(TABLE_NAME, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		manager.closeDatabase(db);
	}

	/**
	 * 保存或更新群成员信息
	 * 
	 * @param mydb
	 *            数据库实例
	 * @param context
	 */
	public synchronized void saveOrUpdateGroupMemberInfo(SQLiteDatabase mydb, BCMessage context) {
		ContentValues memberValues;
		String memberSelection;
		String[] memberSelectionArgs;
		// 有群成员，存储群成员信息
		memberValues = new ContentValues();
		// The group id comes from the message's para model and the member data from its user info.
		memberValues.put(GROUP_ID,context.getParaModel().getId());
		TransferUserModel userInfo = context.getUserInfo();
		memberValues.put(USER_ID, userInfo.getUserID());
		memberValues.put(USER_NAME,userInfo.getUserName());
		memberValues.put(HXCODE,userInfo.getHxCode());
		memberValues.put(JOB, userInfo.getJobName());
		memberValues.put(REMARKS,userInfo.getGroupRemark());
		memberSelection = GROUP_ID + "=? and " + USER_ID + "=?";
		memberSelectionArgs = new String[] { context.getParaModel().getId(),userInfo.getUserID() }; 
		// 判断群成员是否已经有数据了，有的话，就更新，否则，插入
		if (manager.dataIsExist(mydb, TABLE_NAME, memberSelection,memberSelectionArgs)) {
			mydb.update(TABLE_NAME, memberValues, memberSelection,memberSelectionArgs);
		} else {
			mydb.insert(TABLE_NAME, null, memberValues);
		}
	}

	/**
	 * 删除某个群的群成员信息
	 * 
	 * @param db
	 *            数据库实例
	 * @param groupId
	 *            群id
	 */
	public synchronized void delGroupMember(SQLiteDatabase db, String groupId) {
		// The caller owns db and its transaction; every member row of this group is removed.
		db.delete(TABLE_NAME, GROUP_ID + "=?", new String[] { groupId });
	}

	/**
	 * 保存或跟新自己在群里的信息（eg:是否在群里）
	 * @param db
	 * @param myUsid
	 * @param groupList
	 */
	public synchronized void saveOrUpdateUserInfo(SQLiteDatabase db, String myUsid, 
			List<GroupListModel> groupList) {
		ContentValues memberValues;
		String memberSelection;
		String[] memberSelectionArgs;
		for (GroupListModel groupModel: groupList) {
			memberValues = new ContentValues();
			// Only duty and remarks are set for an existing row; the rest of that row is left as
			// it was.
			memberValues.put(DUTY, groupModel.getMember_duty());
			memberValues.put(REMARKS, groupModel.getMsg_remarks());
			memberSelection = GROUP_ID + "=? and " + USER_ID + "=?";
			memberSelectionArgs = new String[] { groupModel.getGroup_id(), myUsid }; 
			// 判断群成员是否已经有数据了，有的话，就更新，否则，插入
			if (manager.dataIsExist(db, TABLE_NAME, memberSelection,
					memberSelectionArgs)) {
				db.update(TABLE_NAME, memberValues, memberSelection,
						memberSelectionArgs);
			} else { 
				// A new row gets just groupID, userID, duty and remarks; for example, a first call
				// for group "7" stores name, job and gag columns as null until
				// batchInsertGroupMember fills them.
				memberValues.put(GROUP_ID, groupModel.getGroup_id());
				memberValues.put(USER_ID, myUsid);
				db.insert(TABLE_NAME, null, memberValues);
			}
		}
	}
}
