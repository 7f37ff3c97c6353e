// Stand-in for the maker's base library (com.albetia.hhbaseutils): six boxes that take a numeric pay password.
package com.albetia.hhbaseutils.view.GridPasswordView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHSystemUtils;

/**
 * The digits go into a hidden EditText (its first child); each box shows a dot a digit, and the
 * listener hears every change and, once all six are in, the whole password.
 */
public class GridPasswordView extends LinearLayout {

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private static final int LENGTH = 6;

	private final EditText mEditText;
	private final TextView[] mBoxes = new TextView[LENGTH];
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		int line = HHDensityUtils.dip2px(context, 1);
		for (int i = 0; i < LENGTH; i++) {
			mBoxes[i] = new TextView(context);
			mBoxes[i].setGravity(Gravity.CENTER);
			mBoxes[i].setTextColor(Color.BLACK);
			mBoxes[i].setTextSize(20);
			GradientDrawable box = new GradientDrawable();
			box.setColor(Color.WHITE);
			box.setStroke(line, Color.GRAY);
			mBoxes[i].setBackground(box);
			addView(mBoxes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HHSystemUtils.showSystemKeyBoard(getContext(), mEditText);
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < LENGTH; i++) {
					mBoxes[i].setText(i < psw.length() ? "●" : "");
				}
				if (mListener != null) {
					mListener.onTextChanged(psw);
					if (psw.length() == LENGTH) {
						mListener.onInputFinish(psw);
					}
				}
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}
}
