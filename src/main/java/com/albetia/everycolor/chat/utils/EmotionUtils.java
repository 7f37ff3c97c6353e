/*
 * Keeps the emotion images as five pages of twenty drawables, with a parallel list of string-array
 * resources giving the text for each image. replaceEmotion scans a message for bracketed tokens
 * and looks each one up by text across all pages. Each token that is found is covered by an image
 * span, and unknown tokens stay as text. The emotion picker pager uses the same page layout and
 * adds a delete cell after the twenty images on each page.
 */
package com.albetia.everycolor.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.brinonex.yaboshequ.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每页20个，第21格为删除；消息中的表情文字显示为图片
 */
public class EmotionUtils {

	/** 每页的表情图片 */
	public static int[][] emotions = {
		{
			R.drawable.emotion_001, R.drawable.emotion_002, R.drawable.emotion_003, R.drawable.emotion_004, R.drawable.emotion_005,
			R.drawable.emotion_006, R.drawable.emotion_007, R.drawable.emotion_008, R.drawable.emotion_009, R.drawable.emotion_010,
			R.drawable.emotion_011, R.drawable.emotion_012, R.drawable.emotion_013, R.drawable.emotion_014, R.drawable.emotion_015,
			R.drawable.emotion_016, R.drawable.emotion_017, R.drawable.emotion_018, R.drawable.emotion_019, R.drawable.emotion_020 },
		{
			R.drawable.emotion_021, R.drawable.emotion_022, R.drawable.emotion_023, R.drawable.emotion_024, R.drawable.emotion_025,
			R.drawable.emotion_026, R.drawable.emotion_027, R.drawable.emotion_028, R.drawable.emotion_029, R.drawable.emotion_030,
			R.drawable.emotion_031, R.drawable.emotion_032, R.drawable.emotion_033, R.drawable.emotion_034, R.drawable.emotion_035,
			R.drawable.emotion_036, R.drawable.emotion_037, R.drawable.emotion_038, R.drawable.emotion_039, R.drawable.emotion_040 },
		{
			R.drawable.emotion_041, R.drawable.emotion_042, R.drawable.emotion_043, R.drawable.emotion_044, R.drawable.emotion_045,
			R.drawable.emotion_046, R.drawable.emotion_047, R.drawable.emotion_048, R.drawable.emotion_049, R.drawable.emotion_050,
			R.drawable.emotion_051, R.drawable.emotion_052, R.drawable.emotion_053, R.drawable.emotion_054, R.drawable.emotion_055,
			R.drawable.emotion_056, R.drawable.emotion_057, R.drawable.emotion_058, R.drawable.emotion_059, R.drawable.emotion_060 },
		{
			R.drawable.emotion_061, R.drawable.emotion_062, R.drawable.emotion_063, R.drawable.emotion_064, R.drawable.emotion_065,
			R.drawable.emotion_066, R.drawable.emotion_067, R.drawable.emotion_068, R.drawable.emotion_069, R.drawable.emotion_070,
			R.drawable.emotion_071, R.drawable.emotion_072, R.drawable.emotion_073, R.drawable.emotion_074, R.drawable.emotion_075,
			R.drawable.emotion_076, R.drawable.emotion_077, R.drawable.emotion_078, R.drawable.emotion_079, R.drawable.emotion_080 },
		{
			R.drawable.emotion_081, R.drawable.emotion_082, R.drawable.emotion_083, R.drawable.emotion_084, R.drawable.emotion_085,
			R.drawable.emotion_086, R.drawable.emotion_087, R.drawable.emotion_088, R.drawable.emotion_089, R.drawable.emotion_090,
			R.drawable.emotion_091, R.drawable.emotion_092, R.drawable.emotion_093, R.drawable.emotion_094, R.drawable.emotion_095,
			R.drawable.emotion_096, R.drawable.emotion_097, R.drawable.emotion_098, R.drawable.emotion_099, R.drawable.emotion_100 } };

	/** 每页的表情文字，与图片一一对应 */
	public static int[] emotionNames = { R.array.emotion_page_1, R.array.emotion_page_2, R.array.emotion_page_3,
			R.array.emotion_page_4, R.array.emotion_page_5 };

	/**
	 * Matches one bracketed token with no brackets inside. For example, in a[b]c[d] it finds [b]
	 * at 1 to 4 and [d] at 5 to 8. In [[x] only [x] matches, because the inner part may not
	 * contain [.
	 */
	private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * 显示文字
	 * 
	 * @param isReplace
	 *            是否把表情文字换成图片
	 */
	public static void replaceEmotion(TextView textView, String text, boolean isReplace) {
		// Without replacement, the raw text is shown as is, bracket tokens included.
		if (!isReplace) {
			textView.setText(text);
			return;
		}
		Context context = textView.getContext();
		// Every emotion is drawn as a 20 dp square, converted to pixels for the current screen.
		int size = HHDensityUtils.dip2px(context, 20);
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = EMOTION_PATTERN.matcher(text);
		while (matcher.find()) {
			// Each token is looked up with its brackets, so the names in the string arrays must
			// include them to match.
			int resID = getEmotion(context, matcher.group());
			// 0 means the text is not an emotion, so the token stays as plain text.
			if (resID != 0) {
				Drawable drawable = context.getResources().getDrawable(resID);
				drawable.setBounds(0, 0, size, size);
				// The span covers exactly the token's characters, and SPAN_EXCLUSIVE_EXCLUSIVE
				// keeps text inserted later at either edge out of it.
				spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannableString);
	}

	/**
	 * 表情文字对应的图片，不是表情时为0
	 */
	private static int getEmotion(Context context, String name) {
		// Linear search that reads every page's string array from resources on each call. The
		// first match wins, so a duplicate name resolves to the earlier page and index.
		for (int page = 0; page < emotionNames.length; page++) {
			String[] names = context.getResources().getStringArray(emotionNames[page]);
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					// Name index i maps to image i of the same page, so each names array must keep
					// the same order and length as its row of emotions.
					return emotions[page][i];
				}
			}
		}
		return 0;
	}
}
