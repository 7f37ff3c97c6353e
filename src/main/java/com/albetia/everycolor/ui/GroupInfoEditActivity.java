/*
 * Lets the user change a group's photo and description, and reports what changed back to the
 * caller. The group arrives as a serialized GroupInfoModel extra and setValueByModel displays it.
 * Tapping the photo starts image picking; the chosen file is cropped into savePath, and when the
 * crop result comes back the cropped file is uploaded on a worker thread, with the outcome handled
 * in processHandlerMsg. Tapping the description opens GroupInfoEditMoreActivity, and the text it
 * returns is shown and recorded. Each successful change fills a lazily created GroupInfoEditModel,
 * which the back text or back key returns as the "model" extra with RESULT_OK.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupInfoEditModel;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.util.ArrayList;

public class GroupInfoEditActivity extends HHBaseImageActivity implements
		View.OnClickListener {

	private TextView backTextView, nameTextView, infoTextView;
	private ImageView photoImageView;
	/**
	 * Path of the cropped image. It is set in onImageSelectFinish and read by both the upload
	 * thread and the success branch, so it must be set before the crop result arrives; it stays
	 * empty until an image is picked.
	 */
	private String savePath = "";
	private GroupInfoModel model;
	/**
	 * Stays null until something is changed successfully; that null check decides whether the
	 * caller gets RESULT_OK or no result at all.
	 */
	private GroupInfoEditModel editModel;
	/**
	 * EDIT_PHOTO tags messages from the upload thread. EDIT_INFO is both the request code and the
	 * mark passed to GroupInfoEditMoreActivity, where mark 1 selects the group-description title
	 * and hint.
	 */
	private static final int EDIT_PHOTO = 0, EDIT_INFO = 1;

	@Override
	public void onPageLoad() {
		// 无需加载数据
	}

	@Override
	public boolean initOnCreate() {
		// 移除顶部栏并直接显示页面
		getBaseTopLayout().removeAllViews();
		// onPageLoad loads nothing, so the page is marked as loaded straight away.
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.activity_group_info_edit,
						null);
		backTextView = (TextView) getViewByID(view, R.id.tv_group_back);
		photoImageView = (ImageView) getViewByID(view, R.id.iv_group_photo);
		nameTextView = (TextView) getViewByID(view, R.id.tv_group_name);
		infoTextView = (TextView) getViewByID(view, R.id.tv_group_info);
		return view;
	}

	@Override
	public void initValues() {
		// Must run before setValueByModel and before any click is handled, since both dereference
		// model.
		model = (GroupInfoModel) getIntent().getSerializableExtra("model");
		setValueByModel();
	}

	@Override
	public void initListeners() {
		backTextView.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		infoTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_photo:
			// Requests a single image; the picked path comes back through onImageSelectFinish.
			getImage(1);
			break;
		case R.id.tv_group_info:
			Intent intent = new Intent(getPageContext(),
					GroupInfoEditMoreActivity.class);
			intent.putExtra(GroupInfoEditMoreActivity.FLAG_MARK, EDIT_INFO);
			// The editor is prefilled with the trimmed text currently shown.
			intent.putExtra(GroupInfoEditMoreActivity.FLAG_CONTENT,
					infoTextView.getText().toString().trim());
			intent.putExtra("group_id", model.getGroup_id());
			startActivityForResult(intent, EDIT_INFO);
			break;
		case R.id.tv_group_back:
			// A result is set only when something has changed; otherwise the caller gets the
			// default canceled result.
			if (editModel != null) {
				intent = new Intent();
				intent.putExtra("model", editModel);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled returns are ignored, so an edit the user backed out of changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_INFO:
				infoTextView.setText(data.getStringExtra("flag_content"));
				// The editor puts the saved text under the same "flag_content" key, so the display
				// and the edit model get identical text.
				initEditModel();
				editModel.setGroup_info(data.getStringExtra("flag_content"));
				break;
			// The crop output arrives under request code 1002, and the file at savePath is then
			// uploaded.
			case 1002:
				// 裁剪完成
				editGroupPhoto();
				break;
			}
		}
	}
	/**
	 * 将数据绑定到界面
	 */
	private void setValueByModel() {
		// 显示图片
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getGroup_id(),
				GlideImageUtils.ImageType.GROUP, null, photoImageView);
		nameTextView.setText(model.getGroup_name());
		infoTextView.setText(model.getGroup_desc());
	}

	/**
	 * The progress dialog shown here is closed at the start of processHandlerMsg, whatever code
	 * comes back.
	 */
	private void editGroupPhoto() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.edit_ing);
		new Thread(new Runnable() {

			public void run() {
				String json = GroupDataManager.editGroupPhoto(
						model.getGroup_id(), savePath);
				// Only the response code travels back in arg1, and it selects which toast is
				// shown.
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT_PHOTO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void initEditModel() {
		if (editModel == null) {
			editModel = new GroupInfoEditModel();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_PHOTO:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			// On 100 the image view is refreshed through saveCircleImageForGroup, and the new
			// local path is recorded so the caller can update its own copy.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_su);
				GlideImageUtils.getInstence();
				GlideImageUtils.saveCircleImageForGroup(
						getPageContext(), model.getGroup_id(), photoImageView);
				initEditModel();
				editModel.setImage_path(savePath);
				break;

			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_fa);
				break;
			}
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// The time-stamped name puts each crop in a new file under the cache folder instead of
		// overwriting the previous one.
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		// Only the first selected path is used, which matches the single image requested by
		// getImage(1).
		Uri uri = Uri.fromFile(new File(photoList.get(0)));
		//裁剪
		HHSystemUtils.cropImage(this, uri, savePath, 1, 1, 300);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean action = false;
		// Back is handled on key down and runs the same result logic as the back text; every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			action = true;
			if (editModel != null) {
				Intent intent = new Intent();
				intent.putExtra("model", editModel);
				setResult(RESULT_OK, intent);
			}
			finish();
		}else{
			action = super.onKeyDown(keyCode, event);
		}
		return action;
	}
	
}
