/*
 * Builds the form fields for each account, profile, album, version and lottery-record call as a
 * string map, posts them to an endpoint name appended to SERVER_URL, and returns the raw response
 * text without parsing it. Most methods go through getResult, which posts the map and logs the
 * endpoint name with its response. The album, profile-edit, phone and detail calls post directly
 * and are not logged. The two upload calls use sendPostRequest_B_D, which takes a second map from
 * field name to local file path. Passwords arrive as plain text and are hashed with MD5.getMD5
 * here, and every method is static and keeps no state.
 */
package com.albetia.everycolor.data;

import android.content.Context;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.utils.MD5;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataManager {

	/**
	 * Log tag shared by getResult and editUserPhoto.
	 */
	private static final String tag = UserDataManager.class.getName();
	
	/** 接口地址 **/
	private static final String SERVER_URL = "http://service.example/";
	
	/**
	 * 买彩记录
	 * @param userID
	 * @param groupID
	 * @param pageIndex
	 * @return
	 */
	public static String getBettingRecordList(String userID,String groupID,int pageIndex){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);
		map.put("group_id", groupID);
		// The page number is sent as a decimal string, so page 2 becomes "2". The page size is
		// fixed at 30, as it is in getUserAlbumList.
		map.put("page", pageIndex+"");
		map.put("page_size", "30");
		return getResult("buylotteryrecordslist", map);
	}
	
	/**
	 * 根据用户ID获取验证码
	 * @param user_id
	 * @return
	 */
	public static String getVerifyCodeByUserID(String user_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		return getResult("getverifycodebyuserid", map);
	}
	
	/**
	 * 设置支付密码
	 * @param user_id
	 * @param verify_code
	 * @param login_pwd
	 * @param pay_pwd
	 * @return
	 */
	public static String setPayPwd(String user_id,String verify_code,String login_pwd,String pay_pwd){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("verify_code", verify_code);
		map.put("login_pwd", MD5.getMD5(login_pwd));
		// The pay password is hashed twice, as the MD5 of its own MD5 hex string, while the login
		// password next to it is hashed once. Changing either nesting changes the value the server
		// receives.
		map.put("withdrawals_pwd", MD5.getMD5(MD5.getMD5(pay_pwd)));
		return getResult("setwithdrawalspwd", map);
	}
	
	/**
	 * 查看登录状态
	 * @param user_id
	 * @param device_token
	 * @return
	 */
	public static String getLoginState(String user_id,String device_token) {
		// 拼接接口
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("device_token", device_token);
		// Every call in this class that sends device_type sends the same fixed "0".
		map.put("device_type", "0");
		return getResult("judgeloginstatus", map);
	}
	/**
	 * 忘记密码
	 * @param user_tel
	 * @param verify_code
	 * @param new_pwd
	 * @return
	 */
	public static String findPwd(String user_tel,String verify_code,String new_pwd) {
		// 拼接接口
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_tel", user_tel);
		map.put("verify_code", verify_code);
		// This identifies the account by phone number and verification code rather than user id,
		// and sends only the new password, hashed once.
		map.put("new_pwd", MD5.getMD5(new_pwd));
		return getResult("finduserpwd", map);
	}
	
	
	/**
	 * 将相册照片设为头像
	 * @param userID
	 * @param gallery_id
	 * @return
	 */
	public static String setUserPhoto(String userID,String gallery_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);
		map.put("gallery_id",gallery_id);
		// Posts directly instead of through getResult, so this response is not logged.
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"msguseralbumsetuserimage", map);
	}
	
	/**
	 * 删除照片
	 * @param userID
	 * @param gallery_ids
	 * @return
	 */
	public static String delUserAlbum(String userID,String gallery_ids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);
		// gallery_ids is forwarded as a single string, so any joining of several ids is up to the
		// caller.
		map.put("gallery_ids", gallery_ids);
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"deluseralbum", map);
	}
	/**
	 * 上传相册
	 * @param user_id
	 * @param imageList
	 * @return
	 */
	public static String uploadUserAlbum(String user_id,List<String> imageList){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		Map<String, String> fileMap = new HashMap<String, String>();
		// Each image is first compressed to fit within 1000 by 1000 at quality 70. If compression
		// fails, the original path is used, so every index still gets a field. Fields are named
		// image_0, image_1 and so on in list order. An empty list posts only user_id.
		for (int i = 0; i < imageList.size(); i++) {
			// The cache file name is "i" followed by the current time in milliseconds, placed
			// under IMAGE_SAVE_CACHE.
			String smallPath = ConstantParam.IMAGE_SAVE_CACHE+"i"+System.currentTimeMillis()+".jpg";
			boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imageList.get(i), 1000, 1000, smallPath, 70);
			if (flag) {
				fileMap.put("image_"+i, smallPath);
			}else{
				fileMap.put("image_"+i, imageList.get(i));
			}
		}
		// sendPostRequest_B_D posts the text fields and the files together in one request.
		String result = HHWebDataUtils.sendPostRequest_B_D(SERVER_URL+"adduseralbum", map, fileMap);
		return result;
	}
	/**
	 * 照片墙
	 * @param userID
	 * @return
	 */
	public static String getUserAlbumList(String userID,int pageIndex){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userID);
		map.put("page", pageIndex+"");
		map.put("page_size", "30");
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"getuseralbum", map);
	}
	/**
	 * 资料认证
	 * @param user_id
	 * @param region_id
	 * @param user_phone
	 * @param verify_code
	 * @return
	 */
	public static String editCertificatePhone(String user_id,String region_id,String user_phone,String verify_code){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("region_id", region_id);
		map.put("verify_code", verify_code);
		map.put("user_phone", user_phone);
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"userphoneedit", map);
	}
	
	/**
	 * 获取验证码
	 * @param user_tel
	 * @param mark
	 * @return
	 */
	public static String getVerifyCodeNew(String user_tel,String mark){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_tel", user_tel);
		map.put("mark",mark);
		return getResult("getverifycode", map);
	}
	
	/**
	 * 修改用户头像
	 * @param hxCode
	 * @param path
	 * @return
	 */
	public static String editUserPhoto(String hxCode,String path){
		Map<String, String> map = new HashMap<String,String>();
		// This call identifies the user by huaxin_code rather than user_id, and uploads the file
		// under the field name "user".
		map.put("huaxin_code", hxCode);
		Map<String, String> fileMap = new HashMap<String, String>();
		HHLog.i(tag, "path=="+path);
		fileMap.put("user", path);
		String result = HHWebDataUtils.sendPostRequest_B_D(SERVER_URL+"edituserimage", map, fileMap);
		HHLog.i(tag, "result=="+result);
		return result;
	}
	/**
	 * 修改用户信息
	 * @param user_id
	 * @param key_words
	 * @param type
	 * @return
	 */
	public static String editUserInfo(String user_id,String key_words,int type){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("key_words", key_words);
		// type is sent as its decimal string, so 3 becomes "3".
		map.put("type", type+"");
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"singleedituser", map);
	}
	
	
	/**
	 * 用户详情(获取自己信息)
	 * @param user_id
	 * @return
	 */
	public static String getUserInfoSelf(String user_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		// Differs from getUserInfo(String) only in the endpoint it calls.
		return getResult("getuserinfo", map);
	}
	/**
	 * 用户详情(获取简单用户信息)
	 * @param user_id
	 * @return
	 */
	public static String getUserInfo(String user_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		return getResult("getsimpleuserinfo", map);
	}
	
	/**
	 * 检查版本
	 * @return
	 */
	public static String checkVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// checkVersion and getNewVersion call the same endpoint and differ only in category, "1"
		// here and "0" there.
		map.put("category", "1");
		return getResult("checksoftversion", map);
	}
	
	/**
	 * 个人详情
	 * @param user_id
	 * @param id
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String getUserInfo(String user_id,String id,String la,String lo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("id", id);
		map.put("la", la);
		map.put("lo", lo);
		// The la and lo strings are forwarded unchanged. The call bypasses getResult, so it is not
		// logged.
		return HHWebDataUtils.sendPostRequest_B(SERVER_URL+"userdetailbyid", map);
	}
	
	/**
	 * 修改密码
	 * @param user_id
	 * @param old_pwd
	 * @param new_pwd
	 * @return
	 */
	public static String editPwd(String user_id,String old_pwd,String new_pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("old_pwd", MD5.getMD5(old_pwd));
		map.put("new_pwd", MD5.getMD5(new_pwd));
		return getResult("edituserpwd", map);
	}
	
	/**
	 * 用户登陆
	 */
	public static String userLogin(final Context context,String userName,String userPwd,String token){
		Map<String, String> map = new HashMap<String,String>();
		map.put("login_name", userName);
		map.put("login_pwd", MD5.getMD5(userPwd));
		// Login reads the coordinates stored for this context and sends them as la/lo. Both
		// register overloads send coordinates as lat/lng instead.
		map.put("la", UserInfoUtils.getLa(context));
		map.put("lo",UserInfoUtils.getLo(context));
		map.put("device_type", "0");
		map.put("device_token", token);
		String result = getResult("userlogin", map);
		return result;
	}
	
	
	/**
	 * 用户注册
	 * @param userName
	 * @param userPwd
	 * @param userGender
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String userRegister(String userName,String userPwd,String userGender,String la,String lo){
        Map<String, String> map = new HashMap<String,String>();
		map.put("login_name", userName);
		map.put("login_pwd", MD5.getMD5(userPwd));
		map.put("sex", userGender);
		map.put("device_type", "0");
		// This overload sends an empty device token and takes its coordinates as arguments rather
		// than reading them from the context.
		map.put("device_token", "");
		map.put("lat",la);
		map.put("lng",lo);
		return getResult("userregister", map);
		
	}
	/**
	 * 检测版本
	 * @return
	 */
	public static String getNewVersion(){
		Map<String, String> map = new HashMap<String,String>();
		map.put("category", "0");
		return getResult("checksoftversion", map);
		
	}

	/**
	 * 更新Token
	 * @param device_token
	 * @param user_id
	 * @return
	 */
	public static String updateToken(String device_token,String user_id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_token", device_token);
		map.put("user_id",user_id);
		map.put("device_type", "0");
		// GeTuiReceiver calls this on a background thread when a new client id differs from the
		// stored token.
		return getResult("updatedevicestate", map);
	}

	

	/**
	 * 用户注册
	 * @param userName
	 * @param userPwd
	 * @param userGender
	 * @param user_tel
	 * @param verify_code
	 * @return
	 */
	public static String userRegister(Context context,String userName,String userPwd, String token,String userGender,String user_tel,String verify_code){
		Map<String, String> map = new HashMap<String,String>();
		// This overload sends the name as nick_name rather than login_name, adds the phone and
		// verification code, and reads the coordinates from the context.
		map.put("nick_name", userName);
		map.put("login_pwd", MD5.getMD5(userPwd));
		map.put("sex", userGender);
		map.put("device_type", "0");
		map.put("device_token", token);
		map.put("lat", UserInfoUtils.getLa(context));
		map.put("lng", UserInfoUtils.getLo(context));
		map.put("user_tel", user_tel);
		map.put("verify_code", verify_code);
		return getResult("userregister", map);
	}

	
	
	/**
	 * 封装接口
	 * @param methodName
	 * @param map
	 * @return
	 */
	private static String getResult(String methodName,Map<String, String> map){
		// The endpoint is appended as given, and whatever sendPostRequest_B returns is logged and
		// handed back unchanged.
		String result = HHWebDataUtils.sendPostRequest_B(SERVER_URL+methodName, map);
		HHLog.i(tag, "result=="+methodName+"=="+result);
		return result;
	}
	
}
