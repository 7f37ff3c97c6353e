/*
 * Shows and edits the settings of a one-to-one chat with one contact: pin to top, do-not-disturb,
 * remark, chat history and the friend relation. Each data step runs on a new background thread
 * that reads or writes a local table or calls the server, then posts a handler message.
 * processHandlerMsg routes that message by its what code to update views, show toasts or send
 * broadcasts. The contact comes from the TransferParaModel extra "model", read in initOnCreate,
 * and its id keys every later table access and server call. The ChatSetModel that getChatSetInfo
 * loads is written on the worker thread and read on the UI thread only after GET_CHAT_SET arrives.
 */
package com.albetia.everycolor.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.ChatSetListModel;
import com.albetia.everycolor.chat.model.ChatSetModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.table.TableChatSet;
import com.albetia.everycolor.chat.table.TableUserRelationList;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.BaseRemarkSettingActivity;
import com.albetia.everycolor.ui.CFriendInfoActivity;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 聊天设置页面
 */
public class ChatSettingActivity extends HHBaseDataActivity implements View.OnClickListener{

	/**
	 * These what codes tell the worker results apart in processHandlerMsg; REMARK is instead the
	 * startActivityForResult request code, and EDIT_REMARK has the same value 1.
	 */
	private static final int GET_CHAT_SET = 0;
	private static final int SAVE_CHAT_SET = 2;
	private static final int OPER = 3;
	private static final int REMARK = 1;
	private static final int EDIT_REMARK = 1;
	private static final int CLEAR_RECORD = 4;
	private RelativeLayout infoLayout;
	private ImageView photoImageView;
	private TextView nameTextView, infoTextView, remarkTextView, lookTextView, clearTextView, sureTextView;
	
	/**
	 * 设置置顶聊天布局
	 */
	private LinearLayout topLayout;
	private CheckBox topCheckBox;
	
	/**
	 * 设置免打扰布局
	 */
	private LinearLayout freeDisturbLayout;
	private CheckBox freeDisturbCheckBox;
	
	/**
	 * 设置备注布局
	 */
	private LinearLayout remarkLayout;
	
	
	/**
	 * Every background operation dereferences this with getId(), so the "model" extra must be
	 * present in the launching intent.
	 */
	private TransferParaModel paraModel;
	/**
	 * Each row pairs a set type (0 for pin to top, 1 for do-not-disturb) with a value, and the
	 * value 1 means the option is on.
	 */
	private List<ChatSetListModel> chatSetModels;
	/**
	 * showHint acts only when this equals "-1" or "2"; with the initial empty string neither of
	 * its branches runs.
	 */
	private String operType = "";
	/**
	 * It may stay null or report isEmpty() when nothing is stored for this contact, and then the
	 * views keep their layout defaults.
	 */
	private ChatSetModel model;
	// 是否需要发送广播
	private boolean isNeedSendBroadcast = false;
	
