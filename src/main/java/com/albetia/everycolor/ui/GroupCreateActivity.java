/*
 * Collects a photo, a category, a name and a description for a new group, then submits them on a
 * background thread. The four inputs are checked in order before any request is made. On response
 * code 100 the worker broadcasts "action_create_group" with the new group id. The code is then
 * passed to the UI thread, where processHandlerMsg shows a matching toast and finishes with
 * RESULT_OK on success.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.imp.OnItemClickListenerForPop;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.topic.ShowPopupWindow;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupCreateActivity extends HHBaseImageActivity implements View.OnClickListener {
	private CircleImageView imageView;
	private TextView classTextView, sureTextView;
	private EditText nameEditText, descEditText;
	/**
	 * imgPath stays empty until a photo is chosen. type stays empty until a category is picked,
	 * and then holds the 1-based position of that category as a string.
	 */
	private String imgPath = "", type = "";
	private List<String> list;
	/**
	 * Message "what" that carries the creation result from the worker thread to processHandlerMsg.
	 */
	private static final int GROUP_CREATE = 1;
	private ShowPopupWindow showPopupWindow;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.group_create);
        // Nothing needs fetching, so the page is marked loaded at once and onPageLoad does
        // nothing.
        changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {

	}



	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {

			// Only the first returned path is used; the photo picker is opened with getImage(1).
			imgPath = photoList.get(0);
			Log.i("chh","img=="+imgPath);
			// The file-existence check is only logged and does not stop the preview from loading.
			File file=new File(imgPath);
			HHLog.i("chh","file=="+file.exists());
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo_circle_group,
					imgPath, imageView);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_group_create, null);
		imageView = getViewByID(view, R.id.iv_group_upload);
		classTextView = getViewByID(view, R.id.tv_group_class);
		nameEditText = getViewByID(view, R.id.et_group_name);
		descEditText = getViewByID(view, R.id.et_group_desc);
		sureTextView = getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		imageView.setOnClickListener(this);
		classTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:// 创建
			groupCreat();
			break;
		case R.id.iv_group_upload:// 上传头像
			getImage(1);
			break;
		case R.id.tv_group_class:// 选择类别
            // Users whose role is "2" get the full group_class array; everyone else gets
            // group_class_less.
            String userRole = UserInfoUtils.getUserRole(getPageContext());
            String[] typeArray = getResources().getStringArray(R.array.group_class_less);
            if (userRole.equals("2")) {
                typeArray = getResources().getStringArray(R.array.group_class);
            }
			// Kept in a field so ItemClickListener can map the picked position back to its label.
			list = Arrays.asList(typeArray);
			showPopupWindow = new ShowPopupWindow(getPageContext(), list,
					new ItemClickListener());
			showPopupWindow
					.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private class ItemClickListener implements OnItemClickListenerForPop {
		@Override
		public void onItemClicked(int position) {
			// Stores position plus one as text, e.g. the third item (position 2) gives "3".
			type = position + 1 + "";
			classTextView.setText(list.get(position));
		}
	}

	/**
	 * 创建群
	 */
	private void groupCreat() {
		// The category is validated from the label text rather than from type; both are set
		// together by ItemClickListener.
		String className = classTextView.getText().toString().trim();
		String name = nameEditText.getText().toString().trim();
		String desc = descEditText.getText().toString().trim();
		// Checks run in order (photo, category, name, description), and only the first failure is
		// reported.
		if (TextUtils.isEmpty(imgPath)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.upload_group_img);
		} else if (TextUtils.isEmpty(className)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_group_class);
		} else if (TextUtils.isEmpty(name)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_group_name);
		} else if (TextUtils.isEmpty(desc)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_group_desc);
		} else {
			// The user id is read on the UI thread before the worker starts; the trimmed name and
			// description are captured by the runnable.
			final String userId = UserInfoUtils.getUserID(getPageContext());
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = GroupDataManager.groupCreate(userId, name,
							desc, type, imgPath);
					int code = JsonParse.getResponceCode(result);
                    HHLog.i("xiao","result=="+result);
					// The broadcast is sent from the worker thread, and only on code 100, before
					// the result is handed to the UI thread.
					if (code == 100) {
						String groupID = JsonParse.getResult(result, "result","group_id");
						Intent intent = new Intent("action_create_group");
						intent.putExtra("group_id", groupID);
						sendBroadcast(intent);
					}
					// The response code travels in arg1, so processHandlerMsg can choose the toast
					// on the UI thread.
					Message msg = getNewHandlerMessage();
					msg.what = GROUP_CREATE;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog shown before the request is dismissed for any message, before the
		// switch on what.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GROUP_CREATE:// 创建提交返回
			switch (msg.arg1) {
			// A code of -1 shows the network error; 100 reports success and closes with RESULT_OK;
			// 103 means the group name is already taken; any other code shows a generic failure.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.creat_su);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
            case 103://群名已存在
                HHTipUtils.getInstance().showToast(getPageContext(),R.string.group_re);
                break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.creat_fa);
				break;
			}
			break;
		default:
			break;
		}
	}
}
