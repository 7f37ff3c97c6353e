/*
 * Caps text by weight rather than by char count: each char below 128 weighs 1 and any other char
 * weighs 2, summed over the text outside the replaced range plus the new input.
 */
package com.albetia.everycolor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的字符长度：汉字等非ASCII字符算2个，其余算1个
 */
public class LimitCharLengthFilter implements InputFilter {
	private int maxLength;

	public LimitCharLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Example: for maxLength 10, dest "abcd" and an insert at its end, left starts at 6.
		// Typing "汉字汉字" spends 2 per char, so the fourth char goes below zero and "汉字汉" is kept.
		// Returning null accepts the input as typed.
		int left = maxLength - getLength(dest, 0, dstart) - getLength(dest, dend, dest.length());
		for (int i = start; i < end; i++) {
			left -= getLength(source, i, i + 1);
			if (left < 0) {
				// Keeps the part of the input that still fits.
				return source.subSequence(start, i);
			}
		}
		return null;
	}

	private int getLength(CharSequence text, int start, int end) {
		int length = 0;
		for (int i = start; i < end; i++) {
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}
}
