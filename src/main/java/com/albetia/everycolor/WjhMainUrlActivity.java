/*
 * Entry page shown after the splash. It sends the app version name to the server to learn whether
 * to show a web page. A worker thread stores the parsed reply in model and posts the response
 * code. processHandlerMsg then either loads the returned URL into the embedded WebView or forwards
 * to MainActivity or LoginActivity, depending on login state. While a page is shown, Back walks
 * the WebView history. Once no history is left, two Back presses within three seconds close the
 * screen.
 */
package com.albetia.everycolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.albetia.everycolor.chat.model.WjhMainModel;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.WjhDataManger;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.spinnerload.SpinnerLoader;

import java.io.File;

/**
 * 主页面
 */
public class WjhMainUrlActivity extends HHBaseDataActivity {

	private static final int GET_LOAD_URL = 0;
	private WebView webView;
	private ProgressBar progressBar;
	private SpinnerLoader spinnerLoader;
	private long exitTime;
	/**
	 * Written by the worker thread in getLoadUrl before the message is posted, and read only in
	 * the code-100 branch of processHandlerMsg.
	 */
	private WjhMainModel model;

	@Override
	public boolean initOnCreate() {
		// Removes the base top bar and makes sure the image cache directory exists, creating any
		// missing parent folders as well.
		setPageTitle(R.string.app_name);
		getBaseTopLayout().removeAllViews();
		File imaFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!imaFile.exists()) {
			imaFile.mkdirs();
		}
		return false;
	}

	@Override
	public void onPageLoad() {
		getLoadUrl();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), com.brinonex.yaboshequ.R.layout.activity_main, null);
		this.webView = (WebView) getViewByID(view, com.brinonex.yaboshequ.R.id.wv_main);
		this.progressBar = (ProgressBar) getViewByID(view, com.brinonex.yaboshequ.R.id.pg_main);
		this.spinnerLoader = (SpinnerLoader) getViewByID(view, com.brinonex.yaboshequ.R.id.sl_main);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_LOAD_URL:
			switch (msg.arg1) {
			case 100:
				// Code 100 marks the load as successful. If is_show_wap equals "1", this screen
				// stays and shows wapurl. Any other value leaves for MainActivity when logged in,
				// or LoginActivity otherwise, and closes this screen. -1 maps to FAILED and all
				// other codes to NODATA.
				this.changeLoadState(HHLoadState.SUCCESS);
				if ("1".equals(model.getIs_show_wap())) {
					this.setWebViewData(model.getWapurl());
				} else {
					if (UserInfoUtils.isLogin(getPageContext())) {
						Intent intent = new Intent(this, com.albetia.everycolor.MainActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					finish();
				}
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				this.changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the first down event of a Back press is handled, so holding the key does not repeat
		// goBack or the exit prompt. Returning true stops the default Back from closing the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (webView != null && webView.canGoBack()) {
				Log.i("wu", "canGoBack===" + webView.canGoBack());

				webView.goBack();
			} else {
				dialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private void getLoadUrl() {
		// The version name is read on the calling thread and captured for the worker.
		final String versionName = HHAppUtils.getVerName(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = WjhDataManger.getLoadUrl(versionName);
				model = HHModelUtils.getModel("code", "result", WjhMainModel.class, json, true);
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_LOAD_URL;
				msg.arg1 = responceCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置webview的数据
	 */
	@SuppressLint("NewApi")
	private void setWebViewData(String url) {
		Log.i("wu", "url==" + url);
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		// The WebView stays invisible until onPageFinished, then fades in from transparent over
		// 800 ms using the animation built above.
		webView.setVisibility(View.INVISIBLE);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Mixed content mode is set only when SDK_INT is above 19.
		if (android.os.Build.VERSION.SDK_INT > 19) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 both loaders are hidden. Any lower value shows the bar at the current
				// percentage and brings the spinner back if it was gone, so a later link starting
				// at 10 shows both again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					spinnerLoader.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
					if (spinnerLoader.getVisibility() == View.GONE) {
						spinnerLoader.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView and true is returned. Navigation
				// therefore stays inside the app and builds the history that Back walks.
				webView.loadUrl(url);
				return true;
			}

		});
	}

	/**
	 * exitTime starts at 0, so the first press always shows the toast. After a press at 10,000 ms,
	 * a second press at 11,500 ms is 1,500 ms later, under 3,000, so the activity finishes. A
	 * second press at 14,000 ms is 4,000 ms later, so it shows the toast again and resets the
	 * timer.
	 */
	private void dialog() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - exitTime > 3000) {
			Toast.makeText(this, com.brinonex.yaboshequ.R.string.eixt_soft, Toast.LENGTH_SHORT).show();
			exitTime = nowTime;
		} else {
			finish();
		}
	}
}
