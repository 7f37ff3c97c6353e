/*
 * Handles push broadcasts. The payload branch reports arrival through PushManager, parses the
 * payload into a PushModel, and dispatches on its type: type "-1" forces a logout, type "0" shows
 * a notification with sound and vibration, and type "3" broadcasts a new balance. The client-id
 * branch stores the id and, for a logged-in user whose stored token differs, uploads it with
 * UserDataManager.updateToken on a background thread. Alerts combine the phone's ringer mode with
 * the user's settings from TableUserSet, where key 0 holds do-not-disturb, 1 sound and 2
 * vibration. The cached services and last alert time live in instance fields, so they persist only
 * while the same receiver instance is reused.
 */
package com.albetia.everycolor.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.everycolor.LoginActivity;
import com.albetia.everycolor.MainActivity;
import com.albetia.everycolor.chat.model.UserSetModel;
import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.UserSystemMsgListActivity;
import com.albetia.everycolor.ui.model.PushModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.igexin.sdk.PushManager;
import com.brinonex.yaboshequ.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GeTuiReceiver extends BroadcastReceiver {

	/**
	 * Looked up on the first onReceive together with vibrator. Only audioManager is null-checked,
	 * since both are always assigned at the same time.
	 */
	private AudioManager audioManager;
	
	/** 记录最后一次通知播放时间,防止重复播放 **/
	private long lastNotifiyTime = 0;
	/** 震动 **/
	private Vibrator vibrator;
	/** 系统铃声 **/
	private Ringtone ringtone = null;
	/** 聊天设置信息 **/
	private HashMap<Integer, UserSetModel> map;
	
	private static final String tag = GeTuiReceiver.class.getName();

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		if (audioManager == null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		Bundle bundle = intent.getExtras();
		Log.i(tag, "onReceive() action=" + bundle.getInt("action"));
		// The action extra selects the branch. If it is missing, getInt yields 0 and falls to
		// default.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");
			// 发送到达反馈
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Arrival feedback is sent before the payload is inspected, so it goes out even when
			// the payload is null or fails to parse.
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Log.i(tag, "第三方回执接口调用=="+(result?"成功":"失败"));
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				Log.i(tag, "receiver payload : " + data);
				// 收到透传消息后自行处理
				Log.i(tag, "data is:" + data);
				try {
					// Any exception raised while parsing or dispatching inside this try is logged
					// and swallowed, so a bad payload ends the broadcast quietly.
					PushModel model = HHModelUtils.setModelValues(
							PushModel.class, data, false);
					Log.i(tag, "model=="+(model==null?0:model));
					if (model != null) {
						// A null type makes the string switch throw NullPointerException, which
						// the catch below absorbs.
						switch(model.getType()){
						case "-1":
							//被挤下线
							if (!isMainActivity(context)){
								HHLog.i(tag, "isMainActivity=="+isMainActivity(context));
								Intent i  = new Intent(context, MainActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("getui", true);
								i.putExtra("content", model.getContent());
								context.startActivity(i);
							}
							Intent intentExitLogin = new Intent("exist_login");
							intentExitLogin.putExtra("content", model.getContent());
							context.sendBroadcast(intentExitLogin);
							break;
						case "0":
							//推送信息
							if (!isNoDisturb(context)) {
								// Both the notification and the alert are skipped while
								// do-not-disturb applies.
								sendNotify(context,model);
								viberateAndPlayTone(context);
							}
							break;
						case "3":
							// 更新用户余额
							Intent intentBalance = new Intent("action_update_balance");
							// The balance is forwarded exactly as the payload carried it.
							HHLog.i(tag, "balance=="+model.getBalance());
							intentBalance.putExtra("balance", model.getBalance());
							context.sendBroadcast(intentBalance);
							break;
							default:
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(tag, "error=="+e.getMessage()+"=="+e.getClass());
				}
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String cid = bundle.getString("clientid");
			Log.i(tag, "client id=="+cid);
			if(!TextUtils.isEmpty(cid)){
				// The comparison must read the previously stored token. Saving the new id first
				// would make them always equal, and the upload would never happen.
				if (UserInfoUtils.isLogin(context)&&!cid.equals(UserInfoUtils.getToken(context))) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The network call runs off the receiver's thread, and cid is captured
							// as an effectively final local.
							UserDataManager.updateToken(cid, UserInfoUtils.getUserID(context));
						}
					}).start();
				}
				//存储CID
				UserInfoUtils.saveOrUpdateToken(context, cid);
			}

			break;
		default:
			break;
		}


	}
	/**
	 * 判断MainActivity是否在最顶端
	 * @param context
	 * @return
	 */
	private boolean isMainActivity(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at the top activity of the most recent task and compares its fully qualified class
		// name. Renaming or moving MainActivity requires updating this string.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		final String currentActivity = cn.getClassName();
		return !TextUtils.isEmpty(currentActivity)&&currentActivity.equals("com.albetia.everycolor.MainActivity");
	}
	
	/**
	 * 发送通知
	 */
	private void sendNotify(Context context,PushModel model) {
		// 获取通知对象
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知对象
		Notification notification = new Notification(R.drawable.logo, "",
				System.currentTimeMillis());
		// 创建PendingIntent
		
		PendingIntent penddiingIntent = PendingIntent.getActivity(context, 0,
				getIntent(context,model),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 通知栏 标题 内容
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.logo).setWhen(notification.when)
				.setContentTitle(model.getTitle()).setContentText(model.getContent()).setContentIntent(penddiingIntent).build();
		// 点击后自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 根据用户设置设置铃声和震动
		notification = setAlarmParams(context, notification);
		// 显示通知
		nm.notify(1, notification);
	}
	
	/**
	 * Returns null when the type is empty, or when the user is logged in and the type is not "0".
	 * A logged-out user always gets LoginActivity with the getui flag.
	 */
	private Intent getIntent(Context context,PushModel model){
		Intent intent = null;
		String msgType = model.getType();
		if (!TextUtils.isEmpty(msgType)) {
			if (UserInfoUtils.isLogin(context)) {
				if (msgType.equals("0")) {
					intent = new Intent(context, UserSystemMsgListActivity.class);
				}
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}else {
				//清空退到登录页
				intent = new Intent(context,LoginActivity.class);
				intent.putExtra("getui", true);
				// CLEAR_TOP removes activities above an existing LoginActivity. NEW_TASK is needed
				// because the receiver's context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}
	
	/**
	 * 根据当前音量设置音效
	 * @param context
	 * @return
	 */
	private Notification setAlarmParams(Context context, Notification notification) {
		AudioManager volMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent mode clears both sound and vibration. Vibrate mode drops sound and adds default
		// vibration only if the user enabled it. Normal mode just adds the vibration when enabled.
		// Any other mode leaves the notification unchanged.
		switch (volMgr.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:// 静音
				notification.sound = null;
				notification.vibrate = null;
				break;
			case AudioManager.RINGER_MODE_VIBRATE://震动
				if (isVibrateOpen(context)) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				notification.sound = null;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				if (isVibrateOpen(context)) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				break;
		}
		return notification;
	}

	/** 用户是否开启震动 **/
	private boolean isVibrateOpen(Context context) {
		HashMap<Integer, UserSetModel> setMap = TableUserSet.getInstance()
				.getUserSet(UserInfoUtils.getUserID(context), new String[] { "2" });
		UserSetModel vModel = setMap == null ? null : setMap.get(2);
		// A missing vibration setting counts as enabled. The state is compared as a string, so
		// state 1 becomes "1".
		return vModel == null || "1".equals(vModel.getState() + "");
	}

	// ****************************** 判断是否勿扰 *********************************************//
	private boolean isNoDisturb(Context context){
		// These empty defaults mean a missing setting falls into the "not quiet" return below.
		String is_open = "";
		String startTimeStr = "";
		String endTimeStr = "";
		
		String userID = UserInfoUtils.getUserID(context);
		// Stored in the map field, which is overwritten on every call.
		map = TableUserSet.getInstance().getUserSet(userID, new String[] { "0" });
		if (null != map) {
			UserSetModel model = map.get(0);
			if (null != model) {
				is_open = model.getState() + "";
				startTimeStr = model.getValue1();
				endTimeStr = model.getValue2();
			}
		}

		// 未开启或时间未设置时不勿扰
		if(!"1".equals(is_open)||TextUtils.isEmpty(startTimeStr)||TextUtils.isEmpty(endTimeStr)){
			return false;
		}
		
		// 获取当前的时间
		Date date = new Date();
		// 时间格式化的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前的年月日
		String dateNowStr = sdf.format(date);
		
		// 开始时间字符串
		String startDateStr = dateNowStr + " " + startTimeStr;
		
		// Both HH:mm settings are joined to today's date before parsing, so the window is always
		// anchored to today.
		String endDateStr = dateNowStr + " " + endTimeStr;
		
		HHLog.i("wu", "startDateStr is ==" + startDateStr);
		HHLog.i("wu", "endDateStr is ==" + endDateStr);
		
		long startDateLong = HHFormatUtils.convertToMilliSecond(startDateStr,
				"yyyy-MM-dd HH:mm");
		long endDateLong = HHFormatUtils.convertToMilliSecond(endDateStr,
				"yyyy-MM-dd HH:mm");
		
		//开始时间大于结束时间，结束时间加一天
		boolean crossDay = false;
		if (startDateLong > endDateLong) {
			// With start 22:00 and end 07:00, start is later than end, so end moves to 07:00
			// tomorrow and crossDay is set.
			endDateLong = endDateLong + 24 * 60 * 60 * 1000;
			crossDay = true;
		}
		
		// 获取当前时间
		long nowDateLong = System.currentTimeMillis();
		
		// 开始时间小于当前时间并且结束时间大于当前时间
		if (startDateLong < nowDateLong && nowDateLong < endDateLong) {
			// For example, at 23:00 the time falls between today's 22:00 and tomorrow's 07:00.
			HHLog.i("cyb", "App 勿扰");
			return true;
		}
		// 跨天时，当天结束时间之前仍处于前一天开始的勿扰时段
		if (crossDay && nowDateLong < endDateLong - 24 * 60 * 60 * 1000) {
			// For example, at 03:00 the first test fails because 03:00 is before today's 22:00. It
			// is still before today's 07:00, so it stays in the window that started the previous
			// evening.
			HHLog.i("cyb", "App 勿扰");
			return true;
		}
		// The comparisons are strict, so a time exactly equal to the start or end is not quiet.
		return false;
	}

	// ************************************震动和铃声播放
	/** 播放声音和震动 **/
	public void viberateAndPlayTone(Context context) {
		// 判断时间是否是最后点击时间的一秒之后，主要是为了防止短时间多次收到消息
		if (System.currentTimeMillis() - lastNotifiyTime < 1000) {// 太频繁
			return;
		}
		// Defaults apply when no settings row exists: sound on, vibration on, and the system tone.
		String voice_name = "";
		String voice_is_open = "1";
		String vibrate_is_open = "1";
		String[] types = new String[] { "1", "2" };

		HashMap<Integer, UserSetModel> map = TableUserSet.getInstance()
				.getUserSet(UserInfoUtils.getUserID(context), types);
		if (map != null) {
			UserSetModel sModel = map.get(1);
			UserSetModel vModel = map.get(2);
			if (sModel != null) {
				voice_is_open = sModel.getState() + "";
				voice_name = sModel.getValue1();
			}
			if (vModel != null) {
				vibrate_is_open = vModel.getState() + "";
			}
		}
		try {
			// The timestamp is updated before the silent check, so even an arrival in silent mode
			// starts a new one-second window.
			lastNotifiyTime = System.currentTimeMillis();
			// 如果当前手机是静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				HHLog.i(tag, "系统静音");
				// 什么都不做
			} else {
				// 无论是震动还是普通都是要震动的
				if ("1".equals(vibrate_is_open)) {
					// Vibrates immediately for 180 ms, pauses 80 ms, then vibrates 120 ms. A
					// repeat index of -1 plays the pattern once.
					long[] pattern = { 0, 180, 80, 120 }; // OFF/ON/OFF/ON...
					vibrator.vibrate(pattern, -1);
				}
				if ("1".equals(voice_is_open)) {
					if (!TextUtils.isEmpty(voice_name)
							&& !voice_name.equals(context.getString(R.string.following_system))) {
						// A chosen tone other than the "following system" label is looked up by
						// title. Otherwise the default notification tone is used.
						ringtone = getRingtoneByTitle(voice_name, context);
					} else {
						Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						ringtone = RingtoneManager.getRingtone(context, notificationUri);
					}
					// ringtone keeps the latest tone, and it is started only if it is not already
					// playing. Any exception here is printed and ignored.
					if (!ringtone.isPlaying()) {
						ringtone.play();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scans notification ringtones in cursor order and returns the first whose title matches
	 * exactly, or null if none matches.
	 */
	private Ringtone getRingtoneByTitle(String title, Context context) {
		RingtoneManager rm = new RingtoneManager(context);
		rm.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor c = rm.getCursor();
		final int N = c.getCount();
		for (int i = 0; i < N; i++) {
			if (title.equals(rm.getRingtone(i).getTitle(context))) {
				return rm.getRingtone(i);
			}
		}
		return null;
	}

}
