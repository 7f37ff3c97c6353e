// Stand-in for the maker's base library (com.albetia.hhbaseutils): a fragment whose content waits for its data.
package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * The fragment's view is built like HHBaseDataActivity's page: its own top bar (without back),
 * then initOnCreate(); false starts loading. The content from initView() is built at the first
 * SUCCESS. Messages sent through the handler reach processHandlerMsg on the main thread.
 */
public abstract class HHBaseDataFragment extends Fragment {
	private LinearLayout topLayout;
	private FrameLayout containerLayout;
	private HHUiTopManager topManager;
	private HHLoadViewManager loadViewManager;
	private HHLoadState loadState;
	private boolean contentAdded;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMsg(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hh_activity_base, container, false);
		topLayout = (LinearLayout) view.findViewById(R.id.hh_ll_base_top);
		containerLayout = (FrameLayout) view.findViewById(R.id.hh_fl_base_container);
		topManager = new HHUiTopManager(getActivity());
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) topManager.getAvalibleManager();
		manager.getBackTextView().setVisibility(View.GONE);
		topLayout.addView(manager.getTopView());
		loadViewManager = new HHLoadViewManager(getActivity());
		containerLayout.addView(loadViewManager.getLoadView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		loadViewManager.getLoadView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadState == HHLoadState.FAILED || loadState == HHLoadState.NODATA) {
					changeLoadState(HHLoadState.LOADING);
				}
			}
		});
		contentAdded = false;
		if (!initOnCreate()) {
			changeLoadState(HHLoadState.LOADING);
		}
		return view;
	}

	/** Loads the page's data; called for each LOADING. */
	public abstract void onPageLoad();

	/** Returns true if the page sets its own state, false to start loading. */
	public abstract boolean initOnCreate();

	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	/** Handles the messages sent through the handler, on the main thread. */
	public abstract void processHandlerMsg(Message msg);

	public void changeLoadState(HHLoadState state) {
		if (state == HHLoadState.SUCCESS && !contentAdded) {
			contentAdded = true;
			containerLayout.addView(initView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			initValues();
			initListeners();
		}
		loadState = state;
		loadViewManager.showState(state);
		if (state == HHLoadState.LOADING) {
			onPageLoad();
		}
	}

	public Context getPageContext() {
		return getActivity();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public void setPageTitle(int resID) {
		((HHDefaultTopViewManager) topManager.getAvalibleManager()).getTitleTextView().setText(resID);
	}

	public LinearLayout getBaseTopLayout() {
		return topLayout;
	}

	public Handler getHandler() {
		return handler;
	}

	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void sendHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}
}
