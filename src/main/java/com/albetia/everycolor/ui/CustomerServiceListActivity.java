/*
 * Lists the signed-in user's customer-service contacts, 30 per page, and opens a chat with the one
 * tapped. getListDataInThread fetches and parses the rows, and instanceAdapter wraps them in
 * CustomerServiceListAdapter. onItemClick maps the tapped ListView position back into
 * getPageDataList by subtracting the header count. It then builds the TransferParaModel handed to
 * BaseChatActivity.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.CustomerServiceListAdapter;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 客服列表页面
 */
public class CustomerServiceListActivity extends HHBaseListViewActivity<GroupMemberRelationListModel> {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position below the header count is a header row, so the tap only completes the list
        // refresh and opens no chat.
        if (position < getPageListView().getHeaderViewsCount()) {
            getPageListView().onRefreshComplete();
        } else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
            int posi = position - getPageListView().getHeaderViewsCount();
            GroupMemberRelationListModel model = getPageDataList().get(posi);
            TransferParaModel paraModel = new TransferParaModel();
            paraModel.setId(model.getId());
            paraModel.setHxCode(model.getLogin_name());
            // A non-empty remark is used as the chat name in place of the nickname.
            paraModel.setName(TextUtils.isEmpty(model.getRemarks()) ? model.getNick_name() : model.getRemarks());
            paraModel.setSex(model.getSex());
            Intent intent = new Intent(getPageContext(), BaseChatActivity.class);
            intent.putExtra("chat_type", 0);
            intent.putExtra("model", paraModel);
            startActivity(intent);
        }
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.service_list);
    }

    @Override
    public void initValues() {
        super.initValues();
        // Rows are separated by a 2-pixel strip in the base library's background color. This is
        // set after super.initValues() has run.
        getPageListView().setDivider(new ColorDrawable(getResources().getColor(com.albetia.hhbaseutils.R.color.background)));
        getPageListView().setDividerHeight(2);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    protected List<GroupMemberRelationListModel> getListDataInThread(int pageIndex) {
        Class<GroupMemberRelationListModel> c = GroupMemberRelationListModel.class;
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // pageIndex is not passed to the request, so the same rows come back whatever page is
        // asked for.
        String result = GroupDataManager.getCustomerServiceList(user_id);
        return HHModelUtils.getModelList("code", "result", c, result, true);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupMemberRelationListModel> list) {
        return new CustomerServiceListAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        // Number of rows per page reported to the base list activity.
        return 30;
    }
}
