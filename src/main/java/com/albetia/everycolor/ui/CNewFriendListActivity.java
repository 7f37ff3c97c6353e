/*
 * Shows a refreshable list of friend-relation rows for the signed-in user, with a top-bar button
 * that opens CAddFriendActivity. getListDataInThread fetches the reply string for the user id and
 * parses it into GroupMemberRelationListModel rows. instanceAdapter wraps those rows in
 * CNewFriendListAdapter. Tapping a row does nothing.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.ui.adapter.CNewFriendListAdapter;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 新的好友列表页面
 */
public class CNewFriendListActivity extends HHBaseRefreshListViewActivity<GroupMemberRelationListModel> {

    /**
     * The top bar's "more" view, reused as the add button. It is kept as a field, but only
     * loadActivityInfo uses it.
     */
    private TextView addTextView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.new_firend);
        // The cast assumes the top manager is an HHDefaultTopViewManager; any other type throws
        // ClassCastException here.
        HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
        addTextView = manager.getMoreTextView();
        // Puts the add icon to the left of the text; the zeros leave the other three sides without
        // a drawable.
        addTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top, 0, 0, 0);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageContext(), CAddFriendActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected List<GroupMemberRelationListModel> getListDataInThread(int pageIndex) {
        Class<GroupMemberRelationListModel> c = GroupMemberRelationListModel.class;
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // The list is not paged: every row comes with the first answer (see getPageSize).
        String result = ContactsDataManager.getUserFriendList(getPageContext(),user_id, "", "2");
        // Rows come from the reply's "result" field, with "code" as the status key, as in the
        // other list pages here; pageIndex is not used.
        return HHModelUtils.getModelList("code", "result", c, result, true);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupMemberRelationListModel> list) {
        return new CNewFriendListAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        // One page holds every row, so no next page is asked for.
        return Integer.MAX_VALUE;
    }
}
