// Stand-in for the maker's base library (com.albetia.hhbaseutils): the activity base that builds the page.
package com.albetia.hhbaseutils.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;

/**
 * The page is a top layout holding the default top bar, a container with the content from
 * initView(), and a bottom layout. Messages sent through the handler reach processHandlerMsg on
 * the main thread.
 */
public abstract class HHBaseActivity extends FragmentActivity {
	private LinearLayout topLayout;
	private FrameLayout containerLayout;
	private LinearLayout bottomLayout;
	private HHUiTopManager topManager;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HHActivityUtils.getInstance().getAliveActivity().add(this);
		View view = View.inflate(this, R.layout.hh_activity_base, null);
		topLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_top);
		containerLayout = (FrameLayout) view.findViewById(R.id.hh_fl_base_container);
		bottomLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_bottom);
		setContentView(view);
		topManager = new HHUiTopManager(this);
		topLayout.addView(((HHDefaultTopViewManager) topManager.getAvalibleManager()).getTopView());
		initPage();
	}

	/** Fills the container; the data pages defer this until their data has loaded. */
	void initPage() {
		addPageContent(initView());
		initValues();
		initListeners();
	}

	void addPageContent(View view) {
		containerLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		HHActivityUtils.getInstance().getAliveActivity().remove(this);
		super.onDestroy();
	}

	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	/** Handles the messages sent through the handler, on the main thread. */
	public abstract void processHandlerMsg(Message msg);

	public Context getPageContext() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public void setPageTitle(int resID) {
		setPageTitle(getString(resID));
	}

	public void setPageTitle(String title) {
		((HHDefaultTopViewManager) topManager.getAvalibleManager()).getTitleTextView().setText(title);
	}

	public HHUiTopManager getTopManager() {
		return topManager;
	}

	public LinearLayout getBaseTopLayout() {
		return topLayout;
	}

	public FrameLayout getBaseContainerLayout() {
		return containerLayout;
	}

	public LinearLayout getBaseBottomLayout() {
		return bottomLayout;
	}

	public Handler getHandler() {
		return handler;
	}

	public Message getNewHandlerMessage() {
		return handler.obtainMessage();
	}

	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void sendHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}
}
