/*
 * Shows the current user's comments and replies on topics as a paged list, and lets the user reply
 * to them or delete them. Taps on a row open a popup with three actions; taps inside a row come
 * from the adapter through adapterCommentViewClick. Replies are written in
 * TopicMyReplyDialogFragment, which calls back into commentTopic. Posting and deleting run on new
 * threads and return a Message through the base fragment's handler to processHandlerMsg.
 * processHandlerMsg then updates the shared page data list and the adapter on the handler's
 * thread.
 */
package com.albetia.everycolor.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.adapter.TopicCommentListAdapter;
import com.albetia.everycolor.ui.imp.AdapterCommentListenerInterface;
import com.albetia.everycolor.ui.imp.OnItemClickListenerForPop;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.TopicCommentListModel;
import com.albetia.everycolor.ui.model.TopicCommentReplyListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.topic.ShowPopupWindow;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;

import java.util.Arrays;
import java.util.List;

public class TopicCommentListFragment extends HHBaseListViewFragement<TopicCommentListModel> implements AdapterCommentListenerInterface {

    /**
     * Message.what values that let processHandlerMsg tell a finished comment post from a finished
     * deletion, since both come back through the same handler.
     */
    private static final int TOPIC_COMMENT = 1;
    private static final int DEL_REPLY = 2;
    private TopicCommentListAdapter adapter;
    /**
     * Reply target, post id and sender name are overwritten on each commentTopic call; the
     * background thread reads pUserId and postId from these fields rather than from locals.
     */
    private String pUserId = "";
    private String postId = "";
    private String pNickName = "";
    private String nickName = "";
    /**
     * Kept so processHandlerMsg can close the reply dialog once the server returns 100; on any
     * other code the dialog stays open.
     */
    private TopicMyReplyDialogFragment dialog;
    private ShowPopupWindow showPopupWindow;

