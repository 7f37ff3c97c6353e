/*
 * Lets the user write a topic title and body, attach up to nine local images and send them to the
 * topic class given by the "classId" extra. Picked image paths collect in smallList, which backs
 * the grid adapter and is also passed to the upload. publishTopic checks the input, shows a
 * progress dialog and uploads on a new thread. That thread posts a PUBLISH message whose arg1
 * carries the response code. processHandlerMsg closes the dialog and, on code 100, returns
 * RESULT_OK to the caller and finishes.
 */
package com.albetia.everycolor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.ImageBrowerActivity;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.adapter.GridViewAdapter;
import com.albetia.everycolor.ui.model.LookBigImageModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题页面
 * 
 */
public class TopicPulishActivity extends HHBaseImageActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 控件
	 **/
	private EditText titleEditText;// 标题输入框
	private EditText contentEditText;// 内容输入框
	private TextView contentLimiteTextView;// 内容输入框输入的字数
	private HHAtMostGridView gridView;// 显示图片
	private TextView resetTextView;// 重置
	private TextView publishTextView;// 发布
	private View view;

	/***
	 * 数据
	 **/
	private List<String> smallList;// 显示图片的路径
	private GridViewAdapter adapter;
	/**
	 * Length of the trimmed body at which the limit tip is shown.
	 */
	private int MAX_LENGTH = 1000;
	/**
	 * Only used for the counter's first text before any typing.
	 */
	private int INPUT_LENGTH = 0;
	private static final int PUBLISH = 1;

	@Override
	public void onPageLoad() {

	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.topic_publish);
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// New picks are appended after the images already chosen, keeping their order in the grid.
		smallList.addAll(photoList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View initView() {
		view = View.inflate(getPageContext(), R.layout.activity_topic_publish,
				null);
		titleEditText = getViewByID(view, R.id.et_publish_title);
		contentEditText = getViewByID(view, R.id.et_publish_content);
		contentLimiteTextView = getViewByID(view,
				R.id.tv_publish_content_limite);
		gridView = getViewByID(view, R.id.gridview);
		resetTextView = getViewByID(view, R.id.tv_reset);
		publishTextView = getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		contentLimiteTextView.setText(String.format(
				getString(R.string.formate_topic_publish_limit), INPUT_LENGTH
						+ ""));
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// The top bar's more button becomes the add-image button; onClick matches it by
		// hh_tv_top_more.
		TextView moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.publish_topic_img, 0);
		int padding = HHDensityUtils.dip2px(getPageContext(), 10);
		moreTextView.setPadding(padding, padding, padding, padding);
		moreTextView.setOnClickListener(this);
		// The adapter is given this same list instance, so later changes to smallList only need
		// notifyDataSetChanged.
		smallList = new ArrayList<String>();
		adapter = new GridViewAdapter(getPageContext(), smallList);
		gridView.setAdapter(adapter);

	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		resetTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the trimmed length, so leading and trailing spaces are not
				// counted; e.g. "  ab " shows 2.
				String content = contentEditText.getText().toString().trim();
				// Reaching 1000 characters only shows a tip; the text is left as typed.
				if (content.length() >= MAX_LENGTH) {
					HHTipUtils.getInstance().showToast(getPageContext(),
							R.string.memo_most_lenth);
				}
				String inputNum = String.format(
						getString(R.string.formate_topic_publish_limit), content.length()
								+ "");
				contentLimiteTextView.setText(inputNum);
				// The cursor is placed at the end of the text only when it has no position yet.
				// This is skipped for empty text, where there is nothing to place it after.
				if (!TextUtils.isEmpty(content) && contentEditText.getSelectionEnd() < 0) {
					contentEditText.setSelection(s.length());
				}
			}
		});
		contentEditText.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With more than six lines the field scrolls its own text, so the parent is asked
				// not to intercept the drag; that request is dropped again on ACTION_UP.
				if (contentEditText.getLineCount() > 6) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Returning false lets the EditText go on handling the touch itself.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showImageDialog(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:// 发布按钮的监听
			publishTopic();
			break;
		case R.id.tv_reset:// 重置按钮的监听
			titleEditText.setText("");
			contentEditText.setText("");
			if (smallList != null && smallList.size() != 0) {
				smallList.clear();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.hh_tv_top_more:// 添加图片的监听
			// At most nine images: e.g. with 3 chosen the picker allows 6 more, and with 9 chosen
			// it shows the limit tip instead.
			if (smallList.size() <= 8) {
				getImage(9 - smallList.size());
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.choose_picture_more);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 查看大图的Dialog
	 * 
	 * @param position
	 */
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.dialog_image, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is as wide as the screen less 30dp.
		params.width = HHScreenUtils.getScreenWidth(this)
				- HHDensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(params);
		TextView updateTextView = HHViewHelper.getViewByID(view,
				R.id.tv_user_image);
		TextView bigPhotoTextView = HHViewHelper.getViewByID(view,
				R.id.tv_user_big);
		TextView canceTextView = HHViewHelper.getViewByID(view,
				R.id.tv_user_cancel);
		updateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removes the image at the position captured when the dialog opened, then
				// refreshes the grid from the same list.
				smallList.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		bigPhotoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getPageContext(),
						ImageBrowerActivity.class);
				intent.putExtra("flag_default_image_id", R.drawable.default_img);
				ArrayList<LookBigImageModel> bigImageList = new ArrayList<LookBigImageModel>();
				// Every path becomes a LookBigImageModel so the browser can open at the tapped
				// image within the full list.
				for (int i = 0; i < smallList.size(); i++) {
					bigImageList.add(new LookBigImageModel(smallList.get(i)));
				}
				intent.putExtra("flag_image_list", bigImageList);
				intent.putExtra("flag_image_position", position);
				intent.putExtra("flag_image_length", smallList.size());
				startActivity(intent);
			}
		});
		canceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Sets the activity's decor-view touch listener: a touch released there dismisses the
		// dialog, and returning true consumes every touch this listener receives.
		this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * 发布话题
	 */
	private void publishTopic() {
		final String userId = UserInfoUtils.getUserInfo(getPageContext(),
				"user_id");
		final String classId = getIntent().getStringExtra("classId");
		final String title = titleEditText.getText().toString().trim();
		final String content = contentEditText.getText().toString()
				.trim();
		// Title and body are trimmed first, so text made only of spaces counts as empty and
		// nothing is sent.
		if (TextUtils.isEmpty(title)) {// 标题为空
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_topic_publish_title);
			return;
		}
		if (TextUtils.isEmpty(content)) {// 内容为空
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_topic_publish_content);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.publishing);
		// The upload runs on its own thread, and its result comes back only through the handler
		// message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = TopicDataManager.publishTopic(userId, content,
						title, classId, smallList);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = PUBLISH;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is closed for every message before the code is checked.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case PUBLISH:
			switch (msg.arg1) {
			// Only 100 finishes the page; 104, 103 and -1 show their own tips, and any other code
			// shows the generic failure tip while keeping the page open.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.publish_su);
				// RESULT_OK makes TopicListActivity reload its list.
				setResult(RESULT_OK);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.choose_picture_more);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.photo_upload_fa);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.publish_fa);
				break;
			}
			break;
		}
	}
}
