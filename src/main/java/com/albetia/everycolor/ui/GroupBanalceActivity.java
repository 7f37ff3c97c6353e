/*
 * Shows a group's balance records in a paged, refreshable list, with the balance total in a header
 * above it. The group id ("groupId") and the displayed balance ("balance") both come from the
 * launching intent. getListDataInThread requests the page it is given for that group.
 * instanceAdapter wraps the rows in GroupCapitalListAdapter.
 */
package com.albetia.everycolor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupCapitalListAdapter;
import com.albetia.everycolor.ui.model.GroupBalanceModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群组余额页
 */
public class GroupBanalceActivity extends HHBaseRefreshListViewActivity<GroupBalanceModel> {
    /**
     * Balance rows are display-only, so taps do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.only_balance);

        View topView = View.inflate(getPageContext(), R.layout.view_top_group_balance,null);
        TextView balanceTextView = (TextView) getViewByID(topView, R.id.tv_group_balance);
        // The balance string is shown as passed in the intent, with no formatting.
        balanceTextView.setText(getIntent().getStringExtra("balance"));

        // Vertical orientation stacks the balance header under the top layout's existing children,
        // at full width.
        getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getBaseTopLayout().addView(topView,ll);
    }

    @Override
    protected List<GroupBalanceModel> getListDataInThread(int pageIndex) {
        Class<GroupBalanceModel> c = GroupBalanceModel.class;
        String user_id = UserInfoUtils.getUserID(getPageContext());
        String group_id = getIntent().getStringExtra("groupId");
        // Unlike the customer-service list, pageIndex is forwarded to the request, so each page
        // asks the server for different rows.
        String result = GroupDataManager.getGroupBalanceList(pageIndex, group_id, user_id);
        return HHModelUtils.getModelList("code", "result", c, result, true);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupBalanceModel> list) {
        return new GroupCapitalListAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }
}
