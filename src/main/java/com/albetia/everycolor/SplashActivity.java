/*
 * Startup screen: it fades the splash image in, initialises the push SDK and passes any "error"
 * extra from the launching intent to HHCrashHandler. When the fade ends it opens
 * WjhMainUrlActivity and finishes itself. If a user is logged in, it first starts a background
 * fetch of group chat regexes.
 */
package com.albetia.everycolor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.albetia.everycolor.chat.table.TableChatRegex;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.model.GroupRegexListModel;
import com.albetia.everycolor.utils.HHCrashHandler;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.igexin.sdk.PushManager;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 启动页面
 */
public class SplashActivity extends HHBaseActivity {
	private AlphaAnimation animation;
	private ImageView splashImageView;

	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		// Window features must be requested before any content is added, so the no-title and
		// fullscreen settings come ahead of super.onCreate.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceBundle);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_splash, null);
		splashImageView = (ImageView) getViewByID(view, R.id.img_splash);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		// Fades from 20% to full opacity over one second. setFillAfter keeps the image fully
		// opaque after the fade.
		animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		splashImageView.startAnimation(animation);
		PushManager.getInstance().initialize(this.getApplicationContext());
		HHCrashHandler.getInstance().uploadAppError(getPageContext(), getIntent().getStringExtra("error"));
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void initListeners() {
		// Relies on animation already having been created in initValues, otherwise this call would
		// hit null. Navigation runs only when the fade finishes, so the splash stays up about one
		// second.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(SplashActivity.this, WjhMainUrlActivity.class);
				if (UserInfoUtils.isLogin(getPageContext())) {
					// The fetch runs on its own thread and is not awaited. This activity finishes
					// right after starting the next one.
					getRegex();
				}
				startActivity(intent);
				SplashActivity.this.finish();
			}

		});
	}

	/**
	 * 获取群聊正则表达式
	 */
	private void getRegex() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = GroupDataManager.getGroupRegex();
				List<GroupRegexListModel> models = HHModelUtils.getModelList("code", "result", GroupRegexListModel.class, json, true);
				// A null list from parsing is skipped, so nothing is written. Otherwise the rows
				// are stored under the current user id.
				if (models != null) {
					TableChatRegex.getInstance().batchInsertRegex(UserInfoUtils.getUserID(getPageContext()), models);
				}
			}
		}).start();
	}
}
