/*
 * Screen for viewing and editing a group's play rules: for each play type, an on/off checkbox plus
 * odds, minimum limit and maximum limit fields. onPageLoad fetches the rule on a worker thread
 * into model, and initValues copies model into the rows held in map. The groupType intent extra
 * decides which rows exist and whether the fields are typed freely or filled from a server lookup
 * picked through a selector popup. The confirm button runs checkInfo, which validates every row,
 * serializes them into odds_str and posts them with total_odds. Each worker thread reports back
 * through a handler message, with the server code in arg1 and the task in what.
 */
package com.albetia.everycolor.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.PlayRuleModel;
import com.albetia.everycolor.ui.model.PlayRuleUnitModel;
import com.albetia.everycolor.ui.model.PlayRuleViewModel;
import com.albetia.everycolor.ui.view.SelectorPopupWindow;
import com.albetia.everycolor.ui.view.SelectorPopupWindow.OnSelectListener;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设置玩法赔率
 */
public class GroupSetPlayRuleActivity extends HHBaseDataActivity implements OnClickListener {
	/**
	 * Values for Message.what, so processHandlerMsg can tell which worker thread finished.
	 */
	private final int GET_DATA = 1,EDIT = 2,GET_TIME_INFO = 3;
	private LinearLayout allLayout;
	private TextView totalTimesTextView;
	private CheckBox locationBox;
	private EditText locationTimeTextView,lhTimeTextView,hTimeTextView,bsTimeTextView,tbsTimeTextView,bTimeTextView,dTimeTextView,dmTimeTextView;
	private EditText locationMinEditText,lhMinEditText,hMinEditText,bsMinEditText,tbsMinEditText,bMinEditText,dMinEditText,dmMinEditText;
	private EditText locationMaxEditText,lhMaxEditText,hMaxEditText,bsMaxEditText,tbsMaxEditText,bMaxEditText,dMaxEditText,dmMaxEditText;
	private CheckBox lhBox,hlhBox,hBox,bsBox,tbsBox,bBox,dBox,dmBox;
	private LinearLayout hLayout,bLayout,dLayout;
	
	/**
	 * Only overwritten in checkInfo when groupType is not "2" or "3", so those group types always
	 * send "0".
	 */
	private String total_odds = "0";
	/**
	 * Built by checkInfo as one "key,checked,odds,min,max|" segment per map entry, then sent by
	 * editPlayRule.
	 */
	private String odds_str = "";
	
	/**
	 * Written on the getInfo worker thread and read only when the GET_TIME_INFO success message is
	 * handled.
	 */
	private List<PlayRuleUnitModel> timeInfoList;
	/**
	 * Keys are odds type codes matched against PlayRuleUnitModel.getOdds_type; only the keys put
	 * here are filled, validated and sent.
	 */
	private Map<String, PlayRuleViewModel> map;
	/**
	 * Assigned on the getPlayRule worker thread; read by initValues and by showSelector for the
	 * odds class list.
	 */
	private PlayRuleModel model;

