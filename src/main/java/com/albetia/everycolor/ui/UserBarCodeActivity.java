/*
 * Builds and shows a QR code for the logged-in user, and lets the user save a snapshot of the
 * name, avatar and code card to local storage. onPageLoad starts a worker thread that packs the
 * user ID into an encoded query string, renders it into the shared userBitmap field and posts
 * message 0. processHandlerMsg reads that field on the handler side to switch the page to failed
 * or success and size the image. The view fields filled in initView are used by initValues, the
 * click listeners and the handler, and initView turns on drawing cache so onClick can copy the
 * rendered card.
 */
package com.albetia.everycolor.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.utils.QRCode;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 会员二维码类
 */
public class UserBarCodeActivity extends HHShareActivity implements View.OnClickListener {
	private TextView saveTextView, sharetextView;
	private TextView userNameTextView;// 用户姓名
	private ImageView userHeadImageView;// 用户头像
	private ImageView barcodeImageView;// 二维码图片
	private String userName = "";
	/**
	 * Written by the worker thread in getUserBarCode and read in processHandlerMsg after message
	 * 0; null there means code creation failed.
	 */
	private Bitmap userBitmap;
	/**
	 * Source of the saved image: its drawing cache holds the card as it is shown on screen.
	 */
	private LinearLayout userInfoLayout;

	@Override
	public void onPageLoad() {
		getUserBarCode();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.user_qr_code);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_barcode, null);
		userNameTextView = (TextView) getViewByID(view, R.id.tv_user_name);
		userHeadImageView = (ImageView) getViewByID(view, R.id.img_user_head);
		barcodeImageView = (ImageView) getViewByID(view, R.id.img_user_barcode);
		saveTextView = (TextView) getViewByID(view, R.id.tv_user_bar_save);
		sharetextView = (TextView) getViewByID(view, R.id.tv_user_bar_share);
		userInfoLayout = (LinearLayout) getViewByID(view, R.id.ll_user_info);
		// 当布局需要用到缓存的时候在布局里加上这一行代码
		userInfoLayout.setDrawingCacheEnabled(true);

		return view;
	}

	@Override
	public void initListeners() {
		saveTextView.setOnClickListener(this);
		sharetextView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// Kept in userName because onClick builds the save file name from it.
		userName = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
		userNameTextView.setText(userName);
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE,
				UserInfoUtils.getUserLoginName(getPageContext()), GlideImageUtils.ImageType.USER,
				UserInfoUtils.getUserInfo(getPageContext(), "sex"), userHeadImageView);
	}

	/**
	 * 获取用户二维码图片
	 */
	private void getUserBarCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String userID = UserInfoUtils.getUserID(getPageContext());
					JSONObject jsonObject = new JSONObject();
					// The type tag and the user ID are each Base64-encoded inside the JSON. The
					// whole JSON text is then URL-encoded with the GBK charset and sent as the q
					// parameter.
					jsonObject.put("type", HHEncryptUtils.encodeBase64("user"));
					jsonObject.put("values", HHEncryptUtils.encodeBase64(userID));
					String encode = "q=" + URLEncoder.encode(jsonObject.toString(), "GBK");
					String codeInfo = "http://api.example/qrcode?" + encode;
					userBitmap = QRCode.Create2DCode(codeInfo);
				} catch (Exception e) {
					e.printStackTrace();
					userBitmap = null;
				}
				// Sent after both paths, so the handler decides the outcome from userBitmap alone.
				sendHandlerMessage(0);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			if (userBitmap == null) {
				getLoadViewManager().setLoaddingViewInfo(HHLoadState.FAILED, R.drawable.hh_loadding_error,
						getPageContext().getString(R.string.create_code_failed));
				changeLoadState(HHLoadState.FAILED);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				// 设置图片大小
				int width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 70);
				ViewGroup.LayoutParams layoutParams = barcodeImageView.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = width;
				barcodeImageView.setImageBitmap(userBitmap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the bitmap as a PNG only when no file of that name exists yet. With isHint set, both
	 * the existing-file case and the written case show the same have_save toast with the path.
	 * Stream errors are only printed, so a failed write shows no toast.
	 */
	private void savePic(Bitmap bitmap, String strFileName, boolean isHint) {
		File file = new File(strFileName);
		if (file.exists()) {
			if (isHint) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						String.format(getString(R.string.have_save), strFileName));
			}
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(strFileName);
				if (null != fos) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
					if (isHint) {
						HHTipUtils.getInstance().showToast(getPageContext(),
								String.format(getString(R.string.have_save), strFileName));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_bar_save:
			// buildDrawingCache renders the layout now, and getDrawingCache returns that bitmap;
			// both rely on caching having been enabled in initView.
			userInfoLayout.buildDrawingCache();
			Bitmap bmp = userInfoLayout.getDrawingCache();
			// The path is the cache directory constant plus nickname, user ID and the qr_code
			// string. With an unchanged nickname, a second save finds the file and only shows the
			// toast.
			savePic(bmp, ConstantParam.IMAGE_SAVE_CACHE + userName + "_" + UserInfoUtils.getUserID(getPageContext())
					+ getString(R.string.qr_code) + ".jpg", true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {

	}

	@Override
	protected void onShareFinishListener(int type, int state) {
		// Only closes the progress dialog; type and state are ignored.
		HHTipUtils.getInstance().dismissProgressDialog();

	}
}
