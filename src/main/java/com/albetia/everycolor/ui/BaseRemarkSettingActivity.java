/*
 * Edits either a member's group card or a friend's remark, chosen by the FLAG_MARK extra, and
 * saves it to the server. On confirm, the trimmed text is checked and a progress dialog is shown.
 * A new Thread then calls the matching data manager, parses the response code and posts it to
 * processHandlerMsg as what 1 (group card) or what 2 (friend remark). That handler dismisses the
 * dialog and shows a toast for the code. On success it also broadcasts the change, returns the
 * text under FLAG_CONTENT and finishes.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.table.TableGroupMemberList;
import com.albetia.everycolor.chat.table.TableUserRelationList;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.LimitCharLengthFilter;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/** 设置 备注  和   群备注
 */
public class BaseRemarkSettingActivity extends HHBaseActivity {
	
	private EditText mEditText;
	private TextView mTextView;
	/**
	 * Holds FLAG_MARK, where 1 means group card and 2 means remark. It stays 0 when the extra is
	 * absent, and the confirm button treats 0 like a friend remark.
	 */
	private int  mark=0;
	private static final int EDIT_GROUP_CARD=1;
	private static final int EDIT_REMARK=2;
	/**
	 * Identifies the member or friend being edited. Both save paths read its id, so the "model"
	 * extra has to be present.
	 */
	private TransferParaModel paraModel;
	/**
	 * Used only by the group card path and its command message. It is null when the "group_id"
	 * extra is absent.
	 */
	private String groupID="";
	
	public static final String FLAG_MARK="flag_mark";
	public static final String FLAG_CONTENT="flag_content";

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.activity_user_info_edit, null);
		mEditText=getViewByID(view, R.id.et_user_info);
		mTextView=getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		mark=getIntent().getIntExtra(FLAG_MARK, 0);
		paraModel=(TransferParaModel)getIntent().getSerializableExtra("model");
		groupID=getIntent().getStringExtra("group_id");
		initControlValue();
		
	}

	@Override
	public void initListeners() {
		mTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mark==EDIT_GROUP_CARD){
					updateMemberRemark(mEditText.getText().toString().trim());
				}else{
					updateFriendRemark(mEditText.getText().toString().trim());
				}
				
			}
		});
		
	}
	
	private void initControlValue(){
		//限制字符长度
		mEditText.setFilters(new InputFilter[]{new LimitCharLengthFilter(50)});
		String title="";
		String hint="";
		String content=getIntent().getStringExtra(FLAG_CONTENT);
		// Any mark other than 1 or 2 leaves the title and hint empty.
		switch (mark) {
		case EDIT_GROUP_CARD: //群名片
			title=getString(R.string.set_group_card);
			hint=getString(R.string.hint_group_card_limit);
			break;
		case EDIT_REMARK:   //备注
			title=getString(R.string.set_remark);
			hint=getString(R.string.hint_group_remark_limit);
			break;
		}
		setPageTitle(title);
		mEditText.setHint(hint);
		mEditText.setText(content);
		//将默认  光标 定位到后面
		if(!TextUtils.isEmpty(content)){
			mEditText.setSelection(content.length());
		}
	}
	
	
	
	/** 修改群备注
	 */
	private void updateMemberRemark(final String remarks){
		// An empty trimmed card stops here with a toast and sends no request.
		if(TextUtils.isEmpty(remarks)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_group_card);
		}else{
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String userID=UserInfoUtils.getUserID(getPageContext());
					String puserID="";
					// Editing one's own card sends "0" as the target user id. Editing another
					// member sends that member's id.
					if(paraModel.getId().equals(userID)){
						puserID="0";
					}else{
						puserID=paraModel.getId();
					}
					String result=GroupDataManager.updateMemberRemark(groupID, userID, puserID, remarks);
					int code=JsonParse.getResponceCode(result);
					Message msg=getNewHandlerMessage();
					msg.what=1;
					msg.arg1=code;
					// arg2 tells processHandlerMsg whose card changed: 0 for one's own, 1 for
					// another member. The local member table is only written for one's own card,
					// and only when the server returned the success code 100.
					if(paraModel.getId().equals(userID)){
						msg.arg2=0;
						//将数据库的remark 修改
						if(code==100){
							TableGroupMemberList.getInstance().updateGroupRemark(userID, groupID, remarks);
						}
					}else{
						msg.arg2=1;
					}
					msg.obj=remarks;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}
	
	/** 修改朋友备注
	 */
	private void updateFriendRemark(final String remarks){
		if(TextUtils.isEmpty(remarks)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_group_remark);
		}else{
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String userID=UserInfoUtils.getUserID(getPageContext());
					String puserID=paraModel.getId();
					String remarks=mEditText.getText().toString().trim();
					String result=ChatDataManager.friendRemarks(userID, puserID, remarks);
					int code=JsonParse.getResponceCode(result);
					// The local relation table gets the new remark, stored as the user's name,
					// only on code 100, and this happens before the handler sees the result.
					if(code==100){
						TransferUserModel model=new TransferUserModel(paraModel.getId(), remarks,
								paraModel.getHxCode(), paraModel.getSex());
						TableUserRelationList.getInstance().updateUserRemark(userID, model);
					}
					Message msg=getNewHandlerMessage();
					msg.what=2;
					msg.arg1=code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed first, whatever the outcome.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_su);
				// With arg2 0 (one's own card), the new group remark is broadcast. With arg2 1
				// (another member), a set-remark command message goes to that member's hx code
				// instead.
				if(msg.arg2==0){
					Intent broadIntent=new Intent("action_updata_group_remark");
					broadIntent.putExtra("group_remark", mEditText.getText().toString().trim());
					sendBroadcast(broadIntent);
				}else if(msg.arg2==1){
					//发送命令消息
					RequestMsgManager.sendSetRemarkMsg(getPageContext(), paraModel.getHxCode(), groupID, 
							mEditText.getText().toString().trim(), paraModel.getId());
				}
				// The result text is read back from the edit field and trimmed, not taken from
				// msg.obj.
				Intent intent=new Intent();
				intent.putExtra(FLAG_CONTENT, mEditText.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_group_remark_no_host);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			// Any code other than -1, 100, 104 and 100001 falls through to the generic failure
			// toast.
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_fa);
				break;
			}
			break;
		case 2:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_su);
				Intent broadintent=new Intent("action_updata_friend_remark");
				broadintent.putExtra("user_id", paraModel.getId());
				broadintent.putExtra("friend_remark", mEditText.getText().toString().trim());
				sendBroadcast(broadintent);
				Intent intent2=new Intent();
				intent2.putExtra(FLAG_CONTENT, mEditText.getText().toString().trim());
				// Unlike the group card result, the friend result also hands FLAG_MARK back to the
				// caller.
				intent2.putExtra(FLAG_MARK, mark);
				setResult(RESULT_OK, intent2);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_friend_remark_no);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_fa);
				break;
			}
			break;
		}
		
	}

}
