/*
 * Draws a vertical strip of index entries, A to Z unless setIndex replaces them, along the right
 * edge of a ListView and lets a touch on that strip jump the list. dispatchDraw gives each entry
 * an equal slice of the view height, grows the font to fit it, and records textWidth and
 * indexHeight. onTouchEvent then passes those values through checkPoint to find the entry under
 * the finger and ask the BaseIndexAdapter for its list position. While an entry is selected, each
 * draw highlights it and shows a dialog with its text; lifting or cancelling the touch clears
 * both.
 */
package com.albetia.everycolor.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.ui.adapter.BaseIndexAdapter;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHSystemUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 带右侧字母索引的ListView
 *
 */
public class HHIndexListView extends ListView {

	private static final String tag = HHIndexListView.class.getName();

	/**
	 * Default entries; init wraps this array, so setIndex is needed for any other alphabet or set
	 * of labels.
	 */
	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private List<String> bodyIndex;

	private int textColor = 0xff000000;

	private int textBgColor = 0xff00ff00;

	/**
	 * Grows during dispatchDraw and is never reset, so each later draw starts from the size the
	 * earlier one settled on.
	 */
	private int textSize = 16;

	private int textPadding = 10;

	/**
	 * Measured from "M" in dispatchDraw. Until the first draw it stays 0, so the touch strip is
	 * then only 2 × textPadding wide.
	 */
	private float textWidth = 0;

	/**
	 * Row height of one entry, written by dispatchDraw and read by checkPoint to turn a y value
	 * into an entry index.
	 */
	private float indexHeight = 0;

	private BaseIndexAdapter adapter;

	/**
	 * -1 means no entry is selected. checkPoint sets it and an up or cancel event resets it.
	 */
	private int indexPosition = -1;

	private Dialog indexDialog = null;

	private TextView indexTextView;

	private static final int defaultTextColor = 0xff000000;
	private static final int defaultTextPadding = 20;

	private Context dialogContext;

