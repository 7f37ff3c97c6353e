/*
 * Shows one transfer record in detail. onPageLoad starts a worker thread that fetches the record
 * by the "id" extra and the current user's id, stores it in the model field and posts GET_DATA.
 * processHandlerMsg picks the load state from that model and, on success, setValueByModel copies
 * its fields into the views on the UI thread.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.ui.model.UserTransferRecordInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 转账记录详细信息
 */
public class UserTransferRecordInfoActivity extends HHBaseDataActivity {

	private ImageView imageView;
	private TextView nameTextView, moneyTextView, stateTextView, typeTextView,
			notesTextView, accountTextView, timeTextView, snTextView;
	private LinearLayout typeLayout;
	private UserTransferRecordInfoModel model;
	/**
	 * The only message code this activity handles in processHandlerMsg.
	 */
	private final int GET_DATA = 0;// 获取数据

	@Override
	public void onPageLoad() {
		getRecordInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.record_info);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_transfer_info, null);
		imageView = getViewByID(view, R.id.iv_record_photo);
		nameTextView = getViewByID(view, R.id.tv_record_name);
		moneyTextView = getViewByID(view, R.id.tv_record_money);
		stateTextView = getViewByID(view, R.id.tv_record_state);
		typeLayout = getViewByID(view, R.id.ll_record_type);
		typeTextView = getViewByID(view, R.id.tv_record_type);
		notesTextView = getViewByID(view, R.id.tv_record_notes);
		accountTextView = getViewByID(view, R.id.tv_record_account);
		timeTextView = getViewByID(view, R.id.tv_record_time);
		snTextView = getViewByID(view, R.id.tv_record_order_sn);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {

	}

	/**
	 * 得到转账记录详细信息 实现方法
	 */
	private void getRecordInfo() {
		final String user_id = UserInfoUtils.getUserID(getPageContext());
		// UserTransferRecordListActivity puts the record's transfer_account_id into this extra
		// when a row is tapped.
		final String transfer_id = getIntent().getStringExtra("id");

		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ChatDataManager.getTransferRecordInfo(user_id,
						transfer_id);
				// The model is written here on the worker thread and read only after the GET_DATA
				// message reaches the UI thread.
				model = HHModelUtils.getModel("code", "result",
						UserTransferRecordInfoModel.class, json, true);
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 赋值
	 */
	private void setValueByModel() {
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getPlogin_name(),
				GlideImageUtils.ImageType.USER, model.getSex(), imageView);
		nameTextView.setText(model.getUser_name());
		moneyTextView.setText(model.getTransfer_amount());
		stateTextView.setText(model.getTrade_statue());
		String user_id = UserInfoUtils.getUserID(getPageContext());
		// The transfer-type row appears only when the viewer is the record's auser_id. For anyone
		// else the row is set to GONE, so it takes no space in the layout.
		if (user_id.equals(model.getAuser_id())) {
			typeLayout.setVisibility(View.VISIBLE);
			typeTextView.setText(model.getTransfer_type());
		} else {
			typeLayout.setVisibility(View.GONE);
		}
		notesTextView.setText(model.getTransfer_notes());
		accountTextView.setText(model.getPuser_account());
		timeTextView.setText(model.getTransfer_time());
		snTextView.setText(model.getTransfer_sn());
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_DATA:
			// A null model means FAILED and an empty one NODATA. setValueByModel runs only in the
			// success branch, so it never sees a null model from here.
			if (model == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (model.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				setValueByModel();
			}
			break;
		}
	}
}
