/*
 * Hosts the app's main screen, supplying the base class with four bottom tabs and their fragments,
 * creating the media cache folders, and watching for the account being signed in elsewhere. On
 * start it either shows a dialog with text from a push notification or asks the server for the
 * login state on a worker thread, then handles the reply in processHandlerMsg. Conflict broadcasts
 * and that reply both log the user out and open one shared dialog. The flags isShow, exist_login
 * and getui stop the dialog from being shown twice.
 */
package com.albetia.everycolor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.albetia.everycolor.chat.utils.ServiceUtils;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.receiver.NetBroadcastReceiver;
import com.albetia.everycolor.ui.frag.CommunityFragment;
import com.albetia.everycolor.ui.frag.ContactRelationFragment;
import com.albetia.everycolor.ui.frag.MsgListFragment;
import com.albetia.everycolor.ui.frag.UserCenterFragment;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.version.VersionUtils;
import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.ui.HHBaseMainActivity;
import com.brinonex.yaboshequ.R;

import java.io.File;

/**
 * 程序起始页面
 * 
 */
public class MainActivity extends HHBaseMainActivity implements NetBroadcastReceiver.netEventHandler {

	private final static String tag = MainActivity.class.getSimpleName();
	/**
	 * Message code posted by the login-state thread and matched in processHandlerMsg.
	 */
	private static final int GET_LOGIN_STATE = 0;
	/**
	 * Reused by showConflictDialog and set to null when the user confirms or the activity is
	 * destroyed, so the next call builds a fresh builder.
	 */
	private AlertDialog.Builder conflictBuilder;
	// 推送通知传过来下个界面的数据
	private boolean getui = false;
	// 其他登陆的标志
	private boolean exist_login = false;

	/**
	 * Set only by registerLocalBroadcastReceiver; the null check in
	 * unregisterLocalBroadcastReceiver relies on that.
	 */
	private LocalReceiver receiver;

	// 是否显示了冲突对话框
	private boolean isShow = false;

	@Override
	protected void initOther() {
		super.initOther();
		// 添加网络状态监听者
		NetBroadcastReceiver.mNetEventHandlers.add(this);

	}

	@Override
	public void initValues() {
		super.initValues();
		init();
		getui = getIntent().getBooleanExtra("getui", false);
		// A launch from a push notification skips the server login check and shows the intent's
		// "content" text at once.
		if (getui) {

			showConflictDialog(getIntent().getStringExtra("content"));

		} else {
			getLoginState();
		}
		// The receiver is registered after the first check has been started, so it only catches
		// later conflict broadcasts.
		registerLocalBroadcastReceiver();

	}

	@Override
	protected void onDestroy() {
		// 释放对象占用资源
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		super.onDestroy();
		unregisterLocalBroadcastReceiver();

	}

