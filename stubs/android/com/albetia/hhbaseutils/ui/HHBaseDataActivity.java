// Stand-in for the maker's base library (com.albetia.hhbaseutils): an activity whose content waits for its data.
package com.albetia.hhbaseutils.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * After the top bar is built, initOnCreate() runs. If it returns false the page starts loading.
 * The content from initView() is built at the first SUCCESS; a tap on the failed or no-data view
 * loads again.
 */
public abstract class HHBaseDataActivity extends HHBaseActivity {
	private HHLoadViewManager loadViewManager;
	private HHLoadState loadState;
	private boolean contentAdded;

	@Override
	void initPage() {
		loadViewManager = new HHLoadViewManager(this);
		View loadView = loadViewManager.getLoadView();
		getBaseContainerLayout().addView(loadView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		loadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadState == HHLoadState.FAILED || loadState == HHLoadState.NODATA) {
					changeLoadState(HHLoadState.LOADING);
				}
			}
		});
		if (!initOnCreate()) {
			changeLoadState(HHLoadState.LOADING);
		}
	}

	/** Loads the page's data; called for each LOADING. */
	public abstract void onPageLoad();

	/** Returns true if the page sets its own state, false to start loading. */
	public abstract boolean initOnCreate();

	public void changeLoadState(HHLoadState state) {
		if (state == HHLoadState.SUCCESS && !contentAdded) {
			contentAdded = true;
			addPageContent(initView());
			initValues();
			initListeners();
		}
		loadState = state;
		loadViewManager.showState(state);
		if (state == HHLoadState.LOADING) {
			onPageLoad();
		}
	}

	public HHLoadViewManager getLoadViewManager() {
		return loadViewManager;
	}
}
