/*
 * Lets the user pick people who are not yet in a group and add them to it. The group comes from
 * the serialized "model" extra read in initOnCreate. getFriendList and addMemberToGroup each run
 * their request on a new thread and post a message. processHandlerMsg handles that message by
 * filling the index list or reporting the add result. A keyword returned from BaseKeyWorldActivity
 * is kept in nick_name and sent as the filter on the next fetch. The sure button collects rows
 * whose is_selector is "1" and sends their ids.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.AddMemberListAdapter;
import com.albetia.everycolor.ui.imp.Indexables;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.ui.view.HHIndexListView;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组添加成员页面
 */
public class GroupAddMemberActivity extends HHBaseDataActivity {


    private static final String tag = GroupAddMemberActivity.class.getName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private HHIndexListView listView;
    /**
     * Rows from the latest fetch, written on the worker thread and read on the handler side.
     * friendList holds the same model objects after sorting, so an is_selector change made through
     * the adapter is seen when the sure button scans this list.
     */
    private List<GroupMemberRelationListModel> list;
    private List<Indexables> friendList;
    private TransferParaModel paraModel;
    //获取朋友列表消息
    protected static final int GET_FRIEND_LIST = 0;
    //添加成员消息
    protected static final int ADD_MEMBER = 1;
    //搜索消息
    private final int START_TO_KEY_WORD = 11;
    private String nick_name = "";  //搜索的名称
    //选择的成员的环信号
    private List<String> hxCodes = null;

    @Override
    public void onPageLoad() {
        getFriendList();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.choose_member);
        // The search bar is added to the base top layout, which is set to vertical so the bar
        // stacks under that layout's existing children.
        View view = View.inflate(getPageContext(), R.layout.include_search,null);
        LinearLayout layout = HHViewHelper.getViewByID(view,R.id.ll_base_search);
        LinearLayout topLayout = getBaseTopLayout();
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(view);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getPageContext(), BaseKeyWorldActivity.class);
                intent.putExtra("key", nick_name);
                intent.putExtra("is_back", true);
                // Passes the current keyword and is_back; the answer arrives in onActivityResult
                // under START_TO_KEY_WORD.
                startActivityForResult(intent, START_TO_KEY_WORD);
            }
        });

        // 获取意图
        paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_region_list, null);
        listView = getViewByID(view, R.id.listview);

        swipeRefreshLayout = getViewByID(view, R.id.swipeLayout);
        return view;
    }

    @Override
    public void initValues() {

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));

        HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();

        TextView textView = manager.getMoreTextView();

        // 8 dp converted to pixels for the screen density; the right padding stays 0.
        int pad = HHDensityUtils.dip2px(getPageContext(), 8);

        textView.setPadding(pad, pad, 0, pad);

        textView.setText(com.albetia.hhbaseutils.R.string.sure);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected id is followed by "^", so ids 7 and 9 give "7^9^". hxCodes
                // collects the matching login names in the same order, and a successful add later
                // uses them for the invites.
                String puser_ids = "";
                hxCodes = new ArrayList<>();
                if (list != null) {
                    for (GroupMemberRelationListModel model : list) {
                        if ("1".equals(model.getIs_selector())) {
                            puser_ids += model.getId()+"^";
                            hxCodes.add(model.getLogin_name());
                        }
                    }
                }
                // An empty id string means no row was selected or no list was loaded, so no
                // request is sent.
                if (TextUtils.isEmpty(puser_ids)) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_add_member);
                    return;
                }
                addMemberToGroup(puser_ids);
            }
        });
    }

    @Override
    public void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPageLoad();
            }
        });
    }

    /**
     * 意图返回
     *
     * @param resuestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int resuestCode, int resultCode, Intent data) {
        super.onActivityResult(resuestCode, resultCode, data);
        if (resuestCode == START_TO_KEY_WORD && resultCode == RESULT_OK) {
            // The returned keyword replaces the previous filter before the page is switched back
            // to LOADING.
            nick_name = data.getStringExtra("key");
            changeLoadState(HHLoadState.LOADING);
        }
    }

    /**
     * 获取朋友列表
     */
    private void getFriendList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String group_id = paraModel.getId();
                String userID = UserInfoUtils.getUserID(getPageContext());
                // Sends the current search keyword and the group id; the raw reply is logged on
                // the next line.
                String result = GroupDataManager.getMemberNotInGroup(getPageContext(), userID, nick_name, "0", group_id, "0");
                Log.i(tag, "getfriend list result is===" + result);

                // list is replaced from this worker thread and read by processHandlerMsg after the
                // posted message; there a null list is treated as a failed load.
                list = HHModelUtils.getModelList("code", "result", GroupMemberRelationListModel.class, result, true);
                sendHandlerMessage(GET_FRIEND_LIST);
            }
        }).start();
    }


    /**
     * 添加群成员
     *
     * @param puser_ids
     */
    private void addMemberToGroup(final String puser_ids) {
        // processHandlerMsg dismisses this dialog for any message it handles.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String group_id = paraModel.getId();
                String userID = UserInfoUtils.getUserID(getPageContext());

                String result = GroupDataManager.addMemberToGroup(group_id, userID, puser_ids);

                // The parsed response code travels in arg1; processHandlerMsg treats -1 as a
                // network error and 100 as success.
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = ADD_MEMBER;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any message stops the swipe spinner and closes the progress dialog, whichever request
        // produced it.
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_FRIEND_LIST:
                // A null list maps to FAILED, an empty one to NODATA, and anything else to SUCCESS
                // with a new adapter.
                if (list == null) {
                    changeLoadState(HHLoadState.FAILED);
                    return;
                }
                if (list.size() == 0) {
                    changeLoadState(HHLoadState.NODATA);
                    return;
                }
                changeLoadState(HHLoadState.SUCCESS);
                friendList = new ArrayList<>();
                // Sorting uses the models' natural order; the sorted rows are then copied into
                // friendList as Indexables for the index list view.
                Collections.sort(list);
                friendList.addAll(list);
                listView.setAdapter(new AddMemberListAdapter(getPageContext(), friendList));
                break;
            case ADD_MEMBER:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        // Invites go to the login names collected on the last sure tap; then
                        // RESULT_OK is set and the page closes.
                        RequestMsgManager.sendGroupInvite(getPageContext(), hxCodes, paraModel);
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // Any other code counts as a failed add, and the page stays open.
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_fa);
                        break;
                }
        }
    }
}
