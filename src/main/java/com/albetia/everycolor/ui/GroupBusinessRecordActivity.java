/*
 * Shows a group's capital-flow records for a date range as a paged list, with a header of totals
 * above the rows. The two date rows open a picker that fills start_time or end_time. The top bar's
 * "more" text acts as a confirm button and only asks for LOADING once both dates are set.
 * getListDataInThread fetches one page on a worker thread and stores the parsed response in model.
 * instanceAdapter and processHandlerMsg then read model on the UI thread to fill or hide the
 * totals header, and tapping a row opens that user's betting list.
 */
package com.albetia.everycolor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupBusinessRecordAdapter;
import com.albetia.everycolor.ui.model.BusinessRecordItemModel;
import com.albetia.everycolor.ui.model.BusiniessRecordModel;
import com.albetia.everycolor.ui.view.wheelview.TimePopupWindow;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupBusinessRecordActivity extends HHBaseRefreshListViewActivity<BusinessRecordItemModel> implements View.OnClickListener {
    private LinearLayout startLayout, endLayout, infoLayout;
    private TextView startTextView, endTextView, hintTextView;
    /**
     * Empty strings mean no date has been picked yet, and the confirm button refuses to load while
     * either one is empty. Once picked, each holds a yyyy-MM-dd string and is sent as-is with
     * every page request.
     */
    private String start_time = "", end_time = "";
    private TextView allTextView, countTextView, getTextView, balanceTextView;
    /**
     * Written on the worker thread by getListDataInThread and read on the UI thread by
     * setValuseByModel and processHandlerMsg, so it always reflects the most recently fetched
     * page.
     */
    private BusiniessRecordModel model;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header view added in initValues. With one header and three
        // rows, only positions 1 to 3 pass; position 0 (the header) and anything past the last row
        // are ignored.
        if (position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() + getPageListView().getHeaderViewsCount() - 1) {
            // Converts the list position back to a data index, e.g. position 2 with one header
            // gives index 1.
            int posi = position - getPageListView().getHeaderViewsCount();
            Intent intent = new Intent();
            intent.setClass(this, UserBettingListActivity.class);
            intent.putExtra("user_id", getPageDataList().get(posi).getUser_id());
            // The group id arrives under the extra key "groupId" but is passed on under
            // "group_id".
            intent.putExtra("group_id",getIntent().getStringExtra("groupId"));
            startActivity(intent);
        }
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.group_business_water);
        View topView = View.inflate(getPageContext(), R.layout.view_group_business_top, null);
        startLayout = getViewByID(topView, R.id.ll_business_record_start);
        startTextView = getViewByID(topView, R.id.tv_business_record_start);
        endLayout = getViewByID(topView, R.id.ll_business_record_end);
        endTextView = getViewByID(topView, R.id.tv_business_record_end);

        // Vertical orientation makes the date-picker bar stack inside the base top layout at full
        // width.
        getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getBaseTopLayout().addView(topView, ll);
    }

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        // Reports success straight away without fetching anything; the only LOADING request in
        // this screen comes from the confirm button below.
        changeLoadState(HHLoadState.SUCCESS);
        return true;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
        // Reuses the top bar's "more" text view as a white, padded "sure" button.
        manager.getMoreTextView().setText(com.albetia.hhbaseutils.R.string.sure);
        manager.getMoreTextView().setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
        int pad = HHDensityUtils.dip2px(getPageContext(), 8);
        manager.getMoreTextView().setPaddingRelative(pad, pad, pad, pad);
        manager.getMoreTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start is checked before end, so only one hint toast appears per tap.
                if (TextUtils.isEmpty(start_time)) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_business_start_time);
                } else if (TextUtils.isEmpty(end_time)) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_business_end_time);
                } else {
                    changeLoadState(HHLoadState.LOADING);
                }
            }
        });

    }

    @Override
    protected List<BusinessRecordItemModel> getListDataInThread(int pageIndex) {
        Class<BusiniessRecordModel> c = BusiniessRecordModel.class;
        String group_id = getIntent().getStringExtra("groupId");
        // pageIndex is passed straight through; each page holds getPageSize() rows.
        String result = GroupDataManager.getGroupBusinessRecord(pageIndex, group_id, start_time, end_time);
        model = HHModelUtils.getModel("code", "result", c, result, true);
        // When parsing yields no model, null is returned in place of a list.
        return model == null ? null : model.getCapital_flowe_list();
    }

    @Override
    protected BaseAdapter instanceAdapter(List<BusinessRecordItemModel> list) {
        // Totals are refreshed every time an adapter is built, using the model from the latest
        // fetch, so this must run after getListDataInThread has stored it.
        setValuseByModel();
        return new GroupBusinessRecordAdapter(getPageContext(), list);

    }

    @Override
    @SuppressLint("InflateParams")
    public void initValues() {
        super.initValues();
        View headView = View.inflate(getPageContext(), R.layout.item_head_group_business, null);
        infoLayout = getViewByID(headView, R.id.ll_group_business_info);
        allTextView = getViewByID(headView, R.id.tv_group_business_total);
        countTextView = getViewByID(headView, R.id.tv_group_business_count);
        getTextView = getViewByID(headView, R.id.tv_group_business_get);
        balanceTextView = getViewByID(headView, R.id.tv_group_business_balance);
        hintTextView = getViewByID(headView, R.id.tv_group_business_total_hint);
        // Adding this header is why onItemClick subtracts getHeaderViewsCount().
        getPageListView().addHeaderView(headView);
        getPageListView().setBackgroundResource(com.albetia.hhbaseutils.R.color.background);

    }

    /**
     * type 1 sets the start date; any other value sets the end date.
     */
    private void ShowTimeWindows(final int type) {
        TimePopupWindow window = new TimePopupWindow(getPageContext(), TimePopupWindow.Type.YEAR_MONTH_DAY);
        window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                String formatDateString = HHFormatUtils.convertToString(date,
                        "yyyy-MM-dd");
                if (type == 1) {
                    start_time = formatDateString;
                    startTextView.setText(start_time);
                } else {
                    end_time = formatDateString;
                    endTextView.setText(end_time);
                }

            }
        });
        // The picker opens at the bottom of the screen, preset to the current date.
        window.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM, 0, 0,
                new Date());
    }

    @Override
    protected int getPageSize() {
        // Thirty rows are requested per page.
        return 30;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_business_record_start:
                ShowTimeWindows(1);
                break;
            case R.id.ll_business_record_end:
                ShowTimeWindows(2);
                break;

            default:
                break;
        }

    }

    private void setValuseByModel() {
        if (model != null) {
            allTextView.setText(model.getTotal_info().getTotal_spending());
            countTextView.setText(model.getTotal_info().getTotal_times());
            getTextView.setText(model.getTotal_info().getTotal_profit());
            balanceTextView.setText(model.getTotal_info().getTotal_balance());
            // Group types "4" and "5" get the business_all_back hint; for any other type the hint
            // keeps the text from the layout.
            if("4".equals(getIntent().getStringExtra("group_type"))||"5".equals(getIntent().getStringExtra("group_type"))){
                hintTextView.setText(R.string.business_all_back);
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 1000:
                // On the first page, when the totals report a count but the row list is empty, an
                // empty adapter replaces the list (which also refreshes the totals through
                // instanceAdapter) and the info header is hidden. In every other case the header
                // is shown.
                if (getPageIndex() == 1 && model != null && !TextUtils.isEmpty(model.getTotal_info().getTotal_times()) && model.getCapital_flowe_list().size() == 0) {
                    getPageListView().setAdapter(instanceAdapter(new ArrayList<BusinessRecordItemModel>()));
                    infoLayout.setVisibility(View.GONE);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

}
