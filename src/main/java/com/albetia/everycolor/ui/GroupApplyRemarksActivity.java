/*
 * Sends a request to join a group, which requires a note. initValues shows the signed-in user's
 * photo, name and code, and reads the target group from the "model" extra. The sure button checks
 * the note, and addGroup runs the request on a new thread and posts its response code as a
 * JOIN_GROUP message. On success, processHandlerMsg either calls RequestMsgManager.joinSingleGroup
 * and broadcasts "action_join_group" for role "3", or calls RequestMsgManager.applyJoinGroup for
 * other roles.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 入群申请页面
 */
public class GroupApplyRemarksActivity extends HHBaseActivity {

    private ImageView imageView;
    private TextView nameTextView;
    private TextView xhnumTextView;
    private EditText remarkEditText;
    private TextView sureTextView;
    private static final int JOIN_GROUP = 1;    //入群消息
    private GroupInfoModel model;   //群信息
    private TransferUserModel userModel;    //用户信息

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_group_remarks, null);
        imageView = getViewByID(view, R.id.iv_remarks_photo);
        nameTextView = getViewByID(view, R.id.tv_remark_name);
        xhnumTextView = getViewByID(view, R.id.tv_remark_hxnum);
        remarkEditText = getViewByID(view, R.id.et_remark_content);
        sureTextView = getViewByID(view, R.id.tv_sure);
        return view;
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.title_group_remark);

        userModel = UserInfoUtils.getUserInfo(getPageContext());
        GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE, userModel.getHxCode(), GlideImageUtils.ImageType.USER, userModel.getSex(), imageView);
        nameTextView.setText(userModel.getUserName());
        xhnumTextView.setText(userModel.getHxCode());

        // addGroup and processHandlerMsg both read the group id from this model.
        model = (GroupInfoModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public void initListeners() {
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A note of only spaces is rejected; addGroup sends the same trimmed text.
                if (TextUtils.isEmpty(remarkEditText.getText().toString().trim())) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_apply_group_remark);
                    return;
                }
                addGroup();
            }
        });
    }

    private void addGroup() {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The note is read from the EditText on the worker thread, when the request is
                // made.
                String group = GroupDataManager.addGroup(userModel.getUserID(), model.getGroup_id(), remarkEditText.getText().toString().trim());
                // The code is carried in arg1, which processHandlerMsg switches on.
                int groupCode = JsonParse.getResponceCode(group);
                Message msg = getNewHandlerMessage();
                msg.what = JOIN_GROUP;
                msg.arg1 = groupCode;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message closes the progress dialog before the code is checked.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case JOIN_GROUP:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                    // Codes 100 and 103 both show the applied message. For role "3", code 103
                    // returns early, so no join, no broadcast and no finish happen.
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.apply_su_wait);

                        String userRole = UserInfoUtils.getUserRole(getPageContext());
                        // 角色为"3"的用户直接加入群组
                        if ("3".equals(userRole)) {
                            if(msg.arg1 == 103) return;
                            RequestMsgManager.joinSingleGroup(model.getGroup_id(), userModel.getHxCode());
                            // 发送广播
                            Intent intent = new Intent("action_join_group");
                            // Receivers of "action_join_group" get the group id in the "group_id"
                            // extra.
                            intent.putExtra("group_id", model.getGroup_id());
                            sendBroadcast(intent);
                        } else {
                            // 其他角色只发送申请消息
                            RequestMsgManager.applyJoinGroup(getPageContext(), model, remarkEditText.getText().toString().trim());
                        }
                        // The page closes after a direct join or an application, but not when role
                        // "3" gets code 103.
                        finish();

                        break;
                    // Code 100001 shows a connection error message, separate from the -1 network
                    // error.
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_fa);
                        break;
                }
                break;
        }
    }
}
