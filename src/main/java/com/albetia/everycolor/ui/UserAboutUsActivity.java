/*
 * Shows the app's version name and offers two actions. Tapping the version row asks VersionUtils
 * to check for a new version. The about entry opens UserWebUrlActivity with this page's title and
 * a mark of 3.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.utils.version.VersionUtils;
import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * “关于我们”页面的类
 * 
 */
public class UserAboutUsActivity extends HHBaseActivity implements
		View.OnClickListener {
	private RelativeLayout versionLayout;// 版本Layout
	private TextView versionTextView;// 当前版本号
	private TextView aboutTextView;// 跳转到！关于我们”网页
	private TextView shareTextView;// 分享给好友
	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.activity_user_about, null);
		versionLayout=getViewByID(view, R.id.ll_update_version);
		versionTextView=getViewByID(view, R.id.tv_update_version);
		aboutTextView=getViewByID(view, R.id.tv_about_us);
		shareTextView=getViewByID(view, R.id.tv_share);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.set_about_us);
		// The installed version name is shown with a "v" prefix, e.g. "v1.2".
		versionTextView.setText("v"+HHAppUtils.getVerName(getPageContext()));
	}
	@Override
	public void initListeners() {
		// Three views get this listener, but onClick acts only on the version row and the about
		// entry.
		versionLayout.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_update_version:
			VersionUtils.getInstence().updateNewVersion(getPageContext(), true);
			break;
		case R.id.tv_about_us:
			Intent intent=new Intent(getPageContext(), UserWebUrlActivity.class);
			intent.putExtra("title", getString(R.string.set_about_us));
			intent.putExtra("mark", 3);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void processHandlerMsg(Message msg) {
		
	}
	
}
