/*
 * Lets a group member edit the group's info, transfer the group, or dissolve or leave it, and
 * picks which of these to offer by the member_duty of the group passed in as the "model" extra.
 * Edit and transfer open child pages for a result. Dissolve and leave are confirmed in a dialog,
 * then run a server call on a worker thread. On success that thread notifies the chat layer and
 * deletes the local group records, and it always posts the result code to the handler.
 * processHandlerMsg then runs on the UI thread to show a toast and, on success, broadcast the
 * removal and close pages. Edited info returned by the edit page is kept and handed back to the
 * caller when the user leaves by either back control.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.GroupInfoEditModel;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 群主管理页面
 */
public class GroupManagerActivity extends HHBaseActivity implements View.OnClickListener{

	//解散群
	private static final int DISSOLVE_GROUP = 0;
	//退群
	private static final int REMOVE_MEMBER = 1;
	/**
	 * Request code for the transfer page; a RESULT_OK answer from it also ends this page.
	 */
	private final int GROUP_TRANSFER = 3;
	/**
	 * Request code for the edit page; the model it returns is kept in editModel.
	 */
	private final int GROUP_INFO = 4;
	
	/**
	 * Group read from the "model" extra; its member_duty is read without a null check, so the
	 * extra must be present.
	 */
	private GroupInfoModel model;
	private TextView editTextView,sureTextView,backTextView,transferTextView;

