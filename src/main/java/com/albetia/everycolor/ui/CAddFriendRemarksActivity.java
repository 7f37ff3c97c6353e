/*
 * Sends a friend request with a verification message. Tapping the confirm view shows a progress
 * dialog and starts a worker thread. That thread reads the current user ID, the "id" extra and the
 * trimmed text, calls ContactsDataManager.editFriendsRelation, and posts the parsed response code
 * as arg1 of an ADD_FRIEND message. processHandlerMsg closes the dialog and picks a toast by code.
 * On code 100 it also broadcasts "action_friend_relation", sends an apply message to the
 * "login_name" extra and finishes, so the launching intent must carry both extras.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

// 添加好友验证信息
public class CAddFriendRemarksActivity extends HHBaseActivity {

    private EditText remarkEditText;
    private TextView sureTextView;
    private static final int ADD_FRIEND = 1;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_add_friend_verifymsg, null);
        remarkEditText = getViewByID(view, R.id.et_remark_content);
        // initListeners attaches the click listener to sureTextView, so this lookup must have run
        // before it.
        sureTextView = getViewByID(view, R.id.tv_sure);
        return view;
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.title_group_remark);
    }

    @Override
    public void initListeners() {
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
    }

    private void addFriend() {
        // The dialog stays up until processHandlerMsg dismisses it, which happens first for every
        // message it handles.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs here, off the main thread; the remark text is read when
                // the thread runs, not when the tap happened.
                String auserID = UserInfoUtils.getUserID(getPageContext());
                Intent intent = getIntent();
                String puserID = intent.getStringExtra("id");
                String apply_verify_msg = remarkEditText.getText().toString().trim();
                String result = ContactsDataManager.editFriendsRelation(auserID, puserID, "1", apply_verify_msg);
                Message msg = getNewHandlerMessage();
                // The code only travels as arg1; for example a 103 reply later shows the
                // attention_no toast.
                int code = JsonParse.getResponceCode(result);
                msg.what = ADD_FRIEND;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what){
            case ADD_FRIEND:
                switch (msg.arg1){
                    // -1, 103 and 100001 each get their own toast, and any other unlisted code
                    // falls to add_fa.
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(),R.string.add_su);
                        // The broadcast carries no extras, only the action string.
                        Intent intent1=new Intent("action_friend_relation");
                        sendBroadcast(intent1);
                        // The text is the xmpp_apply_friend format filled with the current user's
                        // nick_name, addressed to the target's login_name; 51 is passed on
                        // unchanged.
                        RequestMsgManager.sendApplyFriendMsg(getPageContext(), 51,
                                getIntent().getStringExtra("login_name"),
                                String.format(getString(R.string.xmpp_apply_friend),
                                        UserInfoUtils.getUserInfo(getPageContext(),
                                                "nick_name")));
                        // The screen closes only on success; every other code leaves the typed
                        // message for another try.
                        finish();
                        break;
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(),R.string.attention_no);
                        break;
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(),R.string.add_fa);
                        break;
                }
                break;
        }
    }
}
