/*
 * Shows the details of a group red packet: the sender's avatar and name, its memo, an amount and
 * the list of members who received a share. initOnCreate tints the top bar and reads the current
 * user id. onPageLoad starts a worker thread that fetches the packet named by the "red_packets_id"
 * extra and stores the parsed model. processHandlerMsg then sets the load state and, on success,
 * fills the views through setValueByModel. Which views appear depends on whether the packet's user
 * id equals the current user's id. The extract link opens the wallet screen.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.PacketDataManager;
import com.albetia.everycolor.ui.adapter.PacketListAdapter;
import com.albetia.everycolor.ui.model.PacketInfoModel;
import com.albetia.everycolor.ui.model.PacketUserListModel;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 红包接收详情
 * 
 */
public class PacketReceiveGroupActivity extends HHBaseDataActivity {
	
	private TextView nameTextView, memoTextView, moneyTextView, hintTextView, extractTextView, explainTextView;
	
	private ImageView imageView;
	
	private LinearLayout moneyLayout;
	
	private HHAtMostListView listView;
	
	/**
	 * Empty until initOnCreate runs; compared with the packet's user id to choose the layout.
	 */
	private String userID = "";
	
	/**
	 * Written by the worker thread and read in processHandlerMsg after GET_PACKET_INFO arrives;
	 * null is shown as a failed load.
	 */
	private PacketInfoModel model;
	
	@Override
	public void onPageLoad() {
		getPacketInfo();
	}
	
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.packet_info);
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		// Paints the top bar in the packet color.
		manager.getTopView().setBackground(new ColorDrawable(getResources().getColor(R.color.packet_color)));
		userID = UserInfoUtils.getUserID(getPageContext());
		return false;
	}
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_packet_group_info, null);
		imageView = getViewByID(view, R.id.iv_packet_photo);
		nameTextView = getViewByID(view, R.id.tv_packet_name);
		memoTextView = getViewByID(view, R.id.tv_packet_memo);
		moneyTextView = getViewByID(view, R.id.tv_packet_money);
		extractTextView = getViewByID(view, R.id.tv_packet_extract);
		hintTextView = getViewByID(view, R.id.tv_packet_hint);
		explainTextView = getViewByID(view, R.id.tv_packet_explain);
		listView = getViewByID(view, R.id.lv_packet_list);
		moneyLayout = getViewByID(view, R.id.ll_packet_money);
		return view;
	}
	
	@Override
	public void initValues() {
		
	}
	
	@Override
	public void initListeners() {
		extractTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), UserWalletActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取红包数据
	 */
	private void getPacketInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The packet id comes from the launching intent's "red_packets_id" extra.
				String red_packets_id = getIntent().getStringExtra("red_packets_id");
				String result = PacketDataManager.getPacketInfo(userID, red_packets_id);
				model = HHModelUtils.getModel("code", "result", PacketInfoModel.class, result, true);
				// Posted only after the model field is assigned, so the handler sees the fetched
				// result.
				sendHandlerMessage(GET_PACKET_INFO);
			}
		}).start();
	}
	
	private static final int GET_PACKET_INFO = 0;
	
	/**
	 * 设置数据
	 */
	private void setValueByModel() {
		// Circular user avatar built from the login name and sex.
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(), GlideImageUtils.ImageType.USER, model.getSex(), imageView);
		nameTextView.setText(String.format(getString(R.string.format_packet_from), model.getNick_name()));
		memoTextView.setText(model.getRed_packets_memo());
		// If the packet's user is the current user, the amount row starts hidden and appears only
		// for a positive received amount. Otherwise the received amount is always shown.
		if (isUserSelf()) {
			moneyLayout.setVisibility(View.GONE);
			List<PacketUserListModel> packetList = model.getUser_receive_red_list();
			// With at least one receiver, the list replaces the hint text.
			if (packetList != null && packetList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new PacketListAdapter(getPageContext(), packetList));
				hintTextView.setVisibility(View.GONE);
				explainTextView.setText(getString(R.string.packet_explain_receive_yes));
				
				// A received amount that yields 0.0 keeps the row hidden, while "1.5" yields 1.5
				// and shows it.
				if(TurnsUtils.getDouble(model.getReceive_amount(), 0.0) > 0) {
					moneyLayout.setVisibility(View.VISIBLE);
					moneyTextView.setText(TurnsUtils.getDecimal(model.getReceive_amount(), 0.0));
				}
				
				
			} else {
				listView.setVisibility(View.GONE);
				hintTextView.setVisibility(View.VISIBLE);
				// With no receivers, the hint shows the packet's total amount instead of a list.
				hintTextView.setText(String.format(getString(R.string.format_packet_hint), model.getRed_packets_amount()));
				explainTextView.setText(getString(R.string.packet_explain_receive_yes));
				
			}
		} else {
			List<PacketUserListModel> packetList = model.getUser_receive_red_list();
			// For other users the list is shown only when someone has received a share; otherwise
			// it keeps its layout visibility.
			if (packetList != null && packetList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new PacketListAdapter(getPageContext(), packetList));
			}
			hintTextView.setVisibility(View.GONE);
			moneyLayout.setVisibility(View.VISIBLE);
			// The received amount is shown here whatever its value, with 0.0 as the fallback.
			moneyTextView.setText(TurnsUtils.getDecimal(model.getReceive_amount(), 0.0));
			explainTextView.setText(getString(R.string.packet_explain_receive_yes));
		}
	}
	
	/**
	 * 是否是用户自己
	 */
	private boolean isUserSelf() {
		// Requires model to be loaded; compares the packet's user id with the current user's id.
		return model.getUser_id().equals(userID);
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_PACKET_INFO:
			// A null model marks the load as failed, an empty one as no data, and anything else as
			// success, after which the views are filled.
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
