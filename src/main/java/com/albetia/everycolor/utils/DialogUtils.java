/*
 * Builds and shows one-off Android dialogs: confirm/cancel prompts, a pick-from-list menu, a
 * notice with a single dismiss button and a payment-password entry. Each static method inflates
 * its own layout and looks up child views with HHViewHelper. It then sizes the window to the
 * screen width minus a fixed dp margin, wires the click handlers, and calls show() last so the
 * window attributes and listeners are in place before the dialog appears. No state is shared
 * between calls. Confirm and cancel handlers receive the Dialog itself, so the caller decides when
 * it closes; the menu, notice and password-close handlers dismiss it here.
 */
package com.albetia.everycolor.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.imp.OnDealDialogClickListener;
import com.albetia.everycolor.ui.adapter.BaseFilterAdapter;
import com.albetia.everycolor.ui.imp.BaseCallBack;
import com.albetia.everycolor.ui.imp.ItemClickListener;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.GridPasswordView.GridPasswordView;
import com.brinonex.yaboshequ.R;

import java.util.Arrays;
import java.util.List;

public class DialogUtils {
	/**
	 * Prompt with a reason text field: the sure listener gets the trimmed field text, and the
	 * cancel listener always gets an empty string. Neither button dismisses the dialog by itself,
	 * so a listener has to call dismiss on the dialog it is handed. A null listener leaves that
	 * button doing nothing.
	 */
	public static void showOptionDialog(Context context, final OnDealDialogClickListener sureListener, final OnDealDialogClickListener cancelListener, boolean showAll) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_msg_del, null);
		final EditText contentEditText = (EditText) HHViewHelper.getViewByID(view, R.id.et_reason);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The width is the screen width less 30dp, e.g. a 1080-pixel screen where 30dp converts to
		// 90 pixels gives 990. The height is left to the style and layout.
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != cancelListener) {
					cancelListener.onClick(dialog, cancelTextView, "");
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sureListener) {
					sureListener.onClick(dialog, sureTextView, contentEditText.getText().toString().trim());
				}
			}
		});
		View lineView = (View) HHViewHelper.getViewByID(view, R.id.view);
		// With showAll false the divider and cancel button are hidden, leaving only the sure
		// button, which is given another background drawable.
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			sureTextView.setBackgroundResource(R.drawable.selector_tv_dialog_click);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();

	}
	/**
	 * 显示多选
	 */
	public static void showOperDialog(Context context,int listId,final ItemClickListener listener){
		// Lists the entries of the string-array resource listId. A tap dismisses the dialog before
		// reporting the tapped index, which is the position in that array. listener must be
		// non-null because it is called without a check.
		final Dialog dialog=new Dialog(context,R.style.albetia_dialog_operation);
		View view=View.inflate(context, R.layout.dialog_chat_oper,null);
		dialog.setContentView(view);
		ListView listview=(ListView) HHViewHelper.getViewByID(view, R.id.listview);
		String[] strs=context.getResources().getStringArray(listId);
		List<String>list=Arrays.asList(strs);
		BaseFilterAdapter adapter=new BaseFilterAdapter(context, list, HHDensityUtils.dip2px(context, 15));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				listener.onItemClick(position);
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Narrower than the prompt dialogs: the screen width minus 56dp, with the height wrapping
		// the list content.
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 56);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		dialog.show();
	}
	/**
	 * 显示选择对话框,只有消息内容
	 * 
	 * @param context
	 *            上下文对象
	 * @param msg
	 *            消息
	 * @param sureListener
	 *            确定点击事件
	 * @param cancelListener
	 *            取消点击事件
	 * @param showAll
	 *            true 表示显示两个按钮，false表示显示确定按钮
	 */
	public static void showOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// Message-only confirm dialog on the capture-tip layout. The listeners receive the dialog
		// and the tapped view, and the dialog only closes if they dismiss it.
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// Outside touches do not close this dialog, so a click handler or the back key has to.
		dialog.setCanceledOnTouchOutside(false);
		msgTextView.setText(msg);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != cancelListener) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sureListener) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		View lineView = (View) HHViewHelper.getViewByID(view, R.id.view);
		// With one button, the layout is reduced and restyled the same way as in the reason-field
		// overload.
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
			sureTextView.setBackgroundResource(R.drawable.selector_tv_dialog_click);
		}
		dialog.show();

	}

	/**
	 * Title-aware variant. A non-empty title goes to the title view, and the message moves to
	 * tv_dialog_msg_height while tv_dialog_msg is hidden. With a null or empty title, the title
	 * view keeps what the layout gives it and the message goes to tv_dialog_msg. Unlike the
	 * message-only variant, showAll false only hides views and leaves the sure button's background
	 * as it is.
	 */
	public static void showOptionDialog(Context context, String title, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean showAll) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView titleText = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_title);
		TextView msgTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		TextView contentText = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg_height);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);

		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
			contentText.setText(msg);
			contentText.setVisibility(View.VISIBLE);
			msgTextView.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.GONE);
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(msg);

		}
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != cancelListener) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sureListener) {
					sureListener.onClick(dialog, sureTextView);
				}

			}
		});
		View lineView = (View) HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();

	}

	/**
	 * Variant where hint fills the title view and hint_sure relabels the sure button.
	 * setCancelable(false) blocks the back key and outside touches, so the dialog closes only when
	 * a listener dismisses it. Callers therefore need a sureListener that dismisses, above all
	 * when showAll is false and sure is the only button.
	 */
	public static void showOptionDialog(Context context, String msg, String hint, String hint_sure, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean showAll) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		TextView hintTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_title);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		msgTextView.setText(msg);
		hintTextView.setText(hint);
		sureTextView.setText(hint_sure);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != cancelListener) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sureListener) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		View lineView = (View) HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/**
	 * Variant with custom button labels and colours: left and leftColor go on the sure button, and
	 * right and rightColor on the cancel button. The colours are resource ids resolved through
	 * getColor. hint false hides the title view.
	 */
	public static void showOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean showAll, boolean hint, String left, String right, int leftColor, int rightColor) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		TextView hintTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_title);
		dialog.setContentView(view);
		if (!hint) {
			hintTextView.setVisibility(View.GONE);
		}
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);

		msgTextView.setText(msg);
		// The message is enlarged to size 25, which TextView reads as scaled pixels. Padding is
		// 20dp on three sides and half that below, e.g. 60 pixels at the sides and 30 at the
		// bottom when 20dp converts to 60.
		msgTextView.setTextSize(25);
		int pad = HHDensityUtils.dip2px(context, 20);
		msgTextView.setPadding(pad, pad, pad, pad / 2);

		sureTextView.setTextColor(context.getResources().getColor(leftColor));
		sureTextView.setText(left);

		cancelTextView.setTextColor(context.getResources().getColor(rightColor));
		cancelTextView.setText(right);

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != cancelListener) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sureListener) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		View lineView = (View) HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();

	}

	/**
	 * Informational dialog whose sure button just dismisses it; no callback is reported.
	 */
	public static void showOpenAwardDialog(Context context, String msg) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_open_award, null);
		TextView msgTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		msgTextView.setText(msg);
		// The dismiss handler is wired only when the layout supplies the sure view; without it,
		// the dialog has no button of its own that closes it.
		if (sureTextView != null) {
			sureTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		dialog.show();

	}

	/**
	 * Asks for a payment password under an amount, with money inserted as given into the
	 * format_packet_monty_total string. When the GridPasswordView reports the input finished,
	 * callBack receives the entered password. The dialog stays open after that, and here only the
	 * close view dismisses it.
	 */
	public static void showPayPwdDialog(Context context, String money, final BaseCallBack callBack) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_packet_pwd, null);
		TextView closeTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_pay_pwd_close);
		TextView moneyTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_pay_pwd_money);
		GridPasswordView pwdPasswordView = (GridPasswordView) HHViewHelper.getViewByID(view, R.id.gpv_normal);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		moneyTextView.setText(String.format(context.getString(R.string.format_packet_monty_total), money));
		pwdPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			// Intermediate edits are ignored; only a completed entry is reported.
			@Override
			public void onTextChanged(String psw) {

			}

			@Override
			public void onInputFinish(String psw) {
				callBack.callBack(psw);
			}
		});
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

}
