/*
 * Shows a user's profile from one of two sources chosen by the "mark" extra. Mark 1 loads the
 * add-friend search result for the "id" or "key_word" extra into model, and mark 2 loads friend
 * info relative to the current user into infoModel. A worker thread fetches and parses, then posts
 * GET_FRIEND_INFO. processHandlerMsg sets the load state from whichever field mark selects and
 * fills the views. With any other mark, nothing is fetched and no load state is set.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

// 好友等陌生人信息界面
public class CFriendStrangerInfoActivity extends HHBaseDataActivity implements View.OnClickListener {

    private static final int GET_FRIEND_INFO = 0;
    private ImageView photoImageView;
    private TextView nameTextView;
    private TextView numTextView;
    private TextView remarkTextView;
    private TextView addressTextView;
    private TextView signTextView;
    private LinearLayout albumLayout;
    private TextView operTextView;
    /**
     * Holds the mark 1 search result, while infoModel below holds the mark 2 friend info. Only the
     * one that mark selects is ever assigned, and every read picks between them by mark.
     */
    private CFriendInfoModel model;
    private CFriendInfoModel infoModel;
    /**
     * Read once in initOnCreate; when the extra is absent it stays 0, which matches neither
     * loading branch.
     */
    private int mark = 0;

    @Override
    public void onPageLoad() {
        getFriendInfo();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.detail_info);
        mark = getIntent().getIntExtra("mark", 0);//1.按搜索结果加载 2.按好友信息加载
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_friend_info, null);
        photoImageView = getViewByID(view, R.id.iv_friend_photo);
        nameTextView = getViewByID(view, R.id.tv_friend_name);
        numTextView = getViewByID(view, R.id.tv_friend_ssnum);
        remarkTextView = getViewByID(view, R.id.tv_friend_remark);
        addressTextView = getViewByID(view, R.id.tv_friend_address);
        signTextView = getViewByID(view, R.id.tv_friend_sign);
        albumLayout = getViewByID(view, R.id.ll_friend_album);
        operTextView = getViewByID(view, R.id.tv_friend_oper);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        operTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_oper:
                if (operTextView.getText().toString().equals(getString(R.string.chat_start))) {
                    // Each value comes from model when mark is 1 and from infoModel for every
                    // other mark, so both fields must be read through the same test.
                    String loginName = mark == 1 ? model.getLogin_name() : infoModel.getLogin_name();
                    // The chat title falls back from remarks to nick_name to loginName; for
                    // example, an empty remark and empty nick_name leave the login name.
                    String name = mark == 1 ? model.getRemarks() : infoModel.getRemarks();
                    if (TextUtils.isEmpty(name)) {
                        name = mark == 1 ? model.getNick_name() : infoModel.getNick_name();
                        if (TextUtils.isEmpty(name)) {
                            name = loginName;
                        }
                    }
                    // The user id and sex come from the same source as the name, so the chat opens
                    // with one consistent person.
                    TransferParaModel paraModel = new TransferParaModel(mark == 1 ? model.getUser_id() : infoModel.getUser_id(),
                            name, loginName, mark == 1 ? model.getSex() : infoModel.getSex());
                    Intent intent = new Intent(getPageContext(), BaseChatActivity.class);
                    intent.putExtra("chat_type", 0);
                    intent.putExtra("model", paraModel);
                    startActivity(intent);
                } else {
                    // CAddFriendRemarksActivity reads "id" and "login_name", taken here by the
                    // same mark rule.
                    Intent intent = new Intent(getPageContext(), CAddFriendRemarksActivity.class);
                    intent.putExtra("id", mark == 1 ? model.getUser_id() : infoModel.getUser_id());
                    intent.putExtra("login_name", mark == 1 ? model.getLogin_name() : infoModel.getLogin_name());
                    startActivity(intent);
                }
                break;
        }
    }

    private void getFriendInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                String puser_id = intent.getStringExtra("id");
                String key_word = intent.getStringExtra("key_word");
                // For mark 1 the search term is key_word, or the id extra when key_word is empty
                // or missing; for example, no key_word and an id of "42" searches for "42".
                if (mark == 1) {
                    String result = ContactsDataManager.getAddFriendSearchList
                            (getPageContext(), puser_id, TextUtils.isEmpty(key_word) ? puser_id : key_word);
                    model = HHModelUtils.getModel("code", "result", CFriendInfoModel.class, result, true);
                } else if (mark == 2) {
                    String auserID = UserInfoUtils.getUserID(getPageContext());
                    String result = ContactsDataManager.getFriendsInfo(getPageContext(), auserID, puser_id);
                    infoModel = HHModelUtils.getModel("code", "result", CFriendInfoModel.class, result, true);
                }
                // The message is sent for every mark, so processHandlerMsg still runs when neither
                // branch fetched anything.
                sendHandlerMessage(GET_FRIEND_INFO);
            }
        }).start();
    }

    /**
     * 设置数据
     */
    private void setValueByModel() {
        if (mark == 1) {
            GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE,
                    model.getLogin_name(), GlideImageUtils.ImageType.USER,
                    model.getSex(), photoImageView);
            nameTextView.setText(TextUtils.isEmpty(model.getNick_name()) ? model.getLogin_name() : model.getNick_name());
            // Only sex "0" gets the boy icon; any other value gets the girl icon.
            if (model.getSex().equals("0")) {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.boy, 0);
            } else {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl, 0);
            }
            numTextView.setText(String.format(getString(R.string.format_ssnum), model.getLogin_name()));
            remarkTextView.setText(model.getRemarks());
            addressTextView.setText(model.getAddress());
            signTextView.setText(model.getSignature());
            // The album row is hidden for both sources, so this screen offers no album link.
            albumLayout.setVisibility(View.GONE);
            // For a search result only is_follow "3" switches the button to chat_start; the
            // friend-info branch below also accepts "2".
            if (model.getIs_follow().equals("3")) {
                operTextView.setText(R.string.chat_start);
            }
        } else if (mark == 2) {
            GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE,
                    infoModel.getLogin_name(), GlideImageUtils.ImageType.USER,
                    infoModel.getSex(), photoImageView);
            nameTextView.setText(TextUtils.isEmpty(infoModel.getNick_name()) ? infoModel.getLogin_name() : infoModel.getNick_name());
            if (infoModel.getSex().equals("0")) {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.boy, 0);
            } else {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl, 0);
            }
            // The number line formats login_name through format_ssnum, as in the search branch.
            numTextView.setText(String.format(getString(R.string.format_ssnum), infoModel.getLogin_name()));
            remarkTextView.setText(infoModel.getRemarks());
            addressTextView.setText(infoModel.getAddress());
            signTextView.setText(infoModel.getSignature());
            albumLayout.setVisibility(View.GONE);
            // Friend info accepts "2" or "3" here, the same test CFriendInfoActivity uses.
            if (infoModel.getIs_follow().equals("2") || infoModel.getIs_follow().equals("3")) {
                operTextView.setText(R.string.chat_start);
            }
        }
    }

    /**
     * 处理handler消息
     *
     * @param msg 消息对象
     */
    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_FRIEND_INFO:
                // As in CFriendInfoActivity: a null model gives FAILED, and an empty model gives
                // NODATA.
                if (mark == 1) {
                    if (model == null) {
                        changeLoadState(HHLoadState.FAILED);
                    } else {
                        if (model.isEmpty()) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            changeLoadState(HHLoadState.SUCCESS);
                            setValueByModel();
                        }
                    }
                } else if (mark == 2) {
                    // For mark 2, a null infoModel means the request or the parse failed.
                    if (infoModel == null) {
                        changeLoadState(HHLoadState.FAILED);
                    } else {
                        if (infoModel.isEmpty()) {
                            changeLoadState(HHLoadState.NODATA);
                        } else {
                            changeLoadState(HHLoadState.SUCCESS);
                            setValueByModel();
                        }
                    }
                }
                break;
        }
    }
}
