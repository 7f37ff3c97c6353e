/*
 * Keeps the signed-in user's profile, account credentials, token and location in one private
 * SharedPreferences file named by CONFIG_NAME, with the TableUserInfo and TableUserAccountInfo
 * singletons as a second store. Most single-value getters read the preference first, and when it
 * is empty they read the table and, if that gives a value, write it back so later reads hit the
 * preference. The account and token savers write both stores, while the reflective savers copy the
 * non-empty fields of a model into preferences, keyed by field name. exitLogin ties the cleanup
 * together: it reports the token in the background, wipes preferences except credentials, token
 * and location, clears the user table, stops the service, disconnects, and may open the login
 * screen.
 */
package com.albetia.everycolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.everycolor.LoginActivity;
import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.table.TableUserAccountInfo;
import com.albetia.everycolor.chat.table.TableUserInfo;
import com.albetia.everycolor.chat.utils.ServiceUtils;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.model.LoginConfig;
import com.albetia.everycolor.ui.model.LoginModel;
import com.albetia.everycolor.ui.model.UserSimpleInfoModel;

import java.lang.reflect.Field;

/**
 * 用户信息赋值类
 *
 */
public class UserInfoUtils {
	/**
	 * Preference keys; the reflective saveUserInfo overloads write under a model's field names, so
	 * only fields whose names equal one of these strings are read back by the getters.
	 */
	public static final String TOKEN = "token";
	public static final String USER_ID = "user_id";
	private static final String CONFIG_NAME = "EveryColor";
	public static final String LOGIN_NAME = "login_name";
	public static final String NICK_NAME = "nick_name";
	public static final String LO = "lo";
	public static final String LA = "la";
	public static final String USER_SEX = "sex";
	public static final String USER_ROLE_TYPE = "role_type";
	public static final String USER_SIGNATURE = "signature";// 用户签名
	public static final String USER_FEES = "fees";// 咨询费用
	public static final String USER_PHONE = "user_phone";
	public static final String USER_ALBUM = "album_result";
	public static final String USER_LAST_FOUR_DIGIT = "last_four_digit";
	/**
	 * 用户账户相关
	 */
	public static final String USER_ACCOUNT_PWD = "user_account_pwd";
	public static final String USER_ACCOUNT_NAME = "user_account_name";
	public static final String USER_ACCOUNT_LOGIN_NAME = "user_account_login_name";

