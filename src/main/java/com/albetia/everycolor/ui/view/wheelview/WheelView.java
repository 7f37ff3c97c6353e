/*
 * Wraps NumberPicker as an index-based wheel. The adapter's strings become the displayed values
 * over the range 0 to count - 1, so the picker's value is the item index. User scrolls are
 * forwarded to a single OnWheelChangedListener, while setCurrentItem goes through setValue, which
 * does not notify it.
 */
package com.albetia.everycolor.ui.view.wheelview;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * 滚轮：显示适配器中的各项，滚动选择其中一项
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
	private OnWheelChangedListener changedListener;

	public WheelView(Context context) {
		super(context);
		// Items are picked by scrolling only, not typed in.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(this);
	}

	/**
	 * The current item stays where it is, or moves to the last item when the list is shorter.
	 */
	public void setAdapter(WheelAdapter adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i);
		}
		// Clearing the old labels first keeps NumberPicker from reading the previous array with
		// the new range, and the new array is set only once the range matches its length exactly.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	/**
	 * @param listener 滚动改变当前项时回调
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		// Holds a single listener, so a later call replaces the earlier one.
		changedListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (changedListener != null) {
			changedListener.onChanged(this, oldVal, newVal);
		}
	}
}