	/**
	 * 为首次登陆用户建立图片的缓存目录
	 */
	private void init() {
		getBaseTopLayout().removeAllViews();
		// mkdirs also creates any missing parent folders; the exists checks skip the work on later
		// launches.
		File imaFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!imaFile.exists()) {
			imaFile.mkdirs();
		}
		File vedioFile = new File(ConstantParam.VIDEO_CACHE_DIR);
		if (!vedioFile.exists()) {
			vedioFile.mkdirs();
		}
	}

	/**
	 * 获取底部导航栏的图
	 */
	@Override
	protected int[] getDrawableIDs() {
		// The order must match the string array from getItemNames and the positions in
		// getFragment: messages, contacts, community, mine.
		int[] drawableIDS = { R.drawable.selector_rb_main_msg, R.drawable.selector_rb_main_contact, R.drawable.selector_rb_main_community, R.drawable.selector_rb_main_mine };
		return drawableIDS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

	}

	/**
	 * 获取底部导航栏的文字
	 */
	@Override
	protected String[] getItemNames() {
		return getResources().getStringArray(R.array.main_bottom_text);
	}

	/**
	 * 获得底部导航栏的控件
	 */
	@Override
	protected RadioButton getItemStyle() {
		RadioButton button = new RadioButton(this);
		// Converts 5 dp to pixels for the current screen density, giving equal top and bottom
		// padding.
		int padding = HHDensityUtils.dip2px(this, 5);
		button.setPadding(0, padding, 0, padding);
		button.setTextColor(getResources().getColorStateList(R.color.selector_color_main_bottom_text));
		// setTextSize with one argument uses sp units.
		button.setTextSize(12);
		button.setBackgroundColor(Color.WHITE);
		return button;
	}

	@Override
	protected Fragment getFragment(int position) {
		Fragment fragment = null;
		// A position outside 0 to 3 returns null.
		switch (position) {
		case 0:
			fragment = new MsgListFragment();
			break;
		case 1:
			fragment = new ContactRelationFragment();
			break;

		case 2:
			fragment = new CommunityFragment();
			break;

		case 3:
			fragment = new UserCenterFragment();
			break;
		}
		return fragment;
	}

	@Override
	protected Drawable getMainBottomBackgroundDrawable() {
		return getResources().getDrawable(com.albetia.hhbaseutils.R.color.white);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerLocalBroadcastReceiver() {
		receiver = new LocalReceiver();
		IntentFilter filter = new IntentFilter();
		// 其他设备登陆
		filter.addAction("exist_login");
		filter.addAction("action_xmpp_conflict");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterLocalBroadcastReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 
	 获取用户的登陆状态，看是否在其他端登陆 getLoginState
	 */
	private void getLoginState() {
		// The network call runs off the main thread, and only the parsed response code is passed
		// back in msg.arg1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String device_token = UserInfoUtils.getToken(getPageContext());
				String result = UserDataManager.getLoginState(user_id, device_token);
				HHLog.i(tag, "getLoginState==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_LOGIN_STATE;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 账号在别处登陆
	 */
	private void showConflictDialog(String content) {

		String st = getResources().getString(R.string.logoff_notification);
		try {
			// When the builder is reused, each call overwrites its title, message and listeners.
			if (conflictBuilder == null)
				conflictBuilder = new AlertDialog.Builder(this);
			conflictBuilder.setTitle(st);

			conflictBuilder.setMessage(content);

			conflictBuilder.setPositiveButton(com.albetia.hhbaseutils.R.string.sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					conflictBuilder = null;
					HHActivityUtils.getInstance().getAliveActivity().clear();// 回到登录页面就能停留在消息 页面
					UserInfoUtils.jumpToLoginActivity(getPageContext());
				}
			});
			// With cancelable set to false, the back key and outside touches cannot close the
			// dialog; only the positive button does.
			conflictBuilder.setCancelable(false);
			conflictBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing isShow here allows a later conflict to show the dialog again.
					isShow = false;
				}
			});
			conflictBuilder.create().show();
		} catch (Exception e) {
			// Any exception while building or showing the dialog is only logged.
			HHLog.i(tag, "error==" + e.getMessage() + "==" + e.getClass());
		}

	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_LOGIN_STATE:
			// Code 101 means the account is signed in elsewhere. This is skipped if an exist_login
			// broadcast has already logged the user out.
			if (msg.arg1 == 101) {
				// 帐号在其他地方登录
				// 用户手动登录或者注册后不会弹出此对话框
				// 退出登录
				if (!exist_login) {
					UserInfoUtils.exitLogin(getPageContext(), false);
					if (!isShow) {
						isShow = true;
						showConflictDialog(getString(R.string.connect_conflict));
					}
				}
			} else if (msg.arg1 == 100) {
				// 检查更新版本
				VersionUtils.getInstence().updateNewVersion(getPageContext(), false);

				// Code 100 first checks for a new app version, then starts the message service if
				// it is not running. Any other code still starts the service.
				if (!ServiceUtils.isServiceWork(getPageContext(), "com.albetia.everycolor.chat.service.MessageReceiveService")) {
					ServiceUtils.startService(getPageContext(), true);
				}
			} else {
				if (!ServiceUtils.isServiceWork(getPageContext(), "com.albetia.everycolor.chat.service.MessageReceiveService")) {
					ServiceUtils.startService(getPageContext(), true);
				}
			}

			break;
		}

	}

	/**
	 * 连接服务器
	 */
	@Override
	public void onNetChange() {
		// Nothing is done unless the app-wide network flag reports a connection.
		if (EveryColorApplication.mNetWorkState) {
			if (!ServiceUtils.isServiceWork(getPageContext(), "com.albetia.everycolor.chat.service.MessageReceiveService")) {
				ServiceUtils.startService(getPageContext(), false);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到返回健退出操作，返回到手机Home页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens the home screen instead of finishing this activity, and returns
			// true so the base class does not handle the key.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 其他设备登陆的时候，进行账户被抢登陆的提醒
	 * 
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {

			case "exist_login":
				// Set before the finishing check, so a later 101 reply from the server does not
				// log the user out a second time.
				exist_login = true;
				// Skipped on a push-notification launch, because that path has already shown its
				// own dialog.
				if (!isFinishing() && !getui) {
					UserInfoUtils.exitLogin(getPageContext(), false);
					if (!isShow) {
						isShow = true;
						showConflictDialog(intent.getStringExtra("content"));
					}
				}
				break;

			case "action_xmpp_conflict":
				// Unlike exist_login, this always logs out, whatever getui is and even while
				// finishing, and the dialog shows the login-expired message.
				UserInfoUtils.exitLogin(getPageContext(), false);
				if (!isShow) {
					isShow = true;
					showConflictDialog(getString(R.string.login_expired));
				}
				break;
			}

		}
	}
}
