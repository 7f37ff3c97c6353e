/*
 * Shows the user settings screen, where most rows open another screen, the cache row shows and
 * clears cached data, and the sure view offers to log out. The cache size shown is the sum of the
 * two cache locations, divided by 1024 and passed to ClearUtils for display. The clear dialog can
 * either wipe both locations and broadcast "action_clear_cache", or wipe only the file cache and
 * show what remains. processHandlerMsg is empty because nothing in this class posts handler
 * messages.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.ClearUtils;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHFileUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 类描述:用户设置界面   
 */
public class UserSettingActivity extends HHBaseActivity implements View.OnClickListener {

	private TextView noticeTextView, noDisturbTextView, payPwdTextView, loginPwdTextView, clearTextView,
			aboutTextView, sureTextView;
	private RelativeLayout clearLayout;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_setting, null);
		noticeTextView = getViewByID(view, R.id.tv_user_msg_notice);
		noDisturbTextView = getViewByID(view, R.id.tv_user_msg_nodisturb);
		payPwdTextView = getViewByID(view, R.id.tv_user_pay_pwd);
		loginPwdTextView = getViewByID(view, R.id.tv_user_login_pwd);
		clearLayout = getViewByID(view, R.id.rl_user_clear);
		clearTextView = getViewByID(view, R.id.tv_user_clear);
		aboutTextView = getViewByID(view, R.id.tv_user_about);
		sureTextView = getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.user_set);
		// The two sizes are summed, then divided by 1024 with integer division before display;
		// e.g. 3000 + 2000 = 5000 shows as 4.
		long value = HHFileUtils.getFileSize(ConstantParam.BASE_CACHR_DIR)
				+ HHFileUtils.getFileSize(ConstantParam.DB_SAVE_CACHE);
		ClearUtils.getInstance().setValueToView(getPageContext(), value / 1024, clearTextView);
	}

	@Override
	public void initListeners() {
		noticeTextView.setOnClickListener(this);
		noDisturbTextView.setOnClickListener(this);
		payPwdTextView.setOnClickListener(this);
		loginPwdTextView.setOnClickListener(this);
		// The row layout and its text view both route to the clear-cache case, so a tap on either
		// opens the same dialog.
		clearLayout.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_msg_notice:
			// 消息通知
			Intent msgNotice = new Intent(getPageContext(), UserMsgNotifyActivity.class);
			startActivity(msgNotice);
			break;
		case R.id.tv_user_msg_nodisturb:
			// 消息免打扰
			Intent msgNodistrub = new Intent(getPageContext(), UserMsgNoDistrubActivity.class);
			startActivity(msgNodistrub);
			break;
		case R.id.tv_user_pay_pwd:
			// 支付密码设置
			Intent payPwd = new Intent(getPageContext(), UserSetPayPwdActivity.class);
			startActivity(payPwd);
			break;
		case R.id.tv_user_login_pwd:
			// 登录密码设置
			Intent loginPwd = new Intent(getPageContext(), UserEditPwdActivity.class);
			startActivity(loginPwd);
			break;
		// rl_user_clear falls through into tv_user_clear on purpose.
		case R.id.rl_user_clear:
		case R.id.tv_user_clear:
			// 清理缓存
			showClearDialog();
			break;
		case R.id.tv_user_about:
			// 关于我们
			Intent aboutUs = new Intent(getPageContext(), UserAboutUsActivity.class);
			startActivity(aboutUs);
			break;
		case R.id.tv_sure:
			//退出登录
			showExitDialog();
			break;
		}
	}

	/**
	 * 展示清除缓存对话框
	 */
	private void showClearDialog() {
		// The first listener handles the option that also removes chat data, and the second
		// handles the option that keeps it.
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_chat),
				new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						// 清除聊天数据
						dialog.dismiss();
						// The database cache is deleted directly, and ClearUtils.clear then
						// handles the file cache and refreshes clearTextView.
						HHFileUtils.deleteFile(ConstantParam.DB_SAVE_CACHE);
						ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, clearTextView, getPageContext(), true);
						// Broadcasting lets any receiver registered for this action react to the
						// cached chat data being removed.
						Intent intent=new Intent("action_clear_cache");
						sendBroadcast(intent);
					}
				}, new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						// 只清除文件缓存,保留聊天数据
						dialog.dismiss();
						// Only the file cache goes; the size of the database cache that remains is
						// read again and shown with the same /1024 scaling as initValues.
						HHFileUtils.deleteFile(ConstantParam.BASE_CACHR_DIR);
						long descache=HHFileUtils.getFileSize(ConstantParam.DB_SAVE_CACHE);
						ClearUtils.getInstance().setValueToView(getPageContext(), descache/1024, clearTextView);
					}
				}, true);
	}
	
	/**
	 * 展示退出登录对话框
	 */
	private void showExitDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_exit),
				new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						// 退出登录
						dialog.dismiss();
						// The dialog is closed before exitLogin so it is not left attached while
						// logging out.
						UserInfoUtils.exitLogin(getPageContext(), true);
					}
				}, new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						// 点了取消
						dialog.dismiss();
					}
				}, true);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

}
