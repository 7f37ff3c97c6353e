package com.albetia.everycolor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.ui.adapter.CAddFriendSearchListAdapter;
import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/*
搜索添加好友
 */
// 搜索好友列表
@SuppressWarnings("Duplicates")
public class CAddFriendSearchListActivity extends HHBaseRefreshListViewActivity<CFriendInfoModel> {

    /**
     * 设置页面标题
     */
    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.add_friend);
    }

    /**
     * 获取搜索到的好友数据
     */
    @Override
    protected List<CFriendInfoModel> getListDataInThread(int pageIndex) {
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // key_word comes from the launching intent. The search is not paged: every user found
        // comes with the first answer (see getPageSize).
        String key_word = getIntent().getStringExtra("key_word");
        String result = ContactsDataManager.getAddFriendSearchList(getPageContext(), user_id, key_word);
        // The result may be null when parsing fails. The log line counts null as 0.
        final List<CFriendInfoModel> list = HHModelUtils.getModelList("code", "result",
                CFriendInfoModel.class, result, true);
        HHLog.i("xiao", "list==" + (list == null ? 0 : list.size()));
        return list;
    }

    /**
     * 实例化适配器
     */
    @Override
    protected BaseAdapter instanceAdapter(List<CFriendInfoModel> list) {
        return new CAddFriendSearchListAdapter(getPageContext(),list);
    }

    /**
     * 获取每一页展示多少条数据
     */
    @Override
    protected int getPageSize() {
        // One page holds every user found, so no next page is asked for.
        return Integer.MAX_VALUE;
    }

    /**
     * 根据item做点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
