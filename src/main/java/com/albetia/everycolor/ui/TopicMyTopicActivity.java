/*
 * Hosts the "my topics" screen, where a radio group switches between three fragments (replies,
 * publishes, collections) that share one container. showFragment adds a fragment the first time it
 * is chosen, and after that it only shows the chosen one and hides the rest. Because fragments are
 * never removed, each one keeps its state across switches.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.everycolor.ui.frag.TopicCollectListFragment;
import com.albetia.everycolor.ui.frag.TopicCommentListFragment;
import com.albetia.everycolor.ui.frag.TopicPublishListFragment;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的话题”页面的类
 * 
 */
public class TopicMyTopicActivity extends HHBaseActivity implements
		View.OnClickListener {
	private RadioGroup radioGroup;
	private FragmentManager manager;
	private List<Fragment> list;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_topic_my_topic, null);
		radioGroup = getViewByID(view, R.id.rg_my_topic);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.my_topic);
		manager = getSupportFragmentManager();
		list = new ArrayList<Fragment>();
		// The list index is the fragment's position: onClick maps rb_topic_reply to 0,
		// rb_topic_publish to 1 and rb_topic_collect to 2.
		list.add(0, new TopicCommentListFragment());
		list.add(1, new TopicPublishListFragment());
		list.add(2, new TopicCollectListFragment());
		// Checking the reply button and showing fragment 0 together keep the checked button and
		// the visible fragment in step at start.
		radioGroup.check(R.id.rb_topic_reply);
		showFragment(0);
	}

	@Override
	public void initListeners() {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// Listeners go on each child button, so onClick receives the button's own id.
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_topic_reply:
			showFragment(0);
			break;
		case R.id.rb_topic_publish:
			showFragment(1);
			break;
		case R.id.rb_topic_collect:
			showFragment(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	/**
	 * 切换Fragment的方法
	 * 
	 * @param posi
	 */
	private void showFragment(int posi) {
		FragmentTransaction ft = manager.beginTransaction();
		if (list.get(posi).isAdded()) {
			// A fragment that is already added gets onResume called directly when chosen again,
			// since hide and show alone do not resume it.
			list.get(posi).onResume();
		} else {// 切换fragment
			ft.add(R.id.fl_main_content, list.get(posi));
		}
		for (int i = 0; i < list.size(); i++) {
			if (posi == i) {
				if (list.get(i) != null) {
					ft.show(list.get(i));
				}
			} else {
				if (list.get(i) != null) {
					ft.hide(list.get(i));
				}
			}
		}
		ft.commit();
	}
}
