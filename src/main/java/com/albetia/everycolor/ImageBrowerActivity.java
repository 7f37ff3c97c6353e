/*
 * Full-screen image pager. It titles each page "current of length" and turns the top bar's more
 * button into a save button. Tapping save takes the image at showPosition, which onPageSelected
 * keeps current. downImage then downloads it on a worker thread into a timestamped file in the
 * image cache. The thread reports the outcome through the handler. processHandlerMsg closes the
 * progress dialog and shows a toast, so showPosition is the state that links paging and saving.
 */
package com.albetia.everycolor;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.ui.brower.HHImageBrowerActivity;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class ImageBrowerActivity extends HHImageBrowerActivity implements ViewPager.OnPageChangeListener{
	
	public static final String FLAG_IMAGE_LENGTH="flag_image_length";
	private int length=0,showPosition=0;
	
	// 下载图片完成
	private final int DOWN_LOAD_SU = 2;
	// 下载图片失败
	private final int DOWN_LOAD_FA = 3;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and fullscreen flag are set before super.onCreate, because
		// requestWindowFeature must be called before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceBundle);
	}
	
	@Override
	public  void initValues() {
		// Both extras default to 1 when absent. The position is zero-based, so the title uses
		// posi+1: position 2 of 5 images shows 3 and 5 in the selection_img format.
		length=getIntent().getIntExtra(FLAG_IMAGE_LENGTH, 1);
		int posi = getIntent().getIntExtra("flag_image_position", 1);
		showPosition =posi;
		String title=String.format(getString(R.string.selection_img), (posi+1),length);
		setPageTitle(title);
		super.initValues();
		
		// The top view is taken out of the base top layout and added to the container layout, with
		// a half-tinted main color as its background.
		HHDefaultTopViewManager topManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		topManager.setTopBackground(R.color.half_main_base_color);
		getBaseTopLayout().removeAllViews();
		getBaseContainerLayout().addView(topManager.getMtopView());
		TextView moreTextView = topManager.getMoreTextView();
		moreTextView.setText(R.string.save);
		int padding = HHDensityUtils.dip2px(getPageContext(), 8);
		// The left padding is doubled. At 8dp that gives 16dp on the left and 8dp on the other
		// three sides.
		moreTextView.setPadding(padding*2, padding, padding, padding);
		moreTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
		moreTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.downloading,false);
				// 取出预览的图片
				String defaultImg = ((HHSmallBigImageImp) getImageList().get(showPosition)).getDefaultImage();
				final String bigImg = ((HHSmallBigImageImp) getImageList().get(showPosition)).getBigImage();
				// When both the default and the big URL are empty, no download starts.
				if (TextUtils.isEmpty(defaultImg) && TextUtils.isEmpty(bigImg)) {
					//直接返回不允许存储图片
				} else {
					final String downPath;
					// The big image is preferred. The default image is used only when the big URL
					// is empty.
					if (TextUtils.isEmpty(bigImg)) {
						downPath = defaultImg;
					} else {
						downPath = bigImg;
					}

					downImage(downPath);

				}
			}
		});
	}

	@Override
	protected List<HHFabActionModel> getActionTextsAndImages() {
		return null;
	}

	@Override
	public void onActionItemClicked(int position) {
		
	}
	
	private void downImage(final String downPath) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each file is named by the current time in milliseconds under IMAGE_SAVE_CACHE,
				// so saves made in different milliseconds go to different files.
				String savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
				boolean isSuccess = HHDownLoadHelper.download(downPath, savePath);
				Message msg = getNewHandlerMessage();
				String msgtext = null;
				// The "saved to" text is built for both outcomes, but only the success branch of
				// processHandlerMsg shows it.
				msgtext = getString(R.string.down_finish_save_to) + savePath;
				if (isSuccess) {
					msg.what = DOWN_LOAD_SU;
				} else {
					msg.what = DOWN_LOAD_FA;
				}
				msg.obj = msgtext;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void initListeners() {
		 getViewPager().setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the save button pointed at the page now on screen. The title is rebuilt with the
		// same zero-based to one-based shift used in initValues.
		showPosition=position;
		String title=String.format(getString(R.string.selection_img), (position+1),length);
		setPageTitle(title);
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message before the switch, whatever the
		// outcome.
		super.processHandlerMsg(msg);
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case DOWN_LOAD_FA:
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.down_image_failed);
			break;
		case DOWN_LOAD_SU:
			String saveUrl = "" + msg.obj;
			HHTipUtils.getInstance().showToast(getPageContext(), saveUrl);
			break;
		default:
			break;
		}
	}

}
