/*
 * Lets the user switch a quiet-hours window on or off and pick its start and end times, stored as
 * user setting key 0. initValues reads the saved state and times into the three string fields, and
 * setPageByNotDistrubValue mirrors them onto the switch and the time rows. Clicks and time pickers
 * change only those fields and labels. onStop writes the fields back to TableUserSet, so the
 * fields are the single state shared by loading, display and saving.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.UserSetModel;
import com.albetia.everycolor.chat.service.MessageReceiveService;
import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.ui.view.wheelview.TimePopupWindow;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.util.Date;
import java.util.HashMap;

/**
 * 吾聚合消息免打扰页面
 * 
 */
public class UserMsgNoDistrubActivity extends HHBaseActivity implements
		View.OnClickListener {

	private CheckBox switchCheckBox;
	private TextView startTimeTextView;
	private TextView endTimeTextView;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private View lineView;
	/**
	 * Only "1" counts as on. Any other value, including the empty string when no setting is
	 * stored, is treated as off by setPageByNotDistrubValue and onClick.
	 */
	private String is_open = "";
	/**
	 * Start and end hold "HH:mm" strings; an empty value means no time has been saved or picked
	 * yet.
	 */
	private String start_time = "";
	private String end_time = "";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_new_msg_distrub, null);
		switchCheckBox = (CheckBox) getViewByID(view, R.id.cb_wjh_dnd_swtich);
		startTimeTextView = (TextView) getViewByID(view, R.id.tv_start_time);
		endTimeTextView = (TextView) getViewByID(view, R.id.tv_end_time);
		startTimeLayout = (LinearLayout) getViewByID(view,
				R.id.ll_wjh_dnd_start_time);
		endTimeLayout = (LinearLayout) getViewByID(view,
				R.id.ll_wjh_dnd_end_time);
		lineView = (View) getViewByID(view, R.id.view_wjh_dnd_line);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.aaronli);

		// Asks for setting key "0" only. The returned map is keyed by integer, so the row is read
		// back with map.get(0).
		HashMap<Integer, UserSetModel> map = TableUserSet.getInstance()
				.getUserSet(UserInfoUtils.getUserID(getPageContext()),
						new String[] { "0" });
		if (map != null) {
			UserSetModel model = map.get(0);
			if (model != null) {
				// The state is concatenated with "" so it can be compared as text, e.g. a state of
				// 1 becomes "1".
				is_open = model.getState() + "";
				start_time = model.getValue1();
				end_time = model.getValue2();
			}

		}
		// This runs even when nothing is stored, so a first visit shows the switch off and the
		// time rows hidden.
		setPageByNotDistrubValue();
	}

	@Override
	public void initListeners() {
		switchCheckBox.setOnClickListener(this);
		startTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);
	}

	/**
	 * 根据免打扰是否关闭进行页面设置
	 */
	private void setPageByNotDistrubValue() {
		if ("1".equals(is_open)) {
			switchCheckBox.setChecked(true);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			// An empty field shows "00:00" but leaves start_time empty, so onStop saves an empty
			// start unless the user picks one; end works the same way with "23:59".
			if (TextUtils.isEmpty(start_time)) {
				startTimeTextView.setText("00:00");
			} else {
				startTimeTextView.setText(start_time);
			}
			if (TextUtils.isEmpty(end_time)) {
				endTimeTextView.setText("23:59");
			} else {
				endTimeTextView.setText(end_time);
			}
		} else {
			switchCheckBox.setChecked(false);
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选中免打扰
		case R.id.cb_wjh_dnd_swtich:
			// Turning the switch on with no start time fills start with "00:00" and end with
			// "23:00". If a start already exists but end is empty, end stays empty and is shown as
			// "23:59".
			if ("1".equals(is_open)) {
				is_open = "0";
			} else {
				is_open = "1";
				if(TextUtils.isEmpty(start_time)){
					start_time = "00:00";
					end_time = "23:00";
				}
				
			}
			setPageByNotDistrubValue();
			break;
			// 选择开始时间
		case R.id.tv_start_time:
			showSelectTimeWindow(startTimeTextView);
			break;
			// 选择结束时间
		case R.id.tv_end_time:
			// This checks the displayed start label rather than start_time, so a default "00:00"
			// shown for an empty field already lets the end picker open.
			String startTime = startTimeTextView.getText().toString();
			if (TextUtils.isEmpty(startTime)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.select_start_time);
			} else {
				showEndSelectTimeWindow(endTimeTextView);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 选择开始日期
	 */
	private void showSelectTimeWindow(final TextView textView) {
		// Opens an hours-and-minutes picker at the bottom of the window, preset to the current
		// time. The picked time is formatted as "HH:mm" into both the start label and start_time,
		// so what is shown is what onStop saves. No comparison with the end time is made here.
		TimePopupWindow dateWindow = new TimePopupWindow(getPageContext(),
				TimePopupWindow.Type.HOURS_MINS);
		dateWindow
				.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						startTimeTextView.setText(HHFormatUtils
								.convertToString(date, "HH:mm"));
						start_time = HHFormatUtils.convertToString(date,
								"HH:mm");
					}
				});
		dateWindow
				.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,
						new Date());
	}

	/**
	 * 
	 * 选择结束日期
	 */
	private void showEndSelectTimeWindow(final TextView textView) {
		TimePopupWindow dateWindow = new TimePopupWindow(getPageContext(),
				TimePopupWindow.Type.HOURS_MINS);
		dateWindow
				.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// The start label is parsed back with the same "HH:mm" pattern before
						// comparing. An end time earlier than that is rejected with a toast and
						// leaves label and field unchanged. An equal time is accepted because
						// before() is strict.
						Date startDate = HHFormatUtils.convertToDate(
								startTimeTextView.getText().toString().trim(),
								"HH:mm");
						if (date.before(startDate)) {
							HHTipUtils.getInstance().showToast(
									getPageContext(),
									R.string.time_greater_start);
						} else {
							textView.setText(HHFormatUtils.convertToString(
									date, "HH:mm"));
							end_time = HHFormatUtils.convertToString(date,
									"HH:mm");
						}
					}
				});
		dateWindow
				.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,
						new Date());
	}

	@Override
	protected void onStop() {
		// Raises the shared MessageReceiveService.isChange flag, then saves on every stop, even if
		// nothing changed. TurnsUtils.getInt is given 0 as its fallback argument for is_open.
		MessageReceiveService.isChange = true;
		UserSetModel model = new UserSetModel(TurnsUtils.getInt(is_open, 0),
				start_time, end_time);
		HashMap<Integer, UserSetModel> map = new HashMap<Integer, UserSetModel>();
		map.put(0, model);
		TableUserSet
				.getInstance()
				.saveUserSet(UserInfoUtils.getUserID(getPageContext()), map);
		super.onStop();
	}

}
