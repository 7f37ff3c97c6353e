/*
 * Serves a fixed string array to a wheel by index, and reports the length of its longest entry.
 */
package com.albetia.everycolor.ui.view.wheelview;

/**
 * 字符串数组的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {
	private String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index];
	}

	/**
	 * Counts chars, so {"2024", "05"} gives 4, and an empty array gives 0.
	 */
	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
