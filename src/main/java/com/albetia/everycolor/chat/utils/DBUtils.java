/*
 * Builds a per-user database path, creating its root directory first when missing.
 */
package com.albetia.everycolor.chat.utils;

import com.albetia.everycolor.constant.ConstantParam;

import java.io.File;

public class DBUtils {

	/**
	 * 生成数据库文件的存储路径
	 * @return 返回存储的路径
	 */
	public static String getDatabasePath(String userID) {
		String rootPath = "";
		// The literal user_id selects a separate root; a null userID throws here.
		if (userID.equals("user_id")) {
			rootPath = ConstantParam.DB_SAVE_CACHE_USER;
		} else {
			rootPath = ConstantParam.DB_SAVE_CACHE;
		}
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		return rootPath + userID;
	}
}
