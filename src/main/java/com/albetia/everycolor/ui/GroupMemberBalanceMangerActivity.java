/*
 * Edits the balance of one group member passed in as the "model" extra. It shows the member's
 * avatar, name and current balance and pre-fills the input with that balance. A TextWatcher trims
 * the input to two decimal places. Confirming sends the value to the server on a worker thread and
 * posts the result code and the value to the handler. On code 100 the new balance is returned to
 * the caller as "balance"; when the edited member is the logged-in user, an action_update_balance
 * broadcast is also sent.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupInfoMemberInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 账币管理页面
 */
public class GroupMemberBalanceMangerActivity extends HHBaseActivity {

	private ImageView headImageView;
	private TextView nameTextView,balanceTextView,sureTextView;
	private EditText balanceEditText;
	
	/**
	 * The member's id, group id and user id feed the save request and the check that decides
	 * whether to broadcast.
	 */
	private GroupInfoMemberInfoModel model;
	
	/**
	 * Handler message id that the save thread posts and processHandlerMsg handles.
	 */
	private final int EDIT_BALANCE = 10;
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_member_balance_manger, null);
		headImageView = (ImageView) getViewByID(view, R.id.img_group_member_blance);//头像
		nameTextView = (TextView) getViewByID(view, R.id.tv_group_menber_balance_name);//名字
		balanceTextView = (TextView) getViewByID(view, R.id.tv_group_menber_balance_balance);//显示账币
		balanceEditText = (EditText) getViewByID(view, R.id.et_group_menber_balance_balance);//账币内容
		sureTextView = (TextView) getViewByID(view, R.id.tv_group_member_balance_sure);//确定
		
		return view;
	}

	@Override
	public void initValues() {
		
		setPageTitle(R.string.group_menber_balance_manger);
		
		model = (GroupInfoMemberInfoModel) getIntent().getSerializableExtra("model");
		
		//设置头像和名称以及余额
		if(model != null){
			GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(), GlideImageUtils.ImageType.USER, model.getSex(), headImageView);
			nameTextView.setText(model.getUser_name());
			// The label is always filled; the input is filled only for a non-empty balance, with
			// the cursor placed at the end.
			balanceTextView.setText(String.format(getString(R.string.group_menber_balance_show), model.getMsg_balance()));
			if(!TextUtils.isEmpty(model.getMsg_balance())){
				balanceEditText.setText(model.getMsg_balance());
				balanceEditText.setSelection(model.getMsg_balance().length());
			}
		}
	}

	@Override
	public void initListeners() {
		//账币编辑监听
		balanceEditText.addTextChangedListener(new TextWatcher() {//此处使用的是TextWatcher，而不是OnTouchListener
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			/*1、保留两位小数
			  2、小数标签在首位*/
			@Override
			public void afterTextChanged(Editable s) {
				String result = "";
				if (!TextUtils.isEmpty(s.toString())) {
					boolean changeText = false;
					if (s.toString().startsWith("\\.")) {//如果第一个为小数点
						if (s.toString().length() > 3) {
							result = s.toString().substring(0, 3);
							changeText = true;
						}
					} else {
						// Splits on a literal dot, so for example "12.345" gives "12" and "345";
						// the fraction is longer than two digits, so the text becomes "12.34".
						// Text with no dot, or with at most two decimals, is left alone.
						String[] split = s.toString().split("\\.");
						if (split.length > 1) {
							if (split[1].length() > 2) {
								result = split[0] + "." + split[1].substring(0, 2);
								changeText = true;
							}
						}
					}
					// setText fires this watcher again, but the trimmed text already has two
					// decimals, so changeText stays false and the loop ends.
					if (changeText) {
						balanceEditText.setText(result);
						balanceEditText.setSelection(result.length());
					}
				}
			}
		});
		
		sureTextView.setOnClickListener(new View.OnClickListener() {//确定修改
			
			@Override
			public void onClick(View v) {
				String balance = balanceEditText.getText().toString();
				// Empty input is rejected with a toast; any other text is sent exactly as typed.
				if(TextUtils.isEmpty(balance)){
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_balance);
				}else {
					editBalance(balance);
				}
			}
		});
	}

	/**
	 * 修改里面信息
	 */
	private void editBalance(final String balance) {
		// The progress dialog is non-cancelable, so the page stays blocked until processHandlerMsg
		// dismisses it.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The logged-in user's id is sent with the member's row id and group id.
				String target_user_id = UserInfoUtils.getUserID(getPageContext());
				String json = GroupDataManager.editGroupBalance(model.getId(), balance, model.getGroup_id(), target_user_id);
				int code = JsonParse.getResponceCode(json);
				// The broadcast is sent from the worker thread, before the UI message, and only
				// when the saved member is the current user.
				if(code ==100 && model.getUser_id().equals(target_user_id)){
					Intent balanceIntent = new Intent("action_update_balance");
					balanceIntent.putExtra("balance",balance);//传过来最新的账币
					sendBroadcast(balanceIntent);
				}
				Message handlerMessage = getNewHandlerMessage();
				handlerMessage.what = EDIT_BALANCE;
				handlerMessage.arg1 = code;
				// The value travels in obj so the UI thread can return the same string it saved.
				handlerMessage.obj=balance;
				sendHandlerMessage(handlerMessage);
				
			}
		}).start();
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply first closes the progress dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case EDIT_BALANCE:
				switch (msg.arg1) {
				case -1:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
					break;
				// Only success closes the page and returns the balance with RESULT_OK; every other
				// code keeps the page open with a toast.
				case 100:
					Intent intent = new Intent();
					String balance = (String) msg.obj;
					intent.putExtra("balance", balance);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 103:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_admin);
					break;
				case 104:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_admin_edit_balance);
					break;
				default:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
					break;
				}
				break;
		}
	}

}