	public HHIndexListView(Context context) {
		super(context);
		init();
	}

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Arrays.asList gives a fixed-size list backed by letters.
		bodyIndex = Arrays.asList(letters);
	}

	/**
	 * 设置索引提示框使用的Context
	 * @param context
	 */
	public void setDialogContext(Context context){
		this.dialogContext = context;
	}
	
	/**
	 * The strings given here are both drawn and passed to the adapter's getSelectItem, so they
	 * must match what the adapter looks up.
	 */
	public void setIndex(List<String> indexs) {
		this.bodyIndex = indexs;
	}

	/**
	 * 设置索引文字颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置选中索引的背景色
	 * 
	 * @param bgColor
	 */
	public void setTextSelectBgColor(int bgColor) {
		this.textBgColor = bgColor;
	}

	public void setTextPadding(int textPadding) {
		this.textPadding = textPadding;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setStrokeWidth(1);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		float width = getWidth();
		float height = getHeight();
		Log.i(tag, "listview height===" + height + "===width==" + width);
		// Example: a height of 1300 with 26 entries gives 50 px per entry.
		indexHeight = height / bodyIndex.size();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		textWidth = paint.measureText("M");
		Log.i("index_debug", "text width is :" + textWidth);
		// Raises the size in steps of 2 until the font's line height reaches the entry height; the
		// first size that is at least as tall ends the loop.
		while (textHeight < indexHeight) {
			textSize += 2;
			paint.setTextSize(textSize);
			fm = paint.getFontMetrics();
			textHeight = fm.bottom - fm.top;
			textWidth = paint.measureText("M");
		}
		// Steps back one increment so the drawn text is a little smaller than the size that
		// reached the row height. textHeight and fm below still come from the larger size.
		paint.setTextSize(textSize - 2);
		Log.i(tag, "text height is===" + textHeight + "index height=="
				+ indexHeight + "===text size==" + textSize);
		if (indexPosition != -1) {
			// 绘制选中索引的背景
			Paint p = new Paint();
			p.setColor(this.textBgColor);
			p.setAntiAlias(true);
			// The left edge uses the same formula as checkPoint. Example: width 1080, textWidth 30
			// and padding 10 give a highlight from 1030 to 1080.
			RectF rectF = new RectF(getWidth() - textWidth - textPadding * 2,
					indexPosition * indexHeight, getWidth(),
					(indexPosition + 1) * indexHeight);
			canvas.drawRoundRect(rectF, 5, 5, p);
			// 显示索引提示框
			showIndexDialog();
		}
		for (int i = 0; i < bodyIndex.size(); i++) {
			// Each entry is centred in its slice: (indexHeight - textHeight) / 2 is the top gap,
			// and subtracting fm.top, which is negative, moves from the text top down to the
			// baseline.
			canvas.drawText(bodyIndex.get(i),
					width - textWidth - textPadding,
					(indexHeight - textHeight) / 2 + i * indexHeight
							- fm.top, paint);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter given must be a BaseIndexAdapter, or this cast throws ClassCastException.
		this.adapter = (BaseIndexAdapter) adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		float y = ev.getY();
		float x = ev.getX();
		// checkPoint runs for every event type and may scroll the list as a side effect, even on
		// the final up event.
		boolean isValid = checkPoint(x, y);
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			indexPosition = -1;
			if(indexDialog != null){
				if (indexDialog.isShowing()) {
					indexDialog.dismiss();
				}
			}
		}
		// Touches inside the strip are consumed here, so the list does not drag-scroll there. Only
		// the strip area is redrawn.
		if (!isValid) {
			// 不在索引区域内，交给ListView处理
			flag = super.onTouchEvent(ev);
		} else {
			// 在索引区域内，重绘索引区域
			invalidate((int) (getWidth() - textWidth - textPadding * 2), 0,
					getWidth(), getHeight());
		}
		return flag;
	}

	/**
	 * Creates the dialog once and reuses it. Later calls only change its text and show it again.
	 */
	private void showIndexDialog() {
		Context context = getContext();
		if(dialogContext != null){
			context = dialogContext;
		}
		if (indexDialog == null) {
			// The style is looked up by name through the view's own context, even when
			// dialogContext is used to build the dialog.
			int id = HHSystemUtils.getResourceID(getContext(),"albetia_index_dialog", "style");
			indexDialog = new Dialog(context,id);
			
			indexTextView = new TextView(context);
			indexTextView.setTextColor(Color.WHITE);
			indexTextView.setTextSize(24);

			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			
			layout.addView(indexTextView);
			
			indexDialog.setContentView(layout);
			WindowManager.LayoutParams lp = indexDialog.getWindow()
					.getAttributes();
			lp.width = HHDensityUtils.dip2px(context, 75);
			lp.height = HHDensityUtils.dip2px(context, 75);
			indexDialog.getWindow().setAttributes(lp);
		}
		// indexPosition is in range here because dispatchDraw calls this only when it is not -1,
		// and checkPoint clamps it.
		indexTextView.setText(bodyIndex.get(indexPosition));
		indexDialog.show();
	}

	/**
	 * 判断触摸点是否在索引区域内，在则定位到对应的列表位置
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean checkPoint(float x, float y) {
		// Same left edge as the highlight drawn in dispatchDraw, so the touch area and the
		// highlight line up.
		float left = getWidth() - textWidth - textPadding * 2;
		if (x < left) {
			return false;
		}
		// Example: y 275 with indexHeight 50 gives 5, which is "F" in the default list. Touches
		// above or below the strip are clamped to the first or last entry.
		indexPosition = (int) (y / indexHeight);
		if (indexPosition >= bodyIndex.size()) {
			indexPosition = bodyIndex.size() - 1;
		}
		if (indexPosition < 0) {
			indexPosition = 0;
		}
		if (adapter != null) {
			int position = adapter.getSelectItem(bodyIndex
					.get(indexPosition));
			Log.i(tag, "position is===" + position);
			// getSelectItem returning -1 leaves the list where it is while the entry still shows
			// as selected.
			if (position != -1) {
				this.setSelectionFromTop(position, 0);
			}
		}
		return true;
	}

	public interface OnIndexSelectedListener {
		void onIndexSelect(int position);
	}

}
