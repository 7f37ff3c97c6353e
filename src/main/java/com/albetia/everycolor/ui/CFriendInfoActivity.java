/*
 * Shows a friend's profile and offers either a chat or an add-friend request. onPageLoad starts a
 * worker thread that fetches the profile of the "id" extra relative to the current user and stores
 * it in the model field, then sends GET_FRIEND_INFO. processHandlerMsg turns that into a load
 * state and, on success, fills the views through setValueByModel. The operation button's label,
 * set from is_follow, decides whether a tap opens a chat or CAddFriendRemarksActivity. The album
 * row and every thumbnail open CFriendAlbumListActivity, and all the click paths read model, which
 * only the load sets.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.ui.adapter.BaseImageAdapter;
import com.albetia.everycolor.ui.imp.BaseImageImp;
import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

// 好友信息界面
@SuppressWarnings("Duplicates")
public class CFriendInfoActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int GET_FRIEND_INFO = 0;
    private ImageView photoImageView;
    private TextView nameTextView;
    private TextView numTextView;
    private TextView remarkTextView;
    private TextView addressTextView;
    private TextView signTextView;
    private LinearLayout albumLayout;
    private HHAtMostGridView albumGridView;
    private TextView operTextView;
    /**
     * Written by the worker thread in getFriendInfo and read on the handler and in the click
     * handlers; it is null before the load finishes and when parsing fails.
     */
    private CFriendInfoModel model;

    @Override
    public void onPageLoad() {
        getFriendInfo();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.detail_info);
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
        albumGridView = getViewByID(view, R.id.gv_friend_album);
        operTextView = getViewByID(view, R.id.tv_friend_oper);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        operTextView.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        albumGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Util.isOnMainThread()) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_oper:
                // The branch rests on the button's current text. Only after setValueByModel
                // switched it to chat_start (is_follow "2" or "3") does a tap open a chat;
                // otherwise the layout's label stays and the tap goes to the add-friend screen.
                if (operTextView.getText().toString().equals(getString(R.string.chat_start))) {
                    // The chat title falls back from remarks to nick_name to login_name; for
                    // example, empty remarks and a nick_name of "Ann" give "Ann".
                    String name = model.getRemarks();
                    if (TextUtils.isEmpty(name)) {
                        name = model.getNick_name();
                        if (TextUtils.isEmpty(name)) {
                            name = model.getLogin_name();
                        }
                    }
                    TransferParaModel paraModel = new TransferParaModel(model.getUser_id(), name, model.getLogin_name(), model.getSex());
                    Intent intent = new Intent(getPageContext(), BaseChatActivity.class);
                    // chat_type 0 and the TransferParaModel carry the peer's id, display name,
                    // login name and sex to BaseChatActivity.
                    intent.putExtra("chat_type", 0);
                    intent.putExtra("model", paraModel);
                    startActivity(intent);
                } else {
                    // CAddFriendRemarksActivity reads both "id" and "login_name", so both extras
                    // are set here.
                    Intent intent = new Intent(getPageContext(), CAddFriendRemarksActivity.class);
                    intent.putExtra("id", model.getUser_id());
                    intent.putExtra("login_name", model.getLogin_name());
                    startActivity(intent);
                }
                break;
            case R.id.ll_friend_album:
                // CFriendAlbumListActivity reads only the "id" extra to fetch the album.
                Intent intent = new Intent(getPageContext(), CFriendAlbumListActivity.class);
                intent.putExtra("id", model.getUser_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every thumbnail opens the whole album; the tapped position is not passed on.
        Intent intent = new Intent(getPageContext(), CFriendAlbumListActivity.class);
        intent.putExtra("id", model.getUser_id());
        startActivity(intent);
    }

    private void getFriendInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String auserID = UserInfoUtils.getUserID(getPageContext());
                Intent intent = getIntent();
                String puserID = intent.getStringExtra("id");
                String result = ContactsDataManager.getFriendsInfo(getPageContext(), auserID, puserID);
                // model is assigned before the message is sent, so processHandlerMsg sees this
                // result when it runs.
                model = HHModelUtils.getModel("code", "result", CFriendInfoModel.class, result, true);
                sendHandlerMessage(GET_FRIEND_INFO);
            }
        }).start();
    }

    /**
     * 设置数据
     */
    private void setValueByModel() {
        // Only is_follow "2" or "3" relabels the button to chat_start; any other value keeps the
        // layout's label and thus the add-friend path.
        if (model.getIs_follow().equals("2") || model.getIs_follow().equals("3")) {
            operTextView.setText(R.string.chat_start);
        }
        GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(), GlideImageUtils.ImageType.USER,
                model.getSex(), photoImageView);
        // The title shows nick_name, or login_name when nick_name is empty.
        nameTextView.setText(TextUtils.isEmpty(model.getNick_name()) ? model.getLogin_name(): model.getNick_name());
        // Only sex "0" gets the boy icon; every other value, including an unexpected one, gets the
        // girl icon.
        if (model.getSex().equals("0")){
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.boy, 0);
        }else {
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl, 0);
        }
        numTextView.setText(String.format(getString(R.string.format_ssnum), model.getLogin_name()));
        remarkTextView.setText(model.getRemarks());
        addressTextView.setText(model.getAddress());
        signTextView.setText(model.getSignature());
        if (model.getAlbum_result() != null && model.getAlbum_result().size() > 0) {
            albumGridView.setVisibility(View.VISIBLE);

            List<BaseImageImp> iamgeList = new ArrayList<>();
            iamgeList.addAll(model.getAlbum_result());

            // There is one column per photo, and each cell is width/6 square. Example: with a 1080
            // px screen and dip2px giving 30 for 10 and 210 for 70, width is 870 and a cell is 145
            // (integer division). Four photos then make a grid 145*4 + 3*30 = 670 px wide and 145
            // px high.
            int size = model.getAlbum_result().size();
            int padding = HHDensityUtils.dip2px(getPageContext(), 10);
            int width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 70);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 6 * size + (size - 1) * padding, width / 6);
            // The top margin equals the column padding, separating the grid from the row above it.
            params.setMargins(0, padding, 0, 0);
            albumGridView.setLayoutParams(params);
            albumGridView.setNumColumns(size);
            albumGridView.setAdapter(new BaseImageAdapter(getPageContext(), iamgeList, 0));
        } else {
            // With no album photos the grid is hidden, but the album row keeps its click listener.
            albumGridView.setVisibility(View.GONE);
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
                // A null model (request or parse failure) reports FAILED, and an empty model
                // reports NODATA.
                if (model == null) {
                    changeLoadState(HHLoadState.FAILED);
                } else {
                    if (model.isEmpty()) {
                        changeLoadState(HHLoadState.NODATA);
                    } else {
                        changeLoadState(HHLoadState.SUCCESS);
                        // setValueByModel runs only after SUCCESS, so it can assume a non-null,
                        // non-empty model.
                        setValueByModel();
                    }
                }
                break;
        }
    }
}
