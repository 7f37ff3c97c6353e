/*
 * Ties together the check box and three numeric input fields of one play rule row and reads their
 * current values as strings. The four-argument constructor attaches a watcher to each input that
 * cuts the text to at most two decimal places. The no-argument constructor attaches nothing and
 * leaves the views null, so the getters that read views throw until every setter has been called.
 * maxMoreMin parses the min and max text to compare them.
 */
package com.albetia.everycolor.ui.model;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albetia.everycolor.utils.TurnsUtils;

/**
 * 玩法规则用的VIEWMODEL
 * 
 */
public class PlayRuleViewModel {
	private CheckBox typeBox;
	private EditText timeEditText,minEditText,maxEditText;
	

	public CheckBox getTypeBox() {
		return typeBox;
	}

	public void setTypeBox(CheckBox typeBox) {
		this.typeBox = typeBox;
	}

	public EditText getTimeEditText() {
		return timeEditText;
	}

	public void setTimeEditText(EditText timeEditText) {
		this.timeEditText = timeEditText;
	}

	public EditText getMinEditText() {
		return minEditText;
	}

	public void setMinEditText(EditText minEditText) {
		this.minEditText = minEditText;
	}

	public EditText getMaxEditText() {
		return maxEditText;
	}

	public void setMaxEditText(EditText maxEditText) {
		this.maxEditText = maxEditText;
	}
	/*****获取时间输入框的值*****/
	public String getTime() {
		return timeEditText.getText().toString();
	}
	/*****获取最大值*****/
	public String getMax() {
		return maxEditText.getText().toString();
	}
	/*****获取最小值*****/
	public  String getMin() {
		return minEditText.getText().toString();
	}
	
	/*****获取 checkbox的值*****/
	public String getCheckedValuse() {
		// Maps the check state to "1" or "0" so it can be stored as a string flag.
		return typeBox.isChecked() ? "1" : "0";
	}
	
	/*****获取 checkbox的状态*****/
	public boolean isChecked() {
		return typeBox.isChecked();
	}

	public PlayRuleViewModel() {
		super();
	}

	/****判断最大值是否不小于最小值*****/
	
	public boolean maxMoreMin() {
		// Passes 0 as the fallback to TurnsUtils.getFloat. When both values parse, max "5.5" and
		// min "3" give 5.5 >= 3, which is true, and equal values also pass because the test is >=.
		float max = TurnsUtils.getFloat(getMax(), 0);
		float min = TurnsUtils.getFloat(getMin(), 0);
		return (max >= min);
	}
	public PlayRuleViewModel(CheckBox typeBox, EditText timeEditText,EditText minEditText, EditText maxEditText) {
		super();
		this.typeBox = typeBox;
		this.timeEditText = timeEditText;
		this.minEditText = minEditText;
		this.maxEditText = maxEditText;
		MyTextWatcher watcher = new MyTextWatcher(timeEditText);
		timeEditText.addTextChangedListener(watcher);
		watcher = new MyTextWatcher(minEditText);
		minEditText.addTextChangedListener(watcher);
		watcher = new MyTextWatcher(maxEditText);
		maxEditText.addTextChangedListener(watcher);
		
	}
	
	
	private class MyTextWatcher implements TextWatcher{
		private EditText editText;
		
		public MyTextWatcher() {
			super();
		}

		public MyTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			//处理输入框，最多保留两位小数
			String text = "";
			if (!TextUtils.isEmpty(s.toString())) {
				boolean isChage = false;
				if (s.toString().startsWith("\\.")) {
					if (s.toString().length() > 3) {
						text = s.toString().substring(0, 3);
						isChage = true;
					}
				} else {
					// Splits on a literal dot. For "12.3456" the parts are "12" and "3456", so the
					// text becomes "12.34"; "12.3" and "12" are left alone.
					String[] texts = s.toString().split("\\.");
					if ( texts.length > 1) {
						if (texts[1].length() > 2) {
							text = texts[0] + "." + texts[1].substring(0, 2);
							isChage = true;
						}
					}
				}
				
				if (isChage) {
					// setText fires afterTextChanged again, but the new text has at most two
					// decimals, so the second pass changes nothing and the cycle stops.
					// setSelection then puts the cursor at the end of the cut text.
					editText.setText(text);
					editText.setSelection(text.length());
				}
				 
			}
		}
	}
}