	/**
	 * 获取个人信息
	 * 
	 * @param context
	 * @return
	 */
	public static TransferUserModel getUserInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				CONFIG_NAME, Context.MODE_PRIVATE);
		TransferUserModel tum = new TransferUserModel();
		tum.setUserID(preferences.getString(USER_ID, "0"));
		tum.setUserName(preferences.getString(NICK_NAME, ""));
		tum.setHxCode(preferences.getString(LOGIN_NAME, ""));
		tum.setSex(preferences.getString(USER_SEX, ""));
		tum.setJobName("");
		tum.setGroupRemark("");
		if (tum.isEmpty()) {
			tum = TableUserInfo.getInstance().getTransferUserInfo();
		}
		return tum;
	}

	/**
	 * 获取个人信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserSimpleInfoModel getUserSimpleInfo(Context context) {
		// Role type defaults to "1" when absent, unlike getUserRole, which returns "" in that
		// case.
		UserSimpleInfoModel tum = new UserSimpleInfoModel();
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		tum.setUser_id(sp.getString(USER_ID, ""));
		tum.setNick_name(sp.getString(NICK_NAME, ""));
		tum.setSex(sp.getString(USER_SEX, ""));
		tum.setLogin_name(sp.getString(LOGIN_NAME, ""));
		tum.setSignature(sp.getString(USER_SIGNATURE, ""));
		tum.setFees(sp.getString(USER_FEES, ""));
		tum.setUser_phone(sp.getString(USER_PHONE, ""));
		tum.setLast_four_digit(sp.getString(USER_LAST_FOUR_DIGIT, ""));
		tum.setRole_type(sp.getString(USER_ROLE_TYPE, "1"));
		return tum;
	}

	/**
	 * 设置账户的密码为空
	 * 
	 * @param context
	 */
	public static void clearUserPwd(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_ACCOUNT_PWD, "");
		editor.commit();
		TableUserAccountInfo.getInstance().updateUserPwd("");
	}

	/**
	 * 获取用户的账号信息，本地配置不完整时从数据库读取并回写
	 * 
	 * @param context
	 * @return
	 */
	public static LoginConfig getUserAccountInfo(Context context) {
		LoginConfig config = new LoginConfig();
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(sp.getString(USER_ACCOUNT_NAME, ""))
				|| TextUtils.isEmpty(sp.getString(USER_ACCOUNT_LOGIN_NAME, ""))
				|| TextUtils.isEmpty(sp.getString(USER_ACCOUNT_PWD, ""))) {
			config = TableUserAccountInfo.getInstance().getUserAccountInfo();
			if (!TextUtils.isEmpty(config.getUsername())
					&& !TextUtils.isEmpty(config.getPassword())) {
				SharedPreferences.Editor spEd = sp.edit();
				spEd.putString(USER_ACCOUNT_NAME, config.getUsername());
				spEd.putString(USER_ACCOUNT_LOGIN_NAME, config.getLoginname());
				spEd.putString(USER_ACCOUNT_PWD, config.getPassword());
				spEd.commit();
			}
		} else {
			config.setUsername(sp.getString(USER_ACCOUNT_NAME, ""));
			config.setLoginname(sp.getString(USER_ACCOUNT_LOGIN_NAME, ""));
			config.setPassword(sp.getString(USER_ACCOUNT_PWD, ""));
		}
		return config;
	}

	/**
	 * 清除用户所有信息,退出登录操作
	 * 
	 * @param context
	 *            上下文对象
	 * @param isJumpActivity
	 *            是否跳转到登录界面
	 */
	public static void exitLogin(Context context, boolean isJumpActivity) {
		// Started before resetUserInfo, but the token key survives the reset, so the background
		// getToken still finds it.
		updateToken(context);
		resetUserInfo(context);
		TableUserInfo.getInstance().clearUserInfo();
		// 停止服务
		ServiceUtils.stopService(context);
		// 断开连接
		ConnectionManager.getInstance().disconnectInThread();
		if (isJumpActivity) {
			jumpToLoginActivity(context);
		}
	}

	/**
	 * 跳转到登陆界面
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void jumpToLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("getui", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * * 获取用户ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserID(Context context) {
		String paramInfo = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
		// TextUtils.isEmpty also treats null as empty, so the else branch turns a null from the
		// table into "", and this getter never returns null.
		if (TextUtils.isEmpty(paramInfo)) {
			paramInfo = TableUserInfo.getInstance().getUserID();
			if (!TextUtils.isEmpty(paramInfo)) {
				UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_ID, paramInfo);
			} else {
				paramInfo = "";
			}
		}
		return paramInfo;
	}
	
	/**
	 * 获取用户角色
	 * @param context
	 * @return
	 */
	public static String getUserRole(Context context) {
		String paramInfo = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ROLE_TYPE);
		// Same preference-then-table lookup as getUserID, with write-back only for a non-empty
		// table value.
		if (TextUtils.isEmpty(paramInfo)) {
			paramInfo = TableUserInfo.getInstance().getUserRole();
			if (!TextUtils.isEmpty(paramInfo)) {
				UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_ROLE_TYPE, paramInfo);
			} else {
				paramInfo = "";
			}
		}
		return paramInfo;
	}

	/**
	 * * 获取用户的账号名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserLoginName(Context context) {
		// Reads the account login name, which is backed by TableUserAccountInfo rather than
		// TableUserInfo.
		String paramInfo = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ACCOUNT_LOGIN_NAME);
		if (TextUtils.isEmpty(paramInfo)) {
			paramInfo = TableUserAccountInfo.getInstance().getUserLoginName();
			if (!TextUtils.isEmpty(paramInfo)) {
				UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_ACCOUNT_LOGIN_NAME, paramInfo);
			} else {
				paramInfo = "";
			}
		}
		return paramInfo;
	}

	/**
	 * 保存或更新token到本地配置和数据库
	 * 
	 * @param context
	 * @param token
	 */
	public static void saveOrUpdateToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		// A null or empty token changes neither store; the commit below then writes an empty edit.
		if (!TextUtils.isEmpty(token)) {
			spEd.putString(TOKEN, token);
			TableUserAccountInfo.getInstance().saveOrUpdateToken(token);
		}
		spEd.commit();
	}

	/**
	 * * 获取token的值
	 * 
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {
		String paramInfo = UserInfoUtils.getUserInfo(context, UserInfoUtils.TOKEN);
		if (TextUtils.isEmpty(paramInfo)) {
			paramInfo = TableUserAccountInfo.getInstance().getToken();
			if (!TextUtils.isEmpty(paramInfo)) {
				UserInfoUtils.saveUserInfo(context, UserInfoUtils.TOKEN, paramInfo);
			} else {
				// When both stores are empty a token is created; this method does not store the
				// created value itself.
				paramInfo = CommonUtils.createToken(context);
			}
		}
		return paramInfo;
	}

	/**
	 * 保存用户的账号信息到本地配置和数据库
	 * 
	 * @param context
	 * @param config
	 *            LoginConfig
	 */
	public static void saveUserAccountInfo(Context context, LoginConfig config) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putString(USER_ACCOUNT_NAME, config.getUsername());
		spEd.putString(USER_ACCOUNT_LOGIN_NAME, config.getLoginname());
		spEd.putString(USER_ACCOUNT_PWD, config.getPassword());
		spEd.commit();
		TableUserAccountInfo.getInstance().saveUserAccountInfo(config);
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * Checks only the USER_ID preference, without the table fallback used by getUserID, so
	 * resetUserInfo makes this return false.
	 */
	public static boolean isLogin(Context context) {
		String userID = getSharedPreferences(context).getString(USER_ID, "");
		return !TextUtils.isEmpty(userID);
	}

	/**
	 * 获取当前登陆用户某个信息
	 * 
	 * @param context
	 *            上下文环境
	 * @param paramName
	 *            保存的信息名称
	 * @return paramValue 保存的值，如果没有则自动返回空字符串""
	 */
	public static String getUserInfo(Context context, String paramName) {
		// Returns "" for a missing key, which is what lets callers treat empty as absent.
		return getSharedPreferences(context).getString(paramName, "");
	}

	/**
	 * 保存用户某项信息
	 * 
	 * @param context
	 *            上下文环境
	 * @param paramName
	 *            某项参数信息名称
	 * @param paramValue
	 *            某项参数信息值
	 */
	public static void saveUserInfo(Context context, String paramName,
			String paramValue) {
		SharedPreferences.Editor edit = UserInfoUtils.getEditor(context);
		edit.putString(paramName, paramValue);
		edit.commit();
	}

	/**
	 * 将用户内修改的参数值写入本地配置
	 * 
	 * @param context
	 * @param temp
	 *            宿主实例类，内部必须是String型，否则无效
	 */
	public static void saveUserInfo(Context context, LoginModel temp) {
		if (temp != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					CONFIG_NAME, Context.MODE_PRIVATE);
			// getDeclaredFields covers only fields declared on the runtime class, not inherited
			// ones.
			Field[] fields = temp.getClass().getDeclaredFields();
			SharedPreferences.Editor editor = preferences.edit();
			try {
				for (Field f : fields) {
					f.setAccessible(true);
					// Null and empty values are skipped, so a model can add or overwrite keys but
					// never blank one. Non-String values are stored as their toString() text.
					if (f.get(temp) != null
							&& !TextUtils.isEmpty(f.get(temp).toString())) {
						editor.putString(f.getName(), f.get(temp).toString());
					}
				}
			} catch (Exception e) {
				// An exception ends the loop early, but the finally block still commits every
				// field put before it.
				e.printStackTrace();
			} finally {
				editor.commit();
			}
		}
	}

	/**
	 * 将用户内修改的参数值写入本地配置
	 * 
	 * @param context
	 * @param temp
	 *            宿主实例类，内部必须是String型，否则无效
	 */
	public static void saveUserInfo(Context context, UserSimpleInfoModel temp) {
		if (temp != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					CONFIG_NAME, Context.MODE_PRIVATE);
			// Same reflective copy as the LoginModel overload, applied to the simple-info model.
			Field[] fields = temp.getClass().getDeclaredFields();
			SharedPreferences.Editor editor = preferences.edit();
			try {
				for (Field f : fields) {
					f.setAccessible(true);
					if (f.get(temp) != null
							&& !TextUtils.isEmpty(f.get(temp).toString())) {
						editor.putString(f.getName(), f.get(temp).toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				editor.commit();
			}
		}
	}

	/**
	 * 清除用户的信息，保留token、账号信息和位置
	 * 
	 * @param mContext
	 *            上下文对象
	 */
	public static void resetUserInfo(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				CONFIG_NAME, Context.MODE_PRIVATE);
		// The kept values must be read before clear(), because the editor applies clear() before
		// the puts at commit time. Keys that were absent come back as "" entries.
		String token = sharedPreferences.getString(TOKEN, "");
		String user_tel = sharedPreferences.getString(USER_ACCOUNT_NAME, "");
		String login_name = sharedPreferences.getString(
				USER_ACCOUNT_LOGIN_NAME, "");
		String login_pwd = sharedPreferences.getString(USER_ACCOUNT_PWD, "");
		String la = sharedPreferences.getString(LA, "");
		String lo = sharedPreferences.getString(LO, "");
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.clear();
		edit.putString(TOKEN, token);
		edit.putString(USER_ACCOUNT_NAME, user_tel);
		edit.putString(USER_ACCOUNT_LOGIN_NAME, login_name);
		edit.putString(USER_ACCOUNT_PWD, login_pwd);
		edit.putString(LA, la);
		edit.putString(LO, lo);
		edit.commit();
	}

	/**
	 * 更新用户token（退出登录时调用）
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void updateToken(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread so the UserDataManager call does not block the caller; it
				// reads the token through getToken, so a missing token may be created here.
				UserDataManager.updateToken(getToken(context), "0");
			}
		}).start();
	}

	/**
	 * 获取用户纬度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 纬度，没有时返回"0"
	 */
	public static String getLa(Context context) {
		String userInfo = getUserInfo(context, LA);
		// An empty latitude is reported as "0" so callers always get a non-empty string.
		if (TextUtils.isEmpty(userInfo))
			userInfo = "0";
		return userInfo;
	}

	/**
	 * 获取用户经度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 经度，没有时返回"0"
	 */
	public static String getLo(Context context) {
		String userInfo = getUserInfo(context, LO);
		// Same "0" default as getLa, for longitude.
		if (TextUtils.isEmpty(userInfo))
			userInfo = "0";
		return userInfo;
	}
}
