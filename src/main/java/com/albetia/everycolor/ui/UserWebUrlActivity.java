/*
 * Shows a web page in a WebView, taken either from the "url" intent extra or from help content
 * that SystemDataManager returns for the "mark" extra. When no url is given, a background thread
 * fetches and parses the help response and posts it as a GET_USER_HELP message. On code 100,
 * processHandlerMsg stores the content in pageUrl and calls setUrl. setUrl keeps the WebView
 * hidden until the page finishes, then reports success and fades it in. With mark 0 pageUrl is
 * loaded as an address, otherwise as HTML text.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.SystemDataManager;
import com.albetia.everycolor.ui.model.UserHelpModel;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 网页
 *
 */
public class UserWebUrlActivity extends HHBaseDataActivity {
	private static final int GET_USER_HELP = 0; //获取网页内容
	private WebView webView;
	private String pageUrl = null;
	private Animation animation;
	/**
	 * Read only when no url extra is given, so a page opened by url always takes the loadUrl
	 * branch in setUrl.
	 */
	private int mark = 0;	// 页面设置 ，0:加载网络路径 ，其他：加载网页内容

	@Override
	public void onPageLoad() {
		// Fetches again only while no content has arrived, for example after an earlier request
		// failed.
		if (TextUtils.isEmpty(pageUrl)) {
			getUserHelp();
		}
	}
	
	@Override
	public boolean initOnCreate() {
		String title = getIntent().getStringExtra("title");
		setPageTitle(title);
		pageUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(pageUrl)) {
			mark =  getIntent().getIntExtra("mark", 0);
			getUserHelp();
		}else{
			// Same SUCCESS then LOADING pair that processHandlerMsg sets before setUrl;
			// onPageFinished later sets SUCCESS once the page is drawn.
			changeLoadState(HHLoadState.SUCCESS);
			changeLoadState(HHLoadState.LOADING);
		}
		return false;
	}
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),R.layout.activity_user_web_url, null);
		webView = (WebView) getViewByID(view, R.id.webview);
		return view;
	}

	@Override
	public void initValues() {
		// setUrl does nothing while pageUrl is empty, so with no url extra the page waits until
		// processHandlerMsg calls it again with fetched content.
		setUrl();
	}
	
	@Override
	public void initListeners() {
	}
	
	/**
	 * 使用WebView加载显示url路径
	 */
	private void setUrl() {
		if (!TextUtils.isEmpty(pageUrl)) {
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(800);
			animation.setFillAfter(true);
			// Hidden until onPageFinished ends the loading state and starts the 800 ms fade from 0
			// to 1 alpha.
			webView.setVisibility(View.INVISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					changeLoadState(HHLoadState.SUCCESS);
					animation.start();
					webView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
			});
			if(mark == 0){
				webView.loadUrl(pageUrl);
			}else{
				// Here pageUrl holds the help content itself, so it is passed as HTML markup
				// encoded in UTF-8 with an empty base URL.
				webView.loadDataWithBaseURL("",pageUrl,"text/html","UTF-8","");
			}
		}
	}
	
	/**
	 * 获取用户帮助内容接口
	 */
	private void getUserHelp(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; the result travels back in a handler message so that
				// processHandlerMsg can touch views.
				String result = SystemDataManager.getUserHelp(mark);
				Message msg = getNewHandlerMessage();
				msg.what = GET_USER_HELP;
				int code = JsonParse.getResponceCode(result);
				// Only code 100 is parsed into a UserHelpModel from the "result" field; other
				// codes send arg1 alone and leave obj null.
				if(code == 100){
					UserHelpModel model = HHModelUtils.getModel("code","result" ,UserHelpModel.class, result, true);
					msg.obj = model;
				}
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 消息处理机制
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_USER_HELP:
			switch (msg.arg1) {
			// Codes -1 and 100001 show the failed state, while any other code except 100 shows the
			// no-data state.
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				changeLoadState(HHLoadState.LOADING);
				UserHelpModel model = (UserHelpModel)msg.obj;
				pageUrl = model.getUse_help_content();
				setUrl();
				break;

			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;

		default:
			break;
		}
	}
}
