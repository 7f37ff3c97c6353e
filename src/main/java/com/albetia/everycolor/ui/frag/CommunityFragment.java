/*
 * Shows a paged list of topic classes below a header that holds an advert pager with position dots
 * and a "my topic" link. The base list fragment calls initView, initListeners and initValues, and
 * fetches each page through getListDataInThread on a worker thread. getListDataInThread also
 * stores the parsed response in the model field, and setTopData reads the advert list from that
 * field. Both the "my topic" link and a row tap open the login screen instead when the user is not
 * logged in.
 */
package com.albetia.everycolor.ui.frag;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albetia.everycolor.LoginActivity;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.TopicListActivity;
import com.albetia.everycolor.ui.TopicMyTopicActivity;
import com.albetia.everycolor.ui.adapter.TopicClassAdvertListAdapter;
import com.albetia.everycolor.ui.adapter.TopicClassListAdapter;
import com.albetia.everycolor.ui.model.TopicAdvertListModel;
import com.albetia.everycolor.ui.model.TopicClassListModel;
import com.albetia.everycolor.ui.model.TopicClassModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends HHBaseRefreshListViewFragement<TopicClassListModel> implements View.OnClickListener {
	private List<TopicAdvertListModel> advertListModels;//广告列表
	private List<TopicClassListModel> classListModels;//话题列表
	private ViewPager viewPager;
	private HHSelectCircleView circleView;
	/**
	 * The last parsed topic-class response. getListDataInThread writes it on a worker thread and
	 * setTopData reads its advert list.
	 */
	private TopicClassModel model;
	private TextView myTopicTextView;
	
	private View headView;
	private TopicClassAdvertListAdapter advertListAdapter;
	private TopicClassListAdapter classListAdapter;
	@Override
	protected void loadActivityInfo() {
			setPageTitle(R.string.topic);
	}

	@Override
	public View initView() {
		// The header is inflated without a parent and its child views are looked up here, before
		// initValues adds it to the list.
		headView = View.inflate(getPageContext(), R.layout.item_head_topic_class_advert_list, null);
		viewPager = getViewByID(headView, R.id.viewpager);
		circleView = getViewByID(headView, R.id.scv_view_posi);
		myTopicTextView = getViewByID(headView, R.id.tv_my_topic);
		// The base class builds the list view itself, so only the header views are set up here.
		return super.initView();
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		myTopicTextView.setOnClickListener(this);
	}
	
	@Override
	public void initValues() {
		super.initValues();
		// The header sits above the data rows, so list positions are shifted by the header count,
		// which onItemClick subtracts.
		getPageListView().addHeaderView(headView);
		getPageListView().setDividerHeight(0);
		setTopData();
	}
	
	@Override
	protected List<TopicClassListModel> getListDataInThread(int pageIndex) {
		String jsonString = TopicDataManager.getTopicClassList("0",pageIndex);
		model = HHModelUtils.getModel("code", "result", TopicClassModel.class,jsonString, true);
		int responceCode = JsonParse.getResponceCode(jsonString);
		// A code of 100 returns the parsed classes, -1 returns null, and any other code returns an
		// empty list.
		switch (responceCode) {
			case 100:
				classListModels = model.getTopic_class_list();
				return classListModels;
			case -1:
				return null;
			default:
				return new ArrayList<TopicClassListModel>();
		}
	}

	@Override
	protected BaseAdapter instanceAdapter(List<TopicClassListModel> list) {
		classListAdapter = new TopicClassListAdapter(getPageContext(), list);
		return classListAdapter;
	}

	@Override
	protected int getPageSize() {
		// Each page request asks for up to 30 classes.
		return 30;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (UserInfoUtils.isLogin(getPageContext())) {
			intent = new Intent(getPageContext(), TopicMyTopicActivity.class);
		} else {
			intent = new Intent(getPageContext(), LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 超出范围的时候
		if (position < getPageListView().getHeaderViewsCount() || position > getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
			return;
		}
		// 正常范围内
		int posi = position - getPageListView().getHeaderViewsCount();

		Intent intent;
		if (UserInfoUtils.isLogin(getPageContext())) {
			intent = new Intent(getPageContext(), TopicListActivity.class);
			intent.putExtra("classId", getPageDataList().get(posi).getTopic_class_id());
			intent.putExtra("className", getPageDataList().get(posi).getTopic_class_name());
		} else {
			intent = new Intent(getPageContext(), LoginActivity.class);
		}
		startActivity(intent);

	}

	    /**
	     * 给顶部viewpage填数据
	     */
	    private void setTopData() {
	        int width = HHScreenUtils.getScreenWidth(getPageContext());
	        // The pager keeps a 5:3 ratio. Integer division runs first, so a 1080 width gives 216
	        // * 3 = 648, and a 1082 width also gives 648.
	        int height = width / 5 * 3;
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
	        viewPager.setLayoutParams(params);

	        advertListModels = model.getAdvert_list();
	        // A missing advert list is treated as empty, so the size checks below never see null.
	        if (advertListModels == null) {
	            advertListModels = new ArrayList<TopicAdvertListModel>();
	        }
	        if (advertListModels.size() == 0) {
	            // 如果没获取到数据，本地放一个默认数据
	            TopicAdvertListModel model = new TopicAdvertListModel();
	            model.setBig_image("default_adver");
	            advertListModels.add(model);
	        }
	          advertListAdapter = new TopicClassAdvertListAdapter(advertListModels, getPageContext());
	        viewPager.setAdapter(advertListAdapter);

	        // 针对圆点的处理
	        if (advertListModels.size() <= 1) {
	            circleView.setVisibility(View.GONE);
	        } else {
	            circleView.addChild(advertListModels.size());
	            circleView.setVisibility(View.VISIBLE);
	        }
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            @Override
	            public void onPageSelected(int arg0) {
	                // This keeps the highlighted dot in step with the page the user swiped to.
	                circleView.setSelectPosition(arg0);
	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {

	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {

	            }
	        });
	    }

}
