/*
 * Builds a bottom picker of number wheels, either year/month/day or hour/minute, and turns the
 * chosen indexes back into a Date when the sure button is tapped. Each wheel index maps to its
 * value by an offset: the year index plus START_YEAR, the month index as Calendar.MONTH, the day
 * index plus one, and hour and minute unchanged. The year and month wheels report their changes to
 * onChanged, which rebuilds the day wheel, so the day list always matches the chosen month.
 */
package com.albetia.everycolor.ui.view.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brinonex.yaboshequ.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹出框：年月日或时分的滚轮，点确定时回调选择的时间
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
	public enum Type {
		YEAR_MONTH_DAY, HOURS_MINS
	}

	public interface OnTimeSelectListener {
		/**
		 * YEAR_MONTH_DAY gives that day at 00:00; HOURS_MINS gives that time on 1970-01-01, the
		 * date a "HH:mm" text parses to.
		 */
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1970, END_YEAR = 2100;
	private Type type;
	private WheelView[] wheels;
	private OnTimeSelectListener listener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		this.type = type;
		View view = View.inflate(context, R.layout.pop_wheel, null);
		view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_pop_sure).setOnClickListener(this);
		LinearLayout wheelLayout = (LinearLayout) view.findViewById(R.id.ll_pop_wheel);
		// Three wheels for a date and two for a time; the class reads wheels[2] only on the date
		// paths.
		wheels = new WheelView[type == Type.YEAR_MONTH_DAY ? 3 : 2];
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new WheelView(context);
			wheelLayout.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		if (type == Type.YEAR_MONTH_DAY) {
			wheels[0].setAdapter(getNumbers(START_YEAR, END_YEAR, "%d"));
			wheels[1].setAdapter(getNumbers(1, 12, "%02d"));
			wheels[0].addChangingListener(this);
			wheels[1].addChangingListener(this);
			// The day wheel has no adapter until this call, which fills it for the year and month
			// now shown: January 1970 at first, so 31 days.
			onChanged(wheels[1], 0, 0);
		} else {
			wheels[0].setAdapter(getNumbers(0, 23, "%02d"));
			wheels[1].setAdapter(getNumbers(0, 59, "%02d"));
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	/**
	 * Lists max - min + 1 formatted numbers, so (1, 12, "%02d") gives "01" to "12", and index i
	 * stands for min + i.
	 */
	private WheelAdapter getNumbers(int min, int max, String format) {
		String[] items = new String[max - min + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(format, min + i);
		}
		return new ArrayWheelAdapter(items);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * @param date 滚轮初始显示的时间
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (type == Type.YEAR_MONTH_DAY) {
			// A year of 2024 selects index 54; Calendar.MONTH already counts from 0, like the
			// month wheel.
			wheels[0].setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
			wheels[1].setCurrentItem(calendar.get(Calendar.MONTH));
			// NumberPicker.setValue does not report a change, so the day list for the new year and
			// month is rebuilt by hand before the day is set; otherwise a 31st could be cut to the
			// previous month's length.
			onChanged(wheels[1], 0, 0);
			wheels[2].setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			wheels[0].setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
			wheels[1].setCurrentItem(calendar.get(Calendar.MINUTE));
		}
		showAtLocation(parent, gravity, x, y);
	}

	/**
	 * The year or the month changed: the day wheel gets the days of that month.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() leaves only year and month for getActualMaximum to use: February 2024 gives 29,
		// so the day wheel lists "01" to "29".
		calendar.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
		wheels[2].setAdapter(getNumbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	@Override
	public void onClick(View v) {
		// Both buttons end here and both dismiss the window; a Date is produced only for the sure
		// button, and only when a listener is set.
		if (v.getId() == R.id.tv_pop_sure && listener != null) {
			Calendar calendar = Calendar.getInstance();
			// Without clear(), unset fields would keep the current moment, so a date would carry
			// today's clock and a time would carry today's date.
			calendar.clear();
			if (type == Type.YEAR_MONTH_DAY) {
				calendar.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
						wheels[2].getCurrentItem() + 1);
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, wheels[0].getCurrentItem());
				calendar.set(Calendar.MINUTE, wheels[1].getCurrentItem());
			}
			listener.onTimeSelect(calendar.getTime());
		}
		dismiss();
	}
}
