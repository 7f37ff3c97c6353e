/*
 * Shows the details of one group, identified by the "group_id" extra, and offers actions on it.
 * onPageLoad starts getGroupInfo, which fetches the group on a worker thread, stores the parsed
 * result in model and posts GET_DATA. processHandlerMsg then picks the load state from model and,
 * on success, fills the header, member grid and host views. The click handlers use that same model
 * to open the host's profile or to send the whole model into the join request screen.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupMemberImageListAdapter;
import com.albetia.everycolor.ui.model.GroupMemberInfoModel;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends HHBaseDataActivity implements
		View.OnClickListener {
	private static final int GET_DATA = 0;
	private ImageView backImageView, serviceImageView, photoImageView,
			hostPhotoImageView;
	private TextView titleTextView, groupNumTextView, creatTimeTextView,
			memberNumTextView, hostTextView, infoTextView, sureTextView;
	private HHAtMostGridView memberGridView;
	/**
	 * Both ids are read once in initOnCreate and are used for the fetch and for loading the group
	 * photo.
	 */
	private String userID = "", groupID = "";// 用户ID 群的ID
	private GroupInfoModel model;

	@Override
	public void onPageLoad() {
		getGroupInfo();//群的信息
	}

	@Override
	public boolean initOnCreate() {
		// The base top bar is removed because this layout supplies its own back button and title.
		getBaseTopLayout().removeAllViews();
		userID = UserInfoUtils.getUserID(getPageContext());
		groupID = getIntent().getStringExtra("group_id");
		// Returns false instead of setting a load state here; the state is set later in
		// processHandlerMsg, after the fetch.
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_info, null);
		backImageView = getViewByID(view, R.id.iv_group_back);
		titleTextView = getViewByID(view, R.id.tv_group_name);
		serviceImageView = getViewByID(view, R.id.iv_group_service);
		photoImageView = getViewByID(view, R.id.iv_group_photo);
		groupNumTextView = getViewByID(view, R.id.tv_group_num);
		creatTimeTextView = getViewByID(view, R.id.tv_group_create_time);
		memberNumTextView = getViewByID(view, R.id.tv_group_member_num);
		memberGridView = getViewByID(view, R.id.gv_group_member);
		hostPhotoImageView = getViewByID(view, R.id.iv_group_host_photo);
		hostTextView = getViewByID(view, R.id.tv_group_host);
		infoTextView = getViewByID(view, R.id.tv_group_info);
		sureTextView = getViewByID(view, R.id.tv_group_sure);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		backImageView.setOnClickListener(this);
		serviceImageView.setOnClickListener(this);
		hostTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_back:
			finish();
			break;
		case R.id.iv_group_service:// 客服
			Intent intent = new Intent(getPageContext(), CustomerServiceListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_group_host:// 群主
			intent = new Intent(getPageContext(), CFriendInfoActivity.class);
			// The host profile is opened using the host id from the fetched model.
			intent.putExtra("id", model.getGroup_host_id());
			startActivity(intent);
			break;
		case R.id.tv_group_sure:// 加入群
			intent = new Intent(getPageContext(),GroupApplyRemarksActivity.class);
            // The whole model is handed on as an extra, so GroupInfoModel has to be Serializable
            // or Parcelable.
            intent.putExtra("model",model);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 群详情
	 */
	private void getGroupInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = GroupDataManager.getGroupInfo(userID, groupID);
				// model is written here on the worker thread and read on the UI thread only after
				// GET_DATA is handled.
				model = HHModelUtils.getModel("code", "result",GroupInfoModel.class, result, true);
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}

	private void setValueByModel() {
		// The group photo is looked up by group id, with an empty string in the argument that the
		// host photo fills with the host's sex.
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, groupID,
				GlideImageUtils.ImageType.GROUP, "", photoImageView);
		titleTextView.setText(model.getGroup_name());
		groupNumTextView.setText(model.getGroup_id());
		memberNumTextView.setText(model.getMember_num());
		List<GroupMemberInfoModel> memberList = model.getMember();
		// A null or empty member list becomes a new empty list, so the grid adapter always
		// receives a list.
		if (memberList == null || memberList.size() == 0) {
			memberList = new ArrayList<GroupMemberInfoModel>();
		}
		GroupMemberImageListAdapter adapter = new GroupMemberImageListAdapter(
				getPageContext(), memberList);
		memberGridView.setAdapter(adapter);
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getGroup_host(),
				GlideImageUtils.ImageType.USER, model.getSex(),
				hostPhotoImageView);
		// Falls back to the host's id when no nickname is set.
		if (TextUtils.isEmpty(model.getGroup_host_nick_name())) {
			hostTextView.setText(model.getGroup_host_id());
		} else {
			hostTextView.setText(model.getGroup_host_nick_name());
		}
		infoTextView.setText(model.getGroup_desc());
		creatTimeTextView.setText(model.getAdd_time());
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// A null model (failed fetch or parse) shows FAILED, and an empty model shows NODATA.
			// Only a non-empty model sets SUCCESS and then fills the views.
			if (model == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (model.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				setValueByModel();
			}
			break;
		default:
			break;
		}
	}
}