    @Override
    protected void loadActivityInfo() {
        // Removes every view from the base fragment's top layout, so nothing is shown above the
        // list.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initValues() {
        super.initValues();
        // The 10dp gap between rows is converted to pixels for the current screen density.
        getPageListView().setDividerHeight(HHDensityUtils.dip2px(getPageContext(), 10));
        getPageListView().setDivider(new ColorDrawable(getResources().getColor(R.color.background)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on data rows pass; header and trailing rows are ignored. With one header and
        // three items, positions 1 to 3 pass and map to indexes 0 to 2, while position 4 fails.
        if (position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
            final int posi = position - getPageListView().getHeaderViewsCount();
            // The action popup is offered only for rows whose getIs_praise() is not "1"; taps on
            // other rows do nothing.
            if (!"1".equals(getPageDataList().get(posi).getIs_praise())) {
                String[] typeArray = getResources().getStringArray(com.brinonex.yaboshequ.R.array.my_topic_reply);
                List<String> list = Arrays.asList(typeArray);
                showPopupWindow = new ShowPopupWindow(getPageContext(), list, new ItemClickListener(posi));
                showPopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Holds the data index captured when the row was tapped and maps the popup's item index to an
     * action: 0 opens the topic, 1 opens the reply dialog and 2 asks to delete.
     */
    private class ItemClickListener implements OnItemClickListenerForPop {
        private int posi;

        public ItemClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onItemClicked(int position) {
            switch (position) {
                case 0: {
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("topicId", getPageDataList().get(posi).getTopic_id());
                    getContext().startActivity(intent);
                    break;
                }
                case 1:
                    // A childPosi of -1 makes the reply go to the comment itself rather than to
                    // one of its nested replies.
                    showPopupWindow(posi, -1, getPageDataList());
                    break;
                case 2:

                    showDeleteDialog(posi);
                    break;
            }

        }
    }

    @Override
    protected List<TopicCommentListModel> getListDataInThread(int pageIndex) {
        String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        String result = TopicDataManager.getTopicCommnetReplyList(userId, pageIndex);
        List<TopicCommentListModel> list = HHModelUtils.getModelList("code", "result", TopicCommentListModel.class, result, true);
        return list;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<TopicCommentListModel> list) {
        adapter = new TopicCommentListAdapter(getPageContext(), list, this);
        return adapter;
    }

    @Override
    protected int getPageSize() {
        // Thirty rows are requested per page.
        return 30;
    }

    @Override
    public void adapterCommentViewClick(int position, int childPosi, View view) {
        // Replies aimed at the row's comment use childPosi -1, while a tap on a nested reply's
        // text passes that reply's index so the answer targets it.
        switch (view.getId()) {
            //回复主题
            case com.brinonex.yaboshequ.R.id.tv_topic_reply:
                showPopupWindow(position, -1, getPageDataList());
                break;
            case com.brinonex.yaboshequ.R.id.tv_topic_reply_nick_name_content:
                showPopupWindow(position, childPosi, getPageDataList());
                break;
        }
    }

    /**
     * Each call creates a new dialog and stores it in the dialog field, so the most recently
     * opened dialog is the one processHandlerMsg dismisses.
     */
    public void showPopupWindow(int posi, int childPosi, List<TopicCommentListModel> commentList) {
        dialog = new TopicMyReplyDialogFragment(TopicCommentListFragment.this, posi, commentList, childPosi);
        dialog.show(getChildFragmentManager(), "tag");
    }

    /**
     * Called by the reply dialog with the row index, trimmed text, image paths and nested reply
     * index. It fills the reply-target fields, sends the comment on a new thread and reports the
     * result as a TOPIC_COMMENT message.
     */
    public void commentTopic(final int posi, final String content, final List<String> imageList, int childPosi) {
        final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        final String topicId = getPageDataList().get(posi).getTopic_id();
        // For a nested reply, the target user and name come from that reply in the row's
        // comment_list; otherwise they come from the row itself.
        if (childPosi != -1) {
            pUserId = getPageDataList().get(posi).getComment_list().get(childPosi).getUser_id();
            pNickName = getPageDataList().get(posi).getComment_list().get(childPosi).getComment_nick_name();
        } else {
            pUserId = (posi == -1 ? "0" : getPageDataList().get(posi).getUser_id());
            pNickName = getPageDataList().get(posi).getComment_nick_name();
        }
        postId = (posi == -1 ? "0" : getPageDataList().get(posi).getPost_id());
        nickName = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");

        // The model is built before the request so that, on success, it can be appended to the
        // row's reply list without reloading the page.
        final TopicCommentReplyListModel model = new TopicCommentReplyListModel(pUserId, userId, pNickName, "", nickName, content);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = TopicDataManager.commentTopic(userId, topicId, content, pUserId, postId, imageList);
                int code = JsonParse.getResponceCode(result);
                // The comment id is copied into the model only when the server returns 100; for
                // any other code it stays unset.
                if (code == 100) {
                    String commentId = JsonParse.getResult(result, "result", "comment_id");
                    model.setComment_id(commentId);
                }
                // arg1 carries the response code, arg2 the row index and obj the new reply model,
                // which processHandlerMsg reads back.
                Message msg = getHandler().obtainMessage();
                msg.what = TOPIC_COMMENT;
                msg.arg1 = code;
                msg.arg2 = posi;
                msg.obj = model;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * Deletion runs only after the user confirms; the second listener just closes the dialog.
     */
    private void showDeleteDialog(final int posi) {
        DialogUtils.showOptionDialog(getPageContext(), getString(com.brinonex.yaboshequ.R.string.quit_del), new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                delMyReply(posi);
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
     * A progress dialog is shown before the thread starts and is closed in processHandlerMsg. The
     * thread reads the row's comment id at run time and reports the code and row index as a
     * DEL_REPLY message.
     */
    private void delMyReply(final int posi) {
        final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), com.brinonex.yaboshequ.R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = TopicDataManager.delMyReply(userId, getPageDataList().get(posi).getComment_id());
                int code = JsonParse.getResponceCode(result);
                Message msg = getHandler().obtainMessage();
                msg.what = DEL_REPLY;
                msg.arg1 = code;
                msg.arg2 = posi;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message that reaches this method, whatever
        // its type.
        super.processHandlerMsg(msg);
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case TOPIC_COMMENT:
                switch (msg.arg1) {
                    case 100:
                        dialog.dismiss();
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.comment_su);
                        TopicCommentReplyListModel model = (TopicCommentReplyListModel) msg.obj;
                        // The reply is added to the row at the index stored when the comment was
                        // sent, and notifyDataSetChanged redraws the list.
                        getPageDataList().get(msg.arg2).getComment_list().add(model);
                        adapter.notifyDataSetChanged();
                        break;
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.net_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.comment_fa);
                        break;
                }
                break;

            case DEL_REPLY:
                switch (msg.arg1) {
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_su);
                        // arg2 is an int, so List.remove(int) removes the row at that index rather
                        // than looking up an object.
                        getPageDataList().remove(msg.arg2);
                        int size = getPageDataList().size();
                        if (size > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // When the last row is removed, the base fragment switches to its
                            // no-data state instead of showing an empty list.
                            changeLoadState(HHLoadState.NODATA);
                        }
                        break;
                    // Codes 101, -1 and 104 each show their own toast; any other code shows
                    // nothing.
                    case 101:

                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_fa);
                        break;
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.hh_net_error);
                        break;
                    case 104:
                        HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.topic_no_del);
                        break;
                }
                break;
        }
    }
}
