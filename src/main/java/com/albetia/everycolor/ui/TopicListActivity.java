/*
 * Shows the topics of one topic class, named by the "classId" and "className" intent extras, as a
 * paged, refreshable list under a header that holds the class info and a short list of top topics.
 * getListDataInThread fetches each page with the current sort mark and keeps the parsed response
 * in topicModel. For page 1 it also posts handler message 0, and processHandlerMsg then rebuilds
 * the header from that shared model through setTopData. The top bar buttons open the publish page
 * or a sort popup, and a successful publish or a new sort choice calls onRefresh to reload the
 * list.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.adapter.TopicListAdapter;
import com.albetia.everycolor.ui.adapter.TopicListTopTopicListAdapter;
import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.TopicListModel;
import com.albetia.everycolor.ui.model.TopicListTopInfoModel;
import com.albetia.everycolor.ui.model.TopicListTopTopicListModel;
import com.albetia.everycolor.ui.model.TopicModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.everycolor.utils.topic.ShowTopPopupWindow;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定话题分类下话题列表页面的类
 * 
 */
public class TopicListActivity extends
		HHBaseRefreshListViewActivity<TopicListModel> implements
		View.OnClickListener, AdapterListenerInterface {
	private static final int PUBLISH_TOPIC = 0;
	private ImageView imageView;
	private TextView classDescTextView;
	private TextView classTitleTextView;
	private TextView classTopicNumTextView;
	/**
	 * 头部控件
	 */
	private View headView;

	/**
	 * 数据
	 */
	private TopicModel topicModel;
	private List<TopicListModel> tempList;
	private TopicListAdapter adapter;
	private HHAtMostListView listView;
	private TopicListTopInfoModel infoModel;
	private TopicListTopTopicListAdapter topTopicListAdapter;
	/**
	 * Top topics shown in the header list; onItemClick indexes it directly by the header list
	 * position, so it must stay the same list that setTopData gave to the adapter.
	 */
	private List<TopicListTopTopicListModel> topTopicListModels;
	/**
	 * Sort mark sent with every page request: "0" until the popup sets "1" (tv_top) or "2"
	 * (tv_middle).
	 */
	private String orderMark = "0";// 排序方式
	/**
	 * A new popup is created on each tap of the more button, and the popup listener dismisses this
	 * latest instance.
	 */
	private ShowTopPopupWindow popupWindow;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getIntent().getStringExtra("className"));
		HHDefaultTopViewManager topManager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// Clears the default top-right views so only the two buttons added below remain.
		topManager.getMoreLayout().removeAllViews();
		TextView addTextView = new TextView(getPageContext());
		TextView moreTextView = new TextView(getPageContext());
		addTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.add_whirt, 0);
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.more, 0);
		int padding = HHDensityUtils.dip2px(getPageContext(), 10);
		addTextView.setPadding(padding, padding, padding, padding);
		moreTextView.setPadding(padding, padding, padding, padding);
		moreTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		// Ids 0 and 1 are what onClick switches on: 0 opens the publish page, 1 opens the sort
		// popup.
		addTextView.setId(0);
		moreTextView.setId(1);
		topManager.getMoreLayout().addView(addTextView);
		topManager.getMoreLayout().addView(moreTextView);
	}

	@Override
	public View initView() {
		headView = View.inflate(getPageContext(),
				R.layout.item_head_topic_list_top_info, null);
		imageView = getViewByID(headView, R.id.imageview);
		classDescTextView = getViewByID(headView, R.id.tv_topic_class_desc);
		classTitleTextView = getViewByID(headView, R.id.tv_topic_class_title);
		classTopicNumTextView = getViewByID(headView,
				R.id.tv_topic_today_all_num);
		// The top-topics list lives inside the header, not in the page list, so it needs its own
		// item listener in initListeners.
		listView = getViewByID(headView, R.id.listview);
		return super.initView();
	}

	@Override
	public void initValues() {
		super.initValues();
		// The header is attached before setTopData runs; setTopData only fills it once topicModel
		// holds a response and changes nothing before that.
		getPageListView().addHeaderView(headView);

		getPageListView().setHeaderDividersEnabled(false);
		setTopData();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// onItemClick serves both this header list and the page list and tells them apart by the
		// parent's id.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getPageContext(), TopicDetailActivity.class);
		if (parent.getId() == R.id.listview) {
			intent.putExtra("topicId", topTopicListModels.get(position)
					.getTopic_id());
		} else {
			// Page list positions count header views first; e.g. with 1 header and 30 topics,
			// positions 1 to 30 map to indices 0 to 29, and position 0 (the header) or any
			// position past the data returns without opening anything.
			if (position >= getPageListView().getHeaderViewsCount()
					&& (position <= getPageDataList().size() - 1
							+ getPageListView().getHeaderViewsCount())) {
				int posi = position - getPageListView().getHeaderViewsCount();
				intent.putExtra("topicId", getPageDataList().get(posi)
						.getTopic_id());
			} else {
				return;
			}
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			Intent intent = new Intent(getPageContext(),
					TopicPulishActivity.class);// 发布话题
			intent.putExtra("classId", getIntent().getStringExtra("classId"));
			// Request code 0 is matched in onActivityResult; TopicPulishActivity sets RESULT_OK
			// only after code 100 from the server.
			startActivityForResult(intent, 0);
			break;

		case 1:
			popupWindow = new ShowTopPopupWindow(getPageContext(),
					new OnPopuClickListener(), false);
			popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 0) {
			onRefresh();
		}
	}

	@Override
	protected List<TopicListModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		String class_id = getIntent().getStringExtra("classId");
		String json = TopicDataManager.getTopicList(user_id, orderMark,
				class_id, pageIndex);
		// The whole response is kept in topicModel so that setTopData can later read the class
		// info and top topics from it.
		topicModel = HHModelUtils.getModel("code", "result",
				TopicModel.class, json, true);
		// Code 100 returns the page's topics, -1 returns null, and any other code returns an empty
		// list.
		int code = JsonParse.getResponceCode(json);
		switch (code) {
		case 100:
			tempList = topicModel.getTopic_list();
			// The header is rebuilt only for the first page, and through a handler message rather
			// than directly here.
			if (pageIndex == 1 && headView != null) {
				sendHandlerMessage(0);
			}
			return tempList;
		case -1:
			return null;
		default:
			return new ArrayList<TopicListModel>();
		}
	}

	@Override
	protected BaseAdapter instanceAdapter(List<TopicListModel> list) {
		adapter = new TopicListAdapter(getPageContext(), list, false, this);
		return adapter;
	}

	@Override
	public void adapterViewClick(int position, View view) {

	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * 设置头部数据
	 */
	private void setTopData() {
		// topicModel is null until the first response is parsed, and in that case the header is
		// left as it is.
		if (topicModel != null) {
			infoModel = topicModel.getTopic_class_info();
			if (infoModel != null) {
				GlideImageUtils.getInstence().loadImage(getPageContext(),
						GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.IMAGE,
						infoModel.getThumb_img(), imageView);
				classDescTextView.setText(infoModel
						.getTopic_class_abstract());
				classTitleTextView.setText(infoModel.getTopic_class_name());
				classTopicNumTextView.setText(String.format(
						getString(R.string.formate_topic_today_all_num),
						infoModel.getToday_topic_count(),
						infoModel.getTotle_topic_count()));
			}
			topTopicListModels = topicModel.getTop_topic_list();
			// A missing or empty top-topic list hides the header list instead of showing an empty
			// one.
			if (topTopicListModels == null || topTopicListModels.size() == 0) {
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				topTopicListAdapter = new TopicListTopTopicListAdapter(
						getPageContext(), topTopicListModels);
				listView.setAdapter(topTopicListAdapter);
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 0:
			setTopData();
			break;
		}
	}

	/**
	 * 弹出框布局的监听器
	 * 
	 * 
	 */
	private class OnPopuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_top:
				orderMark = "1";
				onRefresh();
				break;
			case R.id.tv_middle:
				orderMark = "2";
				onRefresh();
				break;
			}
			// The popup closes after any click inside it, including ids that leave the sort mark
			// unchanged.
			popupWindow.dismiss();
		}
	}

}