	/**
	 * Stays null until the edit page returns RESULT_OK; only a non-null value is passed back to
	 * the caller on exit.
	 */
	private GroupInfoEditModel editModel;
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_manager, null);
		editTextView = (TextView) getViewByID(view, R.id.tv_manager_edit);//编辑
		transferTextView = (TextView) getViewByID(view, R.id.tv_host_transfer);//转让
		sureTextView = (TextView) getViewByID(view, R.id.tv_sure);//解散群
		return view;
	}

	@Override
	public void initValues() {
		//设置标题
		setPageTitle(R.string.group_manager);
		// The cast requires the top bar to use the default manager, whose back view gets this
		// page's click handler.
		HHDefaultTopViewManager topViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		backTextView = topViewManager.getBackTextView();
		
		// A duty of "4" shrinks the page to a single leave button; the same test later picks the
		// dialog text and the action run.
		model = (GroupInfoModel) getIntent().getSerializableExtra("model");
		//如果不是群主，将按钮修改为退群，隐藏编辑和转让按钮
		if(model.getMember_duty().equals("4")){
			editTextView.setVisibility(View.GONE);
			transferTextView.setVisibility(View.GONE);
			sureTextView.setText(R.string.group_remove);
		}
	}

	@Override
	public void initListeners() {
		editTextView.setOnClickListener(this);
		transferTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		backTextView.setOnClickListener(this);
	}

	/**
	 * 各种点击事件的抽取
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_manager_edit://编辑
			Intent intent = new Intent(getPageContext(), GroupInfoEditActivity.class);
			intent.putExtra("model", model);
			startActivityForResult(intent, GROUP_INFO);
			break;
		case R.id.tv_host_transfer://转让
			Intent transferIntent = new Intent(getPageContext(),GroupTransferActivity.class);//跳到群转让页面
			// The transfer page receives only the group id and name, wrapped in a
			// TransferParaModel, not the whole group model.
			TransferParaModel para = new TransferParaModel(model.getGroup_id(), model.getGroup_name());
			transferIntent.putExtra("model", para);
			startActivityForResult(transferIntent, GROUP_TRANSFER);
			break;
		case R.id.tv_sure://解散群
			showDelDialog();
			break;
		// Top back button: if an edit came back, return it as RESULT_OK so the caller can refresh;
		// otherwise no result is set.
		case R.id.hh_tv_top_back:
			if(editModel != null){
				Intent backIntent = new Intent();
				backIntent.putExtra("model", editModel);
				setResult(RESULT_OK,backIntent);
			}
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//-1表示成功返回
		if(resultCode == RESULT_OK ){
			// After a successful transfer this page closes too and tells its caller to reload
			// through the is_update flag.
			if(requestCode == GROUP_TRANSFER){//群转让
				Intent intent = new Intent();
				intent.putExtra("is_update", true);
				setResult(RESULT_OK,intent);
				finish();
			}else if(requestCode == GROUP_INFO){
				// Only the latest edit is kept; a second edit replaces the first.
				editModel = (GroupInfoEditModel) data.getSerializableExtra("model");
			}
		}
	}

	/**
	 * 显示解散群/退群的对话框
	 */
	private void showDelDialog() {
		DialogUtils.showOptionDialog(getPageContext(), model.getMember_duty().equals("4")?getString(R.string.quit_exit_group):getString(R.string.quit_del_group),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog mDialog, View v) {
						// The dialog closes before the work starts; the same duty test as the
						// dialog text decides between leaving and dissolving.
						mDialog.dismiss();
						if(model.getMember_duty().equals("4")){
							exitGroup();
						}else {
							dissolveGroup();
						}
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog mDialog, View v) {
						mDialog.dismiss();
					}
				}, true);

	}

	/**
	 * 解散群聊
	 */
	private void dissolveGroup(){
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				//获取用户ID
				String userId = UserInfoUtils.getUserID(getPageContext());
				// Blocking server call on the worker thread; only code 100 counts as success here,
				// and the chat notice is sent before the local rows are removed.
				String json = GroupDataManager.dissolveGroup(model.getGroup_id(), userId);
				int code = JsonParse.getResponceCode(json);
				if (code == 100) {
					RequestMsgManager.destoryGroup(model.getGroup_id(), UserInfoUtils.getUserLoginName(getPageContext()));
					DbManager.getInstance().dissolveGroup(userId, model.getGroup_id());
				}
				// The code is posted even on failure so that processHandlerMsg can dismiss the
				// progress dialog.
				Message handlerMessage = getNewHandlerMessage();
				handlerMessage.what = DISSOLVE_GROUP;
				handlerMessage.arg1 = code;
				sendHandlerMessage(handlerMessage);
			}
		}).start();
	}

	/**
	 * 退群
	 */
	private void exitGroup() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserInfoUtils.getUserID(getPageContext());
				//将自己移出群里
				String json = GroupDataManager.removeGroupMember(model.getGroup_id(), userId,"0");
				int code = JsonParse.getResponceCode(json);
				// Leaving succeeds on code 108, not 100, and then clears the same local records
				// that dissolving clears.
				if(code == 108){
					RequestMsgManager.leaveGroup(false, model.getGroup_id(), UserInfoUtils.getUserLoginName(getPageContext()));
					DbManager.getInstance().dissolveGroup(userId, model.getGroup_id());
				}
				Message handlerMessage = getNewHandlerMessage();
				handlerMessage.what = REMOVE_MEMBER;
				handlerMessage.arg1 = code;
				sendHandlerMessage(handlerMessage);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every posted message, so the progress dialog closes whatever the outcome.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case DISSOLVE_GROUP:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.dissolve_su);
				// Other screens listening for this action receive the group id; pages are then
				// closed through HHActivityUtils with the argument 3, and this page finishes.
				Intent intent = new Intent("action_dissolve_group");
				intent.putExtra("group_id", model.getGroup_id());
				sendBroadcast(intent);
				HHActivityUtils.getInstance().closeActivity(3);
				finish();
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_contect_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.group_host_no);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.dissolve_fa);
				break;
			}
			break;
		case REMOVE_MEMBER:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
				break;
			// In the leave branch, code 100 only shows a toast and keeps the page open; only 108
			// broadcasts and closes.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_su);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.host_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.self_no);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_self_no);
				break;
			case 107:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_fa);
				break;
			case 108:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_su);
				Intent exitIntent = new Intent("action_dissolve_group");
				exitIntent.putExtra("group_id", model.getGroup_id());
				sendBroadcast(exitIntent);
				HHActivityUtils.getInstance().closeActivity(3);
				finish();
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_fa);
				break;
			}
		break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the top back button and returns true, so the
		// default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(editModel != null){
				Intent backIntent = new Intent();
				backIntent.putExtra("model", editModel);
				setResult(RESULT_OK,backIntent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