	@Override
	public void onPageLoad() {
		// Starts the rule fetch; the result arrives as a GET_DATA message.
		getPlayRule();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.pl_set);
		return false;
	}

	@Override
	public View initView() {
		// The hlh checkbox sits in the same row (hLayout) as the h checkbox and has no fields of
		// its own.
		View view = View.inflate(getPageContext(), R.layout.activity_set_play_rule,null);
		allLayout = (LinearLayout) getViewByID(view, R.id.ll_spl_total_times);
		totalTimesTextView = (TextView) getViewByID(view, R.id.et_spl_total_times);
		locationBox = (CheckBox) getViewByID(view, R.id.cb_spl_location);
		locationTimeTextView = (EditText) getViewByID(view, R.id.et_spl_location_time);
		locationMinEditText = (EditText) getViewByID(view, R.id.et_spl_location_min);
		locationMaxEditText = (EditText) getViewByID(view, R.id.et_spl_location_max);
		lhBox = (CheckBox) getViewByID(view, R.id.cb_spl_lh);
		lhTimeTextView = (EditText) getViewByID(view, R.id.et_spl_lh_time);
		lhMinEditText = (EditText) getViewByID(view, R.id.et_spl_lh_min);
		lhMaxEditText = (EditText) getViewByID(view, R.id.et_spl_lh_max);
		hBox = (CheckBox) getViewByID(view, R.id.cb_spl_h);
		hlhBox = (CheckBox) getViewByID(view, R.id.cb_spl_h_lh);
		hLayout = (LinearLayout) getViewByID(view, R.id.ll_spl_h);
		hTimeTextView = (EditText) getViewByID(view, R.id.et_spl_h_time);
		hMinEditText = (EditText) getViewByID(view, R.id.et_spl_h_min);
		hMaxEditText = (EditText) getViewByID(view, R.id.et_spl_h_max);
		bsBox = (CheckBox) getViewByID(view, R.id.cb_spl_b_s);
		bsTimeTextView = (EditText) getViewByID(view, R.id.et_spl_b_s_time);
		bsMinEditText = (EditText) getViewByID(view, R.id.et_spl_b_s_min);
		bsMaxEditText = (EditText) getViewByID(view, R.id.et_spl_b_s_max);
		tbsBox = (CheckBox) getViewByID(view, R.id.cb_spl_t_b_s);
		tbsTimeTextView = (EditText) getViewByID(view, R.id.et_spl_t_b_s_time);
		tbsMinEditText = (EditText) getViewByID(view, R.id.et_spl_t_b_s_min);
		tbsMaxEditText = (EditText) getViewByID(view, R.id.et_spl_t_b_s_max);
		bBox = (CheckBox) getViewByID(view, R.id.cb_spl_b);
		bTimeTextView = (EditText) getViewByID(view, R.id.et_spl_b_time);
		bLayout = (LinearLayout) getViewByID(view, R.id.ll_spl_b);
		bMinEditText = (EditText) getViewByID(view, R.id.et_spl_b_min);
		bMaxEditText = (EditText) getViewByID(view, R.id.et_spl_b_max);
		dBox = (CheckBox) getViewByID(view, R.id.cb_spl_d);
		dTimeTextView = (EditText) getViewByID(view, R.id.et_spl_d_time);
		dMinEditText = (EditText) getViewByID(view, R.id.et_spl_d_min);
		dMaxEditText = (EditText) getViewByID(view, R.id.et_spl_d_max);
		dLayout = (LinearLayout) getViewByID(view, R.id.ll_spl_d);
		dmBox = (CheckBox) getViewByID(view, R.id.cb_spl_d_m);
		dmTimeTextView = (EditText) getViewByID(view, R.id.et_spl_d_m_time);
		dmMinEditText = (EditText) getViewByID(view, R.id.et_spl_d_m_min);
		dmMaxEditText = (EditText) getViewByID(view, R.id.et_spl_d_m_max);
		return view;
	}

	@Override
	public void initValues() {
		// groupType is read from the intent again in initListeners and checkInfo rather than being
		// stored.
		String groupType = getIntent().getStringExtra("groupType");
		map = new HashMap<>();
		// Keys 1, 2, 5, 6 and 9 exist for every group type.
		map.put("1", new PlayRuleViewModel(locationBox, locationTimeTextView, locationMinEditText, locationMaxEditText));
		map.put("2", new PlayRuleViewModel(lhBox, lhTimeTextView, lhMinEditText, lhMaxEditText));
		map.put("5", new PlayRuleViewModel(bsBox, bsTimeTextView, bsMinEditText, bsMaxEditText));
		map.put("6", new PlayRuleViewModel(tbsBox, tbsTimeTextView, tbsMinEditText, tbsMaxEditText));
		map.put("9", new PlayRuleViewModel(dmBox, dmTimeTextView, dmMinEditText, dmMaxEditText));
		// Only group types "2" and "4" get keys 3, 4, 7 and 8; any other type hides those rows and
		// leaves the keys out, so they are neither validated nor sent.
		if("2".equals(groupType)||"4".equals(groupType)){
			if ("4".equals(groupType)) {
				// For type "4" the hlh checkbox is only hidden; key "4" stays in map, so its
				// checked state is still sent.
				hlhBox.setVisibility(View.INVISIBLE);
			}
			map.put("3", new PlayRuleViewModel(hBox, hTimeTextView, hMinEditText, hMaxEditText));
			// Key "4" reuses the h row's odds, min and max fields, so keys "3" and "4" always send
			// the same three numbers and differ only in their checkbox.
			map.put("4", new PlayRuleViewModel(hlhBox, hTimeTextView, hMinEditText, hMaxEditText));
			map.put("7", new PlayRuleViewModel(bBox, bTimeTextView, bMinEditText, bMaxEditText));
			map.put("8", new PlayRuleViewModel(dBox, dTimeTextView, dMinEditText, dMaxEditText));
		}else {
			hLayout.setVisibility(View.GONE);
			bLayout.setVisibility(View.GONE);
			dLayout.setVisibility(View.GONE);
		}
		// Rows are filled only if model is already set; returned types with no entry in map are
		// skipped.
		if (model != null&&model.getGroup_play_set_list()!=null) {
			totalTimesTextView.setText(model.getTotal_odds());
			for (PlayRuleUnitModel itemModel : model.getGroup_play_set_list()) {
				PlayRuleViewModel viewModel = map.get(itemModel.getOdds_type());
				if (viewModel != null) {
					// An is_open of "1" checks the box; any other value, including null, leaves it
					// unchecked.
					viewModel.getTypeBox().setChecked("1".equals(itemModel.getIs_open()));
					viewModel.getTimeEditText().setText(itemModel.getOdds());
					viewModel.getMinEditText().setText(itemModel.getLimit_start());
					viewModel.getMaxEditText().setText(itemModel.getLimit_end());
				}
			}
		}
	}

	@Override
	public void initListeners() {
		// Turns the top bar's "more" text into the confirm button, which triggers validation and
		// saving.
		HHDefaultTopViewManager m = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		m.getMoreTextView().setText(com.albetia.hhbaseutils.R.string.sure);
		m.getMoreTextView().setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
		// The 8dp padding is converted to pixels for the current screen density.
		int dp8 = HHDensityUtils.dip2px(getPageContext(), 8);
		m.getMoreTextView().setPaddingRelative(dp8, dp8, dp8,dp8);
		m.getMoreTextView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInfo();
			}
		});
		String groupType = getIntent().getStringExtra("groupType");
		// Types "2" and "3" hide the total layout and let every field be typed with a hint. Every
		// other type sets TYPE_NULL on all fields and makes the total field open the selector, so
		// the row values come only from getInfo.
		if("2".equals(groupType)||"3".equals(groupType)){
			allLayout.setVisibility(View.GONE);
			totalTimesTextView.setHint(R.string.pl_hint_time_et);
			locationTimeTextView.setHint(R.string.pl_hint_time_et);
			lhTimeTextView.setHint(R.string.pl_hint_time_et);
			hTimeTextView.setHint(R.string.pl_hint_time_et);
			bsTimeTextView.setHint(R.string.pl_hint_time_et);
			tbsTimeTextView.setHint(R.string.pl_hint_time_et);
			bTimeTextView.setHint(R.string.pl_hint_time_et);
			dTimeTextView.setHint(R.string.pl_hint_time_et);
			dmTimeTextView.setHint(R.string.pl_hint_time_et);
		}else {
			locationTimeTextView.setInputType(InputType.TYPE_NULL);
			locationMinEditText.setInputType(InputType.TYPE_NULL);
			locationMaxEditText.setInputType(InputType.TYPE_NULL);
			lhTimeTextView.setInputType(InputType.TYPE_NULL);
			lhMinEditText.setInputType(InputType.TYPE_NULL);
			lhMaxEditText.setInputType(InputType.TYPE_NULL);
			hTimeTextView.setInputType(InputType.TYPE_NULL);
			hMaxEditText.setInputType(InputType.TYPE_NULL);
			hMinEditText.setInputType(InputType.TYPE_NULL);
			bsTimeTextView.setInputType(InputType.TYPE_NULL);
			bsMaxEditText.setInputType(InputType.TYPE_NULL);
			bsMinEditText.setInputType(InputType.TYPE_NULL);
			tbsTimeTextView.setInputType(InputType.TYPE_NULL);
			tbsMaxEditText.setInputType(InputType.TYPE_NULL);
			tbsMinEditText.setInputType(InputType.TYPE_NULL);
			bTimeTextView.setInputType(InputType.TYPE_NULL);
			bMinEditText.setInputType(InputType.TYPE_NULL);
			bMaxEditText.setInputType(InputType.TYPE_NULL);
			dTimeTextView.setInputType(InputType.TYPE_NULL);
			dMaxEditText.setInputType(InputType.TYPE_NULL);
			dMinEditText.setInputType(InputType.TYPE_NULL);
			dmTimeTextView.setInputType(InputType.TYPE_NULL);
			dmMaxEditText.setInputType(InputType.TYPE_NULL);
			dmMinEditText.setInputType(InputType.TYPE_NULL);
			totalTimesTextView.setOnClickListener(this);
		}
		// Together these two listeners keep "hlh checked" implying "h checked". Each setChecked
		// fires the other listener, but its condition is already false, so there is no loop:
		// checking hlh checks h, then the h listener sees true and does nothing.
		hlhBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked&&!hBox.isChecked()) {
					hBox.setChecked(true);
				}
			}
		});
		hBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked&&hlhBox.isChecked()) {
					hlhBox.setChecked(false);
				}
			}
		});
	}

	/**
	 * 检查信息是否正确
	 */
	private void checkInfo() {
		// isPareson is true for types "2" and "3", which hide the total field and skip its
		// required check.
		String groupType = getIntent().getStringExtra("groupType");
		boolean isPareson = false;
		if("2".equals(groupType)||"3".equals(groupType)){
			isPareson = true;
		}
		if (!isPareson) {
			total_odds = totalTimesTextView.getText().toString();
			if (TextUtils.isEmpty(total_odds)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pl_hint_total_times);
				return;
			}
		}
		StringBuilder builder = new StringBuilder();
		String[] strings = getResources().getStringArray(R.array.play_rule_type);
		// Keys come in HashMap iteration order, not numeric order, so the segment order in
		// odds_str follows that order.
		Iterator<String> it = map.keySet().iterator();
		boolean pass = true;
		while (it.hasNext()) {
			String key = it.next();
			Log.i("cyb", "key==" + key);
			// For key "5" with odds 2, min 10 and max 100 this builds "5,<checked
			// value>,2,10,100|". Any missing part stops the loop, and the partial builder is
			// thrown away.
			builder.append(key).append(",");
			PlayRuleViewModel viewModel = map.get(key);
			// Keys come from map itself, so this null check only guards against a null value being
			// stored.
			if (viewModel == null) {
				pass = false;
				break;
			}
			builder.append(viewModel.getCheckedValuse());
			if (TextUtils.isEmpty(viewModel.getTime())) {
				pass = false;
				// The type name is looked up as strings[key - 1], for example key "5" gives
				// strings[4], so play_rule_type must list the types in key order up to key 9.
				String show = String.format(getString(isPareson?R.string.pl_hint_time_et:R.string.pl_show_time), strings[TurnsUtils.getInt(key, 0)-1]);
				HHTipUtils.getInstance().showToast(getPageContext(), show);
				break;
			}
			builder.append(",").append(viewModel.getTime());
			if (TextUtils.isEmpty(viewModel.getMin())) {
				pass = false;
				String show = String.format(getString(R.string.pl_show_limit_min), strings[TurnsUtils.getInt(key, 0)-1]);
				HHTipUtils.getInstance().showToast(getPageContext(), show);
				break;
			}
			builder.append(",").append(viewModel.getMin());
			if (TextUtils.isEmpty(viewModel.getMax())) {
				pass = false;
				String show = String.format(getString(R.string.pl_show_limit_max), strings[TurnsUtils.getInt(key, 0)-1]);
				HHTipUtils.getInstance().showToast(getPageContext(), show);
				break;
			}
			// Max is compared with min before max is appended; the first failing row shows a
			// single toast and ends validation.
			if (!viewModel.maxMoreMin()) {
				pass = false;
				String show = String.format(getString(R.string.pl_show_limit_max_more_min), strings[TurnsUtils.getInt(key, 0)-1]);
				HHTipUtils.getInstance().showToast(getPageContext(), show);
				break;
			}
			builder.append(",").append(viewModel.getMax());
			builder.append("|");
		}
		// Saving happens only when every row passed.
		if (pass) {
			odds_str = builder.toString();
			editPlayRule();
		}
	}

	/**
	 * 获取玩法信息
	 */
	private void getPlayRule() {
		// The network call runs off the main thread; model is assigned there before the handler
		// message is posted, so the handler sees it set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String groupId = getIntent().getStringExtra("groupId");
				String json = GroupDataManager.getPlayRule(groupId);
				model = HHModelUtils.getModel("code", "result", PlayRuleModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 修改玩法信息
	 */
	private void editPlayRule() {
		// The dialog is dismissed in processHandlerMsg, which runs for every handler message.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String groupId = getIntent().getStringExtra("groupId");
				String userId = UserInfoUtils.getUserID(getPageContext());
				// Sends the values stored by checkInfo, so checkInfo must run first.
				String result = GroupDataManager.editPlayRule(groupId,total_odds,odds_str,userId);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取当前选择期数玩法赔率
	 */
	private void getInfo(final String times) {
		// Fetches the odds, min and max values for the chosen odds class of this group.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String groupId = getIntent().getStringExtra("groupId");
				String result = GroupDataManager.getTimeInfo(groupId, times);
				timeInfoList = HHModelUtils.getModelList("code", "result", PlayRuleUnitModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_TIME_INFO;
				msg.arg1 = code;
				// The chosen value travels in msg.obj so the handler can show it in the total
				// field only after the server succeeds.
				msg.obj = times;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@SuppressLint("UseSparseArrays")
	private void showSelector(final TextView textView){
		Map<Integer, String[]> listMap = new HashMap<>();
		// Builds one selector column from model's odds class list; model must be loaded before
		// this runs.
		String[] strings = new String[model.getOdds_class_list().size()];
		for(int i = 0;i<strings.length;i++){
			strings[i] = model.getOdds_class_list().get(i).getOdds_class();
		}
		// Map key 0 is the single column, matching the column count of 1 passed to the popup.
		listMap.put(0, strings);
		SelectorPopupWindow popupWindow = new SelectorPopupWindow(getPageContext(), getString(R.string.choose_time), 1, listMap);
		popupWindow.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(int[] selectorPosi) {
				// Picking for the total field starts a server lookup instead of setting the text
				// directly; any other field gets the chosen text at once.
				if (textView.getId()==R.id.et_spl_total_times) {
					getInfo(model.getOdds_class_list().get(selectorPosi[0]).getOdds_class());
				}else {
					textView.setText(model.getOdds_class_list().get(selectorPosi[0]).getOdds_class());
				}
			}
		});
		popupWindow.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		// Only totalTimesTextView has this activity as its click listener, so the cast holds.
		showSelector((TextView) v);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message type, including GET_DATA where no dialog was shown.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// Code -1 becomes a failed load, 100 a successful load, and any other code the no-data
			// state.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case EDIT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// On success the screen closes; 103 and 104 get their own toasts and keep the screen
			// open.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_admin);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_times);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
				break;
			}
			break;
			case GET_TIME_INFO:
				switch (msg.arg1) {
				case -1:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
					break;
				// On success the total field shows the chosen class, and each returned type
				// overwrites its row's odds, max and min but not its checkbox.
				case 100:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
					totalTimesTextView.setText("" + msg.obj);
					// This loop variable hides the model field within the loop.
					for (PlayRuleUnitModel model : timeInfoList) {
						PlayRuleViewModel viewModel = map.get(model.getOdds_type());
						if (viewModel != null) {
							viewModel.getTimeEditText().setText(model.getOdds());
							viewModel.getMaxEditText().setText(model.getLimit_end());
							viewModel.getMinEditText().setText(model.getLimit_start());
						}
					}
					break;
				default:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
					break;
				}
				break;
		default:
			break;
		}
	}
}