	@Override
	public void onPageLoad() {
		getChatSetInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.chat_set);
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_chat_set, null);
		infoLayout = (RelativeLayout) getViewByID(view, R.id.rl_user_info);
		photoImageView = (ImageView) getViewByID(view, R.id.iv_user_image);
		nameTextView = (TextView) getViewByID(view, R.id.tv_user_name);
		infoTextView = (TextView) getViewByID(view, R.id.tv_user_info);
		
		topLayout = (LinearLayout) getViewByID(view, R.id.ll_top_chat);
		topCheckBox = (CheckBox) getViewByID(view, R.id.cb_top_chat);
		
		freeDisturbLayout = (LinearLayout) getViewByID(view, R.id.ll_free_disturb);
		freeDisturbCheckBox = (CheckBox) getViewByID(view, R.id.cb_free_disturb);
		
		remarkLayout = (LinearLayout) getViewByID(view, R.id.ll_my_card);
		remarkTextView = (TextView) getViewByID(view, R.id.tv_set_remark);
		
		lookTextView = (TextView) getViewByID(view, R.id.tv_chat_history_look);
		clearTextView = (TextView) getViewByID(view, R.id.tv_chat_history_clear);
		sureTextView = (TextView) getViewByID(view, R.id.tv_sure);
		
		return view;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public void initListeners() {
		infoLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		freeDisturbLayout.setOnClickListener(this);
		remarkTextView.setOnClickListener(this);
		lookTextView.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Until the background load has shown the page there is no avatar view; on later resumes
		// this refreshes the avatar after returning from another page.
		if (model != null && !model.isEmpty() && photoImageView != null) {
			loadUserPhoto();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The flag is set after the pin setting is saved and never cleared, so from then on every
		// stop sends "action_updata_last_msg".
		if (isNeedSendBroadcast) {
			Intent intent = new Intent("action_updata_last_msg");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure://删除好友
			showDelDialog();
			break;
		case R.id.rl_user_info://查看个人信息
			Intent intent = new Intent(getPageContext(), CFriendInfoActivity.class);
			intent.putExtra("id", paraModel.getId());
			startActivity(intent);
			break;
		case R.id.ll_top_chat://置顶聊天
			// The requested value is the inverse of the current check state (checked gives 0,
			// unchecked gives 1); the checkbox only flips once SAVE_CHAT_SET comes back after the
			// write.
			saveOrUpdateChatSetInfo(0, topCheckBox.isChecked() ? 0 : 1);
			break;
		case R.id.tv_chat_history_look://查看聊天记录
			Intent historyIntent = new Intent(getPageContext(), ChatRecordListActivity.class);
			historyIntent.putExtra("model", paraModel);
			historyIntent.putExtra("chat_type", 0);
			startActivity(historyIntent);
			break;
		case R.id.tv_chat_history_clear://清空聊天记录
			showClearDialog();
			break;
		case R.id.ll_free_disturb://免打扰
			// The same inverse-value rule applies here, with set type 1 for do-not-disturb.
			saveOrUpdateChatSetInfo(1, freeDisturbCheckBox.isChecked() ? 0 : 1);
			break;
		case R.id.tv_set_remark://设置备注
			Intent remarkIntent = new Intent(getPageContext(), BaseRemarkSettingActivity.class);
			remarkIntent.putExtra("model", paraModel);
			remarkIntent.putExtra("flag_mark", 2);
			// The current remark text is passed as the editor's starting content, and the edited
			// text comes back under the same "flag_content" key.
			remarkIntent.putExtra("flag_content", remarkTextView.getText().toString().trim());
			startActivityForResult(remarkIntent, REMARK);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or a result without data leaves the remark label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REMARK://成功设置备注，更新页面
				if (data != null) {
					remarkTextView.setText(data.getStringExtra("flag_content"));
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * 显示清空聊天记录对话框
	 */
	private void showClearDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_chat_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
				clearMsgRecord();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, true);
	}

	/**
	 * 清空消息记录
	 */
	private void clearMsgRecord() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				// This deletes the locally stored messages for this contact with chat type 0, the
				// same chat type the clear broadcast carries.
				DbManager.getInstance().delMsgList(userID, false, paraModel.getId(), "", 0);
				sendHandlerMessage(CLEAR_RECORD);
			}
		}).start();
	}
	
	/**
	 * 显示删除或取消删除好友对话框
	 */
	private void showDelDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_cancel_defriend), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
				editRelationState();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, true);
	}
	
	/**
	 * 修改用户关系状态
	 */
	private void editRelationState() {
		// processHandlerMsg dismisses this dialog at the start of every message, so it closes
		// whatever code the server returns.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				String result = ContactsDataManager.editFriendsRelation(userID, paraModel.getId(), "0", "");
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = OPER;
				String is_follow = "";
				// Code 100 is the success code. Only then is the local friend record deleted and
				// is_follow read from the response, otherwise msg.obj stays empty.
				if (code == 100) {
					DbManager.getInstance().delFriend(userID, paraModel.getId());
					is_follow = JsonParse.getResult(result, "result", "is_follow");
				}
				msg.obj = is_follow;
				// The code travels in arg1 and picks the toast in the OPER branch; -1 and 100001
				// map to the two network-error messages.
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取聊天设置
	 */
	private void getChatSetInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				model = TableChatSet.getInstance().getChatSet(userID, paraModel.getId());
				sendHandlerMessage(GET_CHAT_SET);
			}
		}).start();
	}
	
	/**
	 * 加载用户头像
	 */
	private void loadUserPhoto() {
		// The avatar is drawn as a circle from the contact's hx code, and the sex value is passed
		// along to the loader.
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), 
				GlideImageUtils.ImageShape.CIRCLE, model.getHxCode(), GlideImageUtils.ImageType.USER, model.getSex(), photoImageView);
	}
	
	/**
	 * 设置聊天设置
	 */
	private void setSetValue() {
		loadUserPhoto();
		// When the stored user name is empty, the name passed in by the caller is shown instead.
		nameTextView.setText(TextUtils.isEmpty(model.getUserName()) ? paraModel.getName() : model.getUserName());
		infoTextView.setText(model.getSign());
		chatSetModels = model.getChatSet();
		if (chatSetModels != null && chatSetModels.size() > 0) {
			for (int i = 0; i < chatSetModels.size(); i++) {
				// This local variable hides the field model only inside the loop; after the loop,
				// model refers to the loaded ChatSetModel again.
				ChatSetListModel model = chatSetModels.get(i);
				switch (model.getSetType()) {
				case 0:
					// Any value other than 1 unchecks the box, so every matching row overwrites
					// the state set by the rows before it.
					if (model.getSetValue() == 1) {
						topCheckBox.setChecked(true);
					}else {
						topCheckBox.setChecked(false);
					}
					break;
				case 1:
					if (model.getSetValue() == 1) {
						freeDisturbCheckBox.setChecked(true);
					}else {
						freeDisturbCheckBox.setChecked(false);
					}
					break;

				default:
					break;
				}
			}
		}
		/**
		 * 设置关系视图
		 */
		String isFollow = model.getRelationState();
		// An empty relation is treated as "4" (stranger), which hides the remark row. Otherwise
		// "2" shows the cancel label, and any other value, such as "1", shows the defriend label
		// with the remark row visible.
		if (TextUtils.isEmpty(isFollow)) {
			isFollow = "4";
		}
		if (isFollow.equals("4")) {//陌生人
			remarkLayout.setVisibility(View.GONE);
			sureTextView.setText(R.string.defriend);
		}else {
			remarkLayout.setVisibility(View.VISIBLE);
			if (isFollow.equals("2")) {
				sureTextView.setText(R.string.cancel_defriend);
			}else {
				sureTextView.setText(R.string.defriend);
			}
			remarkTextView.setText(model.getRemarks());
			
		}
	}
	
	/**
	 * 保存或更新聊天设置
	 * @param setType
	 * @param setValue
	 */
	private void saveOrUpdateChatSetInfo(final int setType, final int setValue) {
		// setType 0 is pin and 1 is do-not-disturb; both are stored with user type 0 (single
		// chat), and the type and value are echoed back in arg1 and arg2.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				/**
				 * 用户类型是单聊，0
				 */
				TableChatSet.getInstance().saveChatSetInfo(userID, paraModel.getId(),
						0, setType, setValue, null);
				Message handMessage = getNewHandlerMessage();
				handMessage.what = SAVE_CHAT_SET;
				handMessage.arg1 = setType;
				handMessage.arg2 = setValue;
				sendHandlerMessage(handMessage);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// This runs for every message code, including those that never opened a progress dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CHAT_SET:
			changeLoadState(HHLoadState.SUCCESS);
			// The load state becomes SUCCESS even when no settings were found, and only a
			// non-empty model fills the views.
			if (model != null && !model.isEmpty()) {
				setSetValue();
			}
			break;
		case EDIT_REMARK:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_defriend_su);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.attention_no);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_defriend_fa);
				break;
			}
			break;
		case SAVE_CHAT_SET://成功保存聊天设置
			// The checkbox for the saved type is flipped instead of being set from arg2. Because
			// the value written was the inverse of the checked state, flipping makes the box match
			// that value. Only a pin change marks the broadcast as needed.
			switch (msg.arg1) {
			case 0:
				isNeedSendBroadcast = true;
				if (topCheckBox.isChecked()) {
					topCheckBox.setChecked(false);
				}else {
					topCheckBox.setChecked(true);
				}
				break;
			case 1:
				if (freeDisturbCheckBox.isChecked()) {
					freeDisturbCheckBox.setChecked(false);
				}else {
					freeDisturbCheckBox.setChecked(true);
				}
			default:
				break;
			}
			break;
		case OPER:
			switch (msg.arg1) {
			// On success the relation listeners are notified, HHActivityUtils closes activities
			// with argument 2, and this page finishes.
			case 100: {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				Intent intent = new Intent("action_friend_relation");
				sendBroadcast(intent);
				HHActivityUtils.getInstance().closeActivity(2);
				finish();
				break;
			}
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.attention_no);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		case CLEAR_RECORD://已清空聊天记录，发送广播
			// Listeners receive chat type 0 and the contact id, so they can drop the conversation
			// that was cleared.
			Intent intent = new Intent("action_clear_chat_record");
			intent.putExtra("chat_type", 0);
			intent.putExtra("oper_id", paraModel.getId());
			sendBroadcast(intent);
		default:
			break;
		}
	}
	
	/**
	 * With operType "-1", a success sets the cancel label and stores relation "2" in the local
	 * table. With "2", a success shows the remark row unless isFollow is "4", and a non-empty
	 * isFollow is written to the table. A failure only shows a toast.
	 */
	private void showHint(boolean isSu, String isFollow) {
		if (operType.equals("-1")) {
			if (isSu) {
				sureTextView.setText(R.string.cancel_defriend);
				//更新本地好友关系
				String userID = UserInfoUtils.getUserID(getPageContext());
				TableUserRelationList.getInstance().updateUserRealtion(userID, paraModel.getId(), "2");
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.defriend_su);
			}else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.defriend_fa);
			}
		}else if (operType.equals("2")) {
			if (isSu) {
				if (isFollow.equals("4")) {
					remarkLayout.setVisibility(View.GONE);
				}else {
					remarkLayout.setVisibility(View.VISIBLE);
				}
				sureTextView.setText(R.string.defriend);
				String userID = UserInfoUtils.getUserID(getPageContext());
				if (!TextUtils.isEmpty(isFollow)) {
					TableUserRelationList.getInstance().updateUserRealtion(userID, paraModel.getId(), isFollow);
				}
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_defriend_su);
			}else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_defriend_fa);
			}
		}
	}

}
