/*
 * Collects a comment in a dialog and passes the trimmed text, with any attached images, to
 * TopicDetailActivity.commentTopic. A posi of -1 comments on the topic itself and shows the image
 * button and grid. Any other posi replies to that comment, or to one of its replies when childPosi
 * is set, and puts the target's nickname in the hint. imageList holds picked image paths followed
 * by the literal "image", a placeholder the grid shows as the add tile. The placeholder is kept
 * last and dropped once nine images are held. Tapping it asks the activity for more images, and
 * setChooseImages adds the picked paths.
 */
package com.albetia.everycolor.ui.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.ImageBrowerActivity;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.adapter.GridViewAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.LookBigImageModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentListModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentReplyListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicCommentDialogFragment extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private RelativeLayout layout;
	/**
	 * Height of the root layout after its first layout pass, stored by the post in initValues. The
	 * outside-tap handler compares the current height with it.
	 */
	private int height=0;
	/**
	 * Created only by the argument constructors.
	 */
	private List<String> imageList;
	private ImageView addImageView;
	private EditText commentContentEditText;
	private TextView sendTextView;
	private GridViewAdapter adapter;
	/**
	 * Whether the image grid is shown; the add-image button flips it.
	 */
	private boolean isVisible=false;
	private HHAtMostGridView gridView;
	/**
	 * Set in onAttach and used for every view, service and toast call below.
	 */
	private Context context;
	private static final int MAX_IMG_NUM=9;
	private InputMethodManager inputMethodManager;
	private List<TopicDetailCommentListModel> commentList;
	private int posi;//评论的帖子位置
	private int childPosi=-1;//回复的楼层
	/**
	 * Comments and photo picks are only handed on when this is a TopicDetailActivity.
	 */
	private Activity activity;
	
	/**
	 * Used when the system restores the dialog, for example after a rotation. It closes itself in
	 * onCreate, as the comment list and activity it was opened with are not restored.
	 */
	public TopicCommentDialogFragment() {
	}

	/**
	 * 
	 * @param activity
	 * @param posi 回复评论的帖子位置,-1:评论话题
	 * @param commentList
	 */
	public TopicCommentDialogFragment(Activity activity,int posi,List<TopicDetailCommentListModel> commentList) {
		super();
		this.posi = posi;
		this.activity=activity;
		this.commentList = commentList;
		imageList=new ArrayList<String>();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context=activity;
	}
	/**
	 * 回复评论中的回复
	 * @param activity
	 * @param posi 楼层
	 * @param childPosi 评论中回复的位置
	 * @param commentList
	 */
	public TopicCommentDialogFragment(Activity activity,int posi,List<TopicDetailCommentListModel> commentList,int childPosi){
		this(activity, posi, commentList);
		this.childPosi=childPosi;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,R.style.dialog_fragment);
		if (savedInstanceState != null) {
			dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Drops the title bar and lets the window shrink above the keyboard, which the height
		// check in initListeners relies on. Color.alpha(0) gives 0, so the background is fully
		// transparent.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.alpha(0)));
		View v=View.inflate(context, R.layout.include_topic_detail_reply, null);
		layout=HHViewHelper.getViewByID(v, R.id.rl_topic_comment);
		addImageView=HHViewHelper.getViewByID(v, R.id.iv_topic_add_img);
		commentContentEditText= HHViewHelper.getViewByID(v, R.id.et_topic_reply);
		sendTextView=HHViewHelper.getViewByID(v, R.id.tv_topic_send);
		gridView =HHViewHelper.getViewByID(v, R.id.gridview);
		initValues();
		initListeners();
		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	private void initValues(){
		inputMethodManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (posi==-1) {
			addImageView.setVisibility(View.VISIBLE);
			// The placeholder is the only entry, so the grid starts with just the add tile.
			imageList.add(imageList.size(), "image");
			adapter = new GridViewAdapter(context, imageList);
			gridView.setAdapter(adapter);
		}else {
			addImageView.setVisibility(View.GONE);
			if (childPosi!=-1) {
				// For a reply to a reply, the nickname comes from entry childPosi of the comment's
				// reply list. With an empty nickname the layout's own hint stays.
				List<TopicDetailCommentReplyListModel> replyList=commentList.get(posi).getComment_reply_list();
				if (!TextUtils.isEmpty(replyList.get(childPosi).getNick_name())) {
					String hint=String.format(getString(R.string.formate_topic_reply_hint), replyList.get(childPosi).getNick_name());
					commentContentEditText.setHint(hint);
				}
			}else {
				if (!TextUtils.isEmpty(commentList.get(posi).getNick_name())) {
					String hint=String.format(getString(R.string.formate_topic_reply_hint), commentList.get(posi).getNick_name());
					commentContentEditText.setHint(hint);
				}
			}
		}
		
		// Makes sure the image cache folder exists, creating any missing parent folders.
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Posted so the height is read after layout has run, when it is no longer 0.
		layout.post(new Runnable() {
			
			@Override
			public void run() {
				height=layout.getHeight();
			}
		});
	}
	private void initListeners(){
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		addImageView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Under SOFT_INPUT_ADJUST_RESIZE an open keyboard shrinks the layout, so a height
				// unlike the stored one means the keyboard is up. It is toggled away before
				// closing; either way the dialog closes.
				if (v.getHeight()!=height) {//是键盘
					hideSoftInput();
					dismiss();
				}else {
					dismiss();
				}
			}
		});
		commentContentEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The keyboard is toggled only when the input method is not active. Returning
				// false lets the EditText handle the touch as usual.
				if (inputMethodManager.isActive()) {
				}else {
					hideSoftInput();
				}
				return false;
			}
		});
	}
	/**
	 * 设置图片集合
	 * @param list
	 */
	public void setChooseImages(ArrayList<String> list){
		// Expects the list to end with the placeholder, as it does whenever the add tile can be
		// tapped. Example: [a, image] with 3 picks becomes [a, p1, p2, p3]. The toast counts 4,
		// and the placeholder is added back only while there are fewer than 9 entries.
		int imageSize = imageList.size() - 1;
		imageList.remove(imageSize);
		adapter.notifyDataSetChanged();
		imageList.addAll(list);
		HHTipUtils.getInstance().showToast(context, "选择了" + imageList.size() + "张图片");
		if (imageList.size() < MAX_IMG_NUM) {
			imageList.add(imageList.size(), "image");
		}
		adapter = new GridViewAdapter(context, imageList);
		gridView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topic_add_img:
			// Hiding the grid also drops any picked images, leaving only the placeholder.
			if (isVisible) {
				gridView.setVisibility(View.GONE);
				isVisible=false;
				imageList.clear();
				imageList.add("image");
				adapter.notifyDataSetChanged();
			} else {
				gridView.setVisibility(View.VISIBLE);
				isVisible=true;
			}
			break;
		case R.id.tv_topic_send:
			sendComment();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder is always last, so a real image's grid position equals its index in
		// bigImageList.
		if (!imageList.get(position).equals("image")) {
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("flag_default_image_id",
					R.drawable.default_img);
			ArrayList<LookBigImageModel> bigImageList = new ArrayList<LookBigImageModel>();
			// Skips the placeholder wherever it is. The length is the number of real images.
			for (int i = 0; i < imageList.size(); i++) {
				if (!imageList.get(i).equals("image")) {
					bigImageList.add(new LookBigImageModel(imageList.get(i)));
				}
			}
			intent.putExtra("flag_image_list", bigImageList);
			intent.putExtra("flag_image_position", position);
			intent.putExtra("flag_image_length", bigImageList.size());
			startActivity(intent);
		} else {
			if (activity instanceof TopicDetailActivity) {
				((TopicDetailActivity)activity).choosePhoto(MAX_IMG_NUM - imageList.size() + 1);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showDeleteDialog(position);
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}
	/**
	 * 发表评论
	 */
	private void sendComment(){
		// The text is trimmed both for this check and for sending, so whitespace-only input is
		// refused.
		if (TextUtils.isEmpty(commentContentEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(context, R.string.input_comment_content);
			return;
		}
		if (activity instanceof TopicDetailActivity) {
			for(int i=0;i<imageList.size();i++){
				// Strips the placeholder so only real image paths are passed on.
				if (imageList.get(i).equals("image")) {
					imageList.remove(i);
					adapter.notifyDataSetChanged();
				}
			}
			((TopicDetailActivity)activity).commentTopic(posi, commentContentEditText.getText().toString().trim(),imageList,childPosi);
		}
		// Runs whether or not the comment was handed on.
		inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}
	/**
	 * 显示长按删除图片
	 * @param posi
	 */
	private void showDeleteDialog(final int posi){
		DialogUtils.showOptionDialog(context, getString(R.string.quit_del), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				// Long-pressing the placeholder does nothing. After a removal the placeholder
				// comes back if it was missing: deleting one of nine images leaves 8 and the add
				// tile returns.
				if(!imageList.get(posi).equals("image")){
					imageList.remove(posi);
					if (!imageList.get(imageList.size() - 1).equals("image")) {
						imageList.add(imageList.size(), "image");
					}
					adapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}
	private void hideSoftInput(){
		// Fetches the input method service if initValues has not yet set it.
		if (inputMethodManager==null) {
			inputMethodManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput flips the keyboard, showing it if hidden and hiding it if shown, rather
		// than only hiding it.
		inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}
	
	
}
