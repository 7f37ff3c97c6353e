/*
 * Shows the current user's published topics as a paged list. Tapping a row opens the topic's
 * detail screen, and any click reported by the adapter asks to delete that topic. Deletion runs on
 * a new thread and reports back through the base fragment's handler to processHandlerMsg.
 * processHandlerMsg removes the row from the shared page list and refreshes the adapter or the
 * empty state.
 */
package com.albetia.everycolor.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.adapter.TopicListAdapter;
import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.TopicListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;

import java.util.List;

public class TopicPublishListFragment extends HHBaseListViewFragement<TopicListModel> implements AdapterListenerInterface {
    /**
     * Message.what value used to recognise a finished delete in processHandlerMsg.
     */
    private static final int DEL_MY_TOPIC = 1;
    private TopicListAdapter adapter;

    @Override
    protected void loadActivityInfo() {
        // Removes every view from the base fragment's top layout, so nothing is shown above the
        // list.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setDividerHeight(HHDensityUtils.dip2px(getPageContext(), 10));
        getPageListView().setDivider(new ColorDrawable(getResources().getColor(R.color.background)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only data rows pass: with two headers and five topics, positions 2 to 6 pass and map to
        // indexes 0 to 4.
        if (position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
            final int posi = position - getPageListView().getHeaderViewsCount();
            Intent intent = new Intent(getPageContext(), TopicDetailActivity.class);
            intent.putExtra("topicId", getPageDataList().get(posi).getTopic_id());
            startActivity(intent);
        }
    }

    @Override
    protected List<TopicListModel> getListDataInThread(int pageIndex) {
        String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        String result = TopicDataManager.getMyPublishTopicList(userId, pageIndex);
        List<TopicListModel> list = HHModelUtils.getModelList("code", "result", TopicListModel.class, result, true);
        return list;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<TopicListModel> list) {
        adapter = new TopicListAdapter(getPageContext(), list, true, this);
        return adapter;
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // Any view click the adapter reports leads to the delete confirmation for that row,
        // whichever view it was.
        showDeleteDialog(position);
    }

    private void showDeleteDialog(final int posi) {
        DialogUtils.showOptionDialog(getPageContext(), getString(com.brinonex.yaboshequ.R.string.quit_del), new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                delTopic(posi);
                dialog.dismiss();
            }
        }, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * A progress dialog is shown before the thread starts and processHandlerMsg closes it. The
     * thread reads the row's topic id at run time and sends the code and row index as a
     * DEL_MY_TOPIC message.
     */
    private void delTopic(final int posi) {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), com.brinonex.yaboshequ.R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = TopicDataManager.delMyTopic(getPageDataList().get(posi).getTopic_id());
                int code = JsonParse.getResponceCode(result);
                Message msg = getHandler().obtainMessage();
                msg.what = DEL_MY_TOPIC;
                msg.arg1 = code;
                msg.arg2 = posi;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    protected int getPageSize() {
        // Thirty rows are requested per page.
        return 30;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // The progress dialog is dismissed for every message that reaches this method.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case DEL_MY_TOPIC:
                switch (msg.arg1) {
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_su);
                        // arg2 is an int, so this is List.remove(int), which drops the row at that
                        // index.
                        getPageDataList().remove(msg.arg2);
                        int size = getPageDataList().size();
                        if (size > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // When the last topic is removed, the base fragment switches to its
                            // no-data state.
                            changeLoadState(HHLoadState.NODATA);
                        }
                        break;
                    case 101:

                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_fa);
                        break;
                    // Codes 101 and -1 show their own toasts; any other code shows nothing.
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.hh_net_error);
                        break;
                }
                break;
        }
    }
}
