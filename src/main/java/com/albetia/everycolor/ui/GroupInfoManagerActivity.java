/*
 * Shows a chat group's details page and decides which rows and actions appear from the group type
 * and the current user's member duty. It also handles the member grid, the pin and do-not-disturb
 * settings, leaving the group, and the joint-purchase switch. Network and database work runs on
 * short-lived threads, each of which posts a message id through the base activity's handler, and
 * processHandlerMsg then updates the views. Group info is fetched first, and the local
 * chat-setting table is read only after that fetch succeeds. The fetched model is shared between
 * those threads and the UI, and it is replaced whenever a member or balance broadcast asks for a
 * refetch.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.ChatSetListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.table.TableChatSet;
import com.albetia.everycolor.chat.ui.ChatRecordListActivity;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupMemberImageListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.GroupInfoEditModel;
import com.albetia.everycolor.ui.model.GroupMemberInfoModel;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils.ImageShape;
import com.albetia.everycolor.utils.glide.GlideImageUtils.ImageType;
import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息页(群主)
 */
public class GroupInfoManagerActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values 0, 1, 2, 3 and 6 are message ids posted to the handler by worker threads, while
     * EDIT_GROUP_CARD and GROUP_MANAGER serve as startActivityForResult request codes, so each
     * value must stay distinct within its own use.
     */
    private final int GET_DATA = 0;
    private final int REMOVE_MEMBER = 1;
    private final int SAVE_CHAT_SET = 2;
    private final int GET_CHAT_SET = 3;
    private final int EDIT_GROUP_CARD = 4;
    private final int GROUP_MANAGER = 5;
    private final int SETTING_IS_ORDER = 6;
    private TextView titleTextView;
    private ImageView serviceImageView, photoImageView, hostPhotoImageView, backImageView;
    private TextView groupNumTextView, groupCardTextView, memberNumTextView;
    private TextView hostTextView, infoTextView, sureTextView, managerTextView, hintTextView, balanceTextView;
    private TextView purchaseTextView, rechargeTextView, businessTextView, chatHistoryTextView, playSettingTextView, bettingTextView;
    private HHAtMostGridView memberGridView;
    private CheckBox topCheckBox, freeDisturbCheckBox, isOrderCheckBox;
    private LinearLayout topLayout, freeDisturbLayout, isOrderLayout, balanceLayout;
    /**
     * Group details parsed from the server response; written by the worker thread in getGroupInfo
     * and read on the UI thread once GET_DATA arrives, where null is treated as a failed load.
     */
    private GroupInfoModel model;
    /**
     * Passed in by the opening page under the "model" extra; its getId() is the group id used by
     * the chat-setting queries and several page launches, and it is forwarded unchanged to the
     * member, history and add-member pages.
     */
    private TransferParaModel paraModel;
    /**
     * Chat-setting rows for this user and group, filled on a worker thread and then applied to the
     * checkboxes by setSetValue.
     */
    private List<ChatSetListModel> setList;
    /**
     * The same list object handed to the member grid adapter, including the trailing "add"
     * placeholder for managers, so grid positions index it directly.
     */
    private List<GroupMemberInfoModel> shownMemberList;
    private DataChangeReceiver receiver;
    /**
     * Starts as an empty string and is replaced with the stored user id in initOnCreate.
     */
    private String userID = "";
    /**
     * Decided in setValueByModel from the member duty, and it controls whether the add placeholder
     * is appended to the member grid.
     */
    private boolean isManager = false;
    /**
     * Nothing in this class sets it to true; when it is raised elsewhere, onResume reloads the
     * group photo once and clears it.
     */
    public static boolean isChangePhoto = false;

    @Override
    public void onPageLoad() {
        // Each page load fetches the group info again on a worker thread, and the result arrives
        // later as GET_DATA.
        getGroupInfo();
    }

    @Override
    public boolean initOnCreate() {
        // 移除默认的头部布局
        getBaseTopLayout().removeAllViews();
        // The user id is read once here and reused by the group-info and chat-setting queries.
        userID = UserInfoUtils.getUserID(getPageContext());
        paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
        return false;
    }

    @Override
    public View initView() {
        // The layout is inflated without a parent and returned to the base activity, and every
        // view field used later is bound from this one layout.
        View view = View.inflate(getPageContext(), R.layout.activity_group_info_host, null);
        backImageView = getViewByID(view, R.id.iv_group_back);
        titleTextView = getViewByID(view, R.id.tv_group_name);
        serviceImageView = getViewByID(view, R.id.iv_group_service);
        photoImageView = getViewByID(view, R.id.iv_group_photo);
        groupNumTextView = getViewByID(view, R.id.tv_group_num);
        balanceLayout = getViewByID(view, R.id.ll_group_balance);
        balanceTextView = getViewByID(view, R.id.tv_group_balance);
        purchaseTextView = getViewByID(view, R.id.tv_group_purchase_record);
        businessTextView = getViewByID(view, R.id.tv_group_business_water);
        rechargeTextView = getViewByID(view, R.id.tv_group_recharge_deposit);
        bettingTextView = getViewByID(view, R.id.tv_group_betting_record);
        groupCardTextView = getViewByID(view, R.id.tv_group_card);
        memberNumTextView = getViewByID(view, R.id.tv_group_member_num);
        memberGridView = getViewByID(view, R.id.gv_group_member);
        hostPhotoImageView = getViewByID(view, R.id.iv_group_host_photo);
        hostTextView = getViewByID(view, R.id.tv_group_host);
        managerTextView = getViewByID(view, R.id.tv_group_manager);
        hintTextView = getViewByID(view, R.id.tv_group_manager_hint);
        topLayout = getViewByID(view, R.id.ll_top_chat);
        topCheckBox = getViewByID(view, R.id.cb_top_chat);
        freeDisturbLayout = getViewByID(view, R.id.ll_free_disturb);
        freeDisturbCheckBox = getViewByID(view, R.id.cb_free_disturb);
        isOrderLayout = getViewByID(view, R.id.ll_is_order);
        isOrderCheckBox = getViewByID(view, R.id.cb_group_is_order);
        playSettingTextView = getViewByID(view, R.id.tv_group_play_setting);
        chatHistoryTextView = getViewByID(view, R.id.tv_chat_history_look);
        infoTextView = getViewByID(view, R.id.tv_group_info);
        sureTextView = getViewByID(view, R.id.tv_group_sure);
        return view;
    }

    @Override
    public void initValues() {
        // The receiver listens for member-change and balance-update actions and is unregistered in
        // onDestroy.
        receiver = new DataChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_group_member");
        filter.addAction("action_update_balance");
        // Android 13 added the exported flag for runtime receivers; with RECEIVER_NOT_EXPORTED,
        // broadcasts sent by other apps are not delivered, and older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void initListeners() {
        // Every clickable row routes to this activity's onClick, which dispatches on the view id,
        // while the member grid uses onItemClick instead.
        balanceLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        serviceImageView.setOnClickListener(this);
        groupCardTextView.setOnClickListener(this);
        memberNumTextView.setOnClickListener(this);
        hostTextView.setOnClickListener(this);
        managerTextView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        freeDisturbLayout.setOnClickListener(this);
        chatHistoryTextView.setOnClickListener(this);
        memberGridView.setOnItemClickListener(this);
        sureTextView.setOnClickListener(this);
        rechargeTextView.setOnClickListener(this);
        purchaseTextView.setOnClickListener(this);
        businessTextView.setOnClickListener(this);
        isOrderLayout.setOnClickListener(this);
        playSettingTextView.setOnClickListener(this);
        bettingTextView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo is reloaded only when a non-empty model has loaded and the flag is raised. The
        // flag is cleared before loading so later resumes skip the reload.
        if (model != null && !model.isEmpty() && isChangePhoto) {
            isChangePhoto = false;
            GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), ImageShape.ROUND, model.getGroup_id(),
                    ImageType.GROUP, "", photoImageView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each time the page stops, it broadcasts the last-message update action with no extras.
        Intent intent = new Intent("action_updata_last_msg");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initValues created and registered
        // the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Most branches open another page and pass group ids or type taken from the loaded model.
        switch (v.getId()) {
            case R.id.ll_top_chat:// 消息置顶
                // The value saved is the opposite of the box's current state: checked sends 0 and
                // unchecked sends 1. The box itself flips only when SAVE_CHAT_SET comes back. For
                // example, an unchecked box saves 1 and processHandlerMsg then checks it, which
                // matches setSetValue, where 1 means checked.
                saveOrUpdateChatSetInfo(0, topCheckBox.isChecked() ? 0 : 1);
                break;
            case R.id.ll_free_disturb:// 消息免打扰
                // The same inverted save as pinning, but with set type 1.
                saveOrUpdateChatSetInfo(1, freeDisturbCheckBox.isChecked() ? 0 : 1);
                break;
            case R.id.iv_group_back:
                finish();
                break;
            case R.id.iv_group_service:
                // 在线客服
                intent = new Intent(getPageContext(), CustomerServiceListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_group_member_num:// 查看群成员
                intent = new Intent(getPageContext(), GroupMemberListActivity.class);
                intent.putExtra("model", paraModel);
                // The member list page receives the caller's duty and the group type alongside the
                // group's parameter model.
                intent.putExtra("member_duty", model.getMember_duty());// 身份
                intent.putExtra("group_type",model.getMsg_group_type());//群类型
                startActivity(intent);
                break;
            case R.id.tv_group_host:
                intent = new Intent(getPageContext(), CFriendInfoActivity.class);
                intent.putExtra("id", model.getGroup_host_id());
                startActivity(intent);
                break;
            case R.id.tv_group_sure:// 退出群
                showDelDialog();
                break;
            case R.id.tv_chat_history_look:
                intent = new Intent(getPageContext(), ChatRecordListActivity.class);
                intent.putExtra("model", paraModel);
                intent.putExtra("chat_type", 1);
                startActivity(intent);
                break;
            case R.id.ll_group_balance:// 余额
                intent = new Intent(getPageContext(), GroupBanalceActivity.class);
                intent.putExtra("groupId", model.getGroup_id());
                // The balance page receives the group id and the balance string as currently held
                // in the model.
                intent.putExtra("balance", model.getMsg_balance());
                startActivity(intent);
                break;
            case R.id.tv_group_purchase_record:// 购买记录
                Intent intent1 = new Intent(getPageContext(), UserBettingListActivity.class);
                intent1.putExtra("group_id", model.getGroup_id());
                // The user id is read again from stored user info rather than taken from the
                // userID field.
                intent1.putExtra("user_id", UserInfoUtils.getUserID(getPageContext()));
                startActivity(intent1);
                break;
            case R.id.tv_group_business_water:// 业务流水
                Intent intent2 = new Intent(getPageContext(), GroupBusinessRecordActivity.class);
                intent2.putExtra("groupId", model.getGroup_id());
                intent2.putExtra("group_type",model.getMsg_group_type());
                startActivity(intent2);
                break;
            case R.id.tv_group_recharge_deposit:// 充值记录
                Intent intent3 = new Intent(getPageContext(), GroupRechargeMangerActivity.class);
                intent3.putExtra("groupId", model.getGroup_id());
                startActivity(intent3);
                break;
            case R.id.tv_group_betting_record:// 投注记录
                Intent intent4 = new Intent(getPageContext(), GroupLotteryHistoryActivity.class);
                // This page takes the group id from paraModel rather than from the loaded model.
                intent4.putExtra("groupId", paraModel.getId());
                startActivity(intent4);
                break;
            case R.id.tv_group_manager:// 群管理
                Intent intent5 = new Intent(getPageContext(), GroupManagerActivity.class);
                // The whole group model goes to the manager page, and its result is handled under
                // GROUP_MANAGER in onActivityResult.
                intent5.putExtra("model", model);
                startActivityForResult(intent5, GROUP_MANAGER);
                break;
            case R.id.tv_group_card:
                intent = new Intent(getPageContext(), BaseRemarkSettingActivity.class);
                intent.putExtra("flag_mark", 1);
                // flag_mark 1 and the current card text are passed to the remark page; the edited
                // text comes back as flag_content under EDIT_GROUP_CARD.
                intent.putExtra("flag_content", groupCardTextView.getText().toString().trim());
                intent.putExtra("group_id", paraModel.getId());
                TransferUserModel userModel = UserInfoUtils.getUserInfo(getPageContext());
                // A parameter model for the current user is built from stored user info, because
                // paraModel here describes the group, not the user.
                TransferParaModel mParaModel = new TransferParaModel(userID, userModel.getUserName(),
                        userModel.getHxCode(), userModel.getSex());
                intent.putExtra("model", mParaModel);
                startActivityForResult(intent, EDIT_GROUP_CARD);
                break;
            case R.id.ll_is_order:// 设置为合买群
                // The checkbox is not touched here; setIsOrder sends the request, and the returned
                // code decides the new state.
                setIsOrder();
                break;
            case R.id.tv_group_play_setting: // 玩法设置
                intent = new Intent(getPageContext(), GroupSetPlayRuleActivity.class);
                intent.putExtra("groupType", model.getMsg_group_type());
                intent.putExtra("groupId", model.getGroup_id());
                startActivity(intent);

                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the member grid are handled; any other adapter view is ignored.
        if (parent == memberGridView) {
            // The position is looked up in the member list shown by the grid, which includes the
            // "add" placeholder that setValueByModel appended for managers.
            GroupMemberInfoModel memberModel = shownMemberList.get(position);
            Intent intent = null;
            // The placeholder appended for managers is recognised by the literal image value
            // "add". Any other entry opens the full member list rather than that member's own
            // profile.
            if (memberModel.getUser_image().equals("add")) {// 跳转到添加群成员页面
                intent = new Intent(getPageContext(), GroupAddMemberActivity.class);
                intent.putExtra("model", paraModel);
            }else{// 查看群成员
                intent = new Intent(getPageContext(), GroupMemberListActivity.class);
                intent.putExtra("model", paraModel);
                intent.putExtra("member_duty", model.getMember_duty());// 身份
                intent.putExtra("group_type",model.getMsg_group_type());//群类型
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK or without data are ignored, which leaves the page unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case EDIT_GROUP_CARD: {// 修改群名片
                    groupCardTextView.setText(data.getStringExtra("flag_content"));
                    break;

                }
                case GROUP_MANAGER: {// 重新获取群信息
                    // When the manager page reports is_update, the page returns to its loading
                    // state instead of patching fields. Otherwise only the photo and description
                    // carried in the edit model are applied.
                    boolean isReset = data.getBooleanExtra("is_update", false);
                    if (isReset) {
                        changeLoadState(HHLoadState.LOADING);
                    } else {
                        GroupInfoEditModel editModel = (GroupInfoEditModel) data.getSerializableExtra("model");
                        if (editModel != null) {
                            // An empty image path means the photo was left alone; otherwise the
                            // group image is refreshed into the photo view.
                            if (!TextUtils.isEmpty(editModel.getImage_path())) {
                                GlideImageUtils.getInstence().saveCircleImageForGroup(getPageContext(),
                                        model.getGroup_id(), photoImageView);
                            }
                            if (!TextUtils.isEmpty(editModel.getGroup_info())) {
                                // The model is updated as well as the view, so later reads of the
                                // description see the edit.
                                model.setGroup_desc(editModel.getGroup_info());
                                infoTextView.setText(model.getGroup_desc());
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 获取聊天设置信息
     */
    private void getGroupChatSet() {
        // Runs the local table query off the UI thread for set types 0, 1 and 2, though
        // setSetValue only applies types 0 and 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setList = TableChatSet.getInstance().getGroupChatSet(userID, paraModel.getId(),
                        new String[]{"0", "1", "2"});
                sendHandlerMessage(GET_CHAT_SET);
            }
        }).start();
    }

    /**
     * 保存或更新聊天设置信息
     */
    private void saveOrUpdateChatSetInfo(final int setType, final int setValue) {
        // Writes the setting on a worker thread and then posts SAVE_CHAT_SET with the type in arg1
        // and the value in arg2. The handler reads only arg1 and flips the matching box.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userID = UserInfoUtils.getUserID(getPageContext());
                TableChatSet.getInstance().saveChatSetInfo(userID, paraModel.getId(), 1, setType, setValue, null);
                Message msg = getNewHandlerMessage();
                msg.what = SAVE_CHAT_SET;
                msg.arg1 = setType;
                msg.arg2 = setValue;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 获取群信息
     */
    private void getGroupInfo() {
        // Fetches over the network on a worker thread and assigns model before posting GET_DATA,
        // so the handler reads the new value. model is overwritten with whatever getModel returns,
        // null included.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = GroupDataManager.getGroupInfo(userID, paraModel.getId());
                // The response is parsed into a GroupInfoModel using its "code" and "result" keys.
                model = HHModelUtils.getModel("code", "result", GroupInfoModel.class, result, true);
                sendHandlerMessage(GET_DATA);
            }
        }).start();
    }

    /**
     * 根据model设置值
     */
    private void setValueByModel() {
        // Visibility is chosen per group type. Type 1 hides all money rows, types 2 and 3 show the
        // balance, and types 4 and 5 hide the balance but show business records to managers.
        // Member duty 1 or 4 counts as manager in every type. Any other group type leaves
        // visibility and isManager as they were, so isManager stays false on a first load.
        if("1".equals(model.getMsg_group_type())) {
            bettingTextView.setVisibility(View.GONE);//投注记录
            // In type 1 a manager gets the management entry and its hint with the exit button
            // hidden, and everyone else gets the exit button.
            if (model.getMember_duty().equals("1") || model.getMember_duty().equals("4")){
                isManager = true;
                managerTextView.setVisibility(View.VISIBLE);
                hintTextView.setVisibility(View.VISIBLE);
                sureTextView.setVisibility(View.GONE);
            }else {
                isManager = false;
                managerTextView.setVisibility(View.GONE);
                hintTextView.setVisibility(View.GONE);
                sureTextView.setVisibility(View.VISIBLE);
            }
            balanceLayout.setVisibility(View.GONE);
            businessTextView.setVisibility(View.GONE);
            purchaseTextView.setVisibility(View.GONE);
            rechargeTextView.setVisibility(View.GONE);
            isOrderLayout.setVisibility(View.GONE);
            playSettingTextView.setVisibility(View.GONE);
        }else if("2".equals(model.getMsg_group_type()) || "3".equals(model.getMsg_group_type())) {
            balanceLayout.setVisibility(View.VISIBLE);
            if (model.getMember_duty().equals("1") || model.getMember_duty().equals("4")){
                businessTextView.setVisibility(View.VISIBLE);
                // Managers see business, recharge, joint-purchase and play-setting rows but not
                // the personal purchase record, which only ordinary members see.
                purchaseTextView.setVisibility(View.GONE);
                rechargeTextView.setVisibility(View.VISIBLE);
                isOrderLayout.setVisibility(View.VISIBLE);// 合买群：这个仅限“群主（包管）”看到并设置
                playSettingTextView.setVisibility(View.VISIBLE);
                isManager = true;
                managerTextView.setVisibility(View.VISIBLE);
                hintTextView.setVisibility(View.VISIBLE);
                sureTextView.setVisibility(View.GONE);
            }else {
                businessTextView.setVisibility(View.GONE);
                purchaseTextView.setVisibility(View.VISIBLE);// 购买(仅自己购买的)订单的记录
                rechargeTextView.setVisibility(View.GONE);
                isOrderLayout.setVisibility(View.GONE);
                playSettingTextView.setVisibility(View.GONE);
                isManager = false;
                managerTextView.setVisibility(View.GONE);
                hintTextView.setVisibility(View.GONE);
                sureTextView.setVisibility(View.VISIBLE);
            }
        }else if("4".equals(model.getMsg_group_type()) || "5".equals(model.getMsg_group_type())) {
            balanceLayout.setVisibility(View.GONE);//余额
            purchaseTextView.setVisibility(View.GONE);//购买记录
            rechargeTextView.setVisibility(View.GONE);//充值记录
            if (model.getMember_duty().equals("1") || model.getMember_duty().equals("4")) {
                businessTextView.setVisibility(View.VISIBLE);//业务流水
                isOrderLayout.setVisibility(View.VISIBLE);// 合买群：这个仅限“群主（包管）”看到并设置
                playSettingTextView.setVisibility(View.VISIBLE);
                isManager = true;
                managerTextView.setVisibility(View.VISIBLE);
                hintTextView.setVisibility(View.VISIBLE);
                sureTextView.setVisibility(View.GONE);
            }else {
                businessTextView.setVisibility(View.GONE);//业务流水
                isOrderLayout.setVisibility(View.GONE);// 合买群：这个仅限“群主（包管）”看到并设置
                playSettingTextView.setVisibility(View.GONE);
                isManager = false;
                managerTextView.setVisibility(View.GONE);
                hintTextView.setVisibility(View.GONE);
                sureTextView.setVisibility(View.VISIBLE);
            }
        }

        GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), ImageShape.CIRCLE, model.getGroup_id(),
                ImageType.GROUP, "", photoImageView);
        titleTextView.setText(model.getGroup_name());
        groupNumTextView.setText(model.getGroup_code());
        groupCardTextView.setText(model.getRemarks());
        memberNumTextView.setText(model.getMember_num());
        // A missing or empty member list is replaced by a new empty list, so the manager's
        // placeholder can still be added.
        List<GroupMemberInfoModel> memberList = model.getMember();
        if (memberList == null || memberList.size() == 0) {
            memberList = new ArrayList<GroupMemberInfoModel>();
        }
        // For example, a manager of a group whose response lists three members gets a four-cell
        // grid whose last cell, position 3, is the add placeholder.
        if (isManager) {
            GroupMemberInfoModel memberModel = new GroupMemberInfoModel();
            memberModel.setUser_image("add");
            memberList.add(memberModel);
        }
        // Kept so onItemClick resolves positions against the same list the adapter shows.
        shownMemberList = memberList;
        memberGridView.setAdapter(new GroupMemberImageListAdapter(getPageContext(), memberList));
        GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), ImageShape.CIRCLE, model.getGroup_host(),
                ImageType.USER, model.getSex(), hostPhotoImageView);
        // Falls back to the host id when no nickname is set, so the host row is never left blank
        // for lack of a nickname.
        if (TextUtils.isEmpty(model.getGroup_host_nick_name())) {
            hostTextView.setText(model.getGroup_host_id());
        } else {
            hostTextView.setText(model.getGroup_host_nick_name());
        }
        infoTextView.setText(model.getGroup_desc());
        // Only the exact string "1" checks the joint-purchase box; null or any other value
        // unchecks it.
        if ("1".equals(model.getIs_order())) {
            isOrderCheckBox.setChecked(true);
        } else {
            isOrderCheckBox.setChecked(false);
        }
        // The balance string is inserted into the R.string.balance format; the broadcast receiver
        // uses the same format for updates.
        balanceTextView.setText(String.format(getString(R.string.balance), model.getMsg_balance()));
    }

    /**
     * 显示退出群提示框
     */
    private void showDelDialog() {
        // Confirming dismisses the dialog and starts exitGroup; cancelling only dismisses it.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_exit_group),
                new OnOptionDialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        exitGroup();
                    }
                }, new OnOptionDialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * 设置为合买群
     */
    private void setIsOrder() {
        // The progress dialog shown here is closed by processHandlerMsg, which dismisses it on
        // every message.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userID = UserInfoUtils.getUserID(getPageContext());
                // Only the group and user are sent, with no target state; the returned code tells
                // whether the group was set (100) or cancelled (103).
                String result = GroupDataManager.setIsOrder(model.getGroup_id(), userID);
                // The parsed response code travels to the UI thread in arg1.
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = SETTING_IS_ORDER;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 退出群组
     */
    private void exitGroup() {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userID = UserInfoUtils.getUserID(getPageContext());
                String result = GroupDataManager.removeGroupMember(model.getGroup_id(), userID, "0");
                int code = JsonParse.getResponceCode(result);
                // Only code 108 triggers the chat-side leave and the local database cleanup, and
                // both still run on this worker thread before the result is posted.
                if (code == 108) {// 退出群成功
                    RequestMsgManager.leaveGroup(false, model.getGroup_id(),
                            UserInfoUtils.getUserLoginName(getPageContext()));
                    DbManager.getInstance().dissolveGroup(userID, model.getGroup_id());
                }
                // Every code, success or not, is posted as REMOVE_MEMBER for processHandlerMsg to
                // report.
                Message msg = getNewHandlerMessage();
                msg.what = REMOVE_MEMBER;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 设置复选框选中状态
     */
    private void setSetValue() {
        // Nothing changes when no rows were found, so both boxes keep their current state.
        if (setList == null || setList.size() <= 0) {
            return;
        }
        for (int i = 0; i < setList.size(); i++) {
            ChatSetListModel model = setList.get(i);
            // A setting value of 1 means checked and any other value unchecks; rows of other
            // types, such as type 2, are skipped.
            switch (model.getSetType()) {
                case 0:// 消息置顶
                    if (model.getSetValue() == 1) {
                        topCheckBox.setChecked(true);
                    } else {
                        topCheckBox.setChecked(false);
                    }
                    break;
                case 1:// 消息免打扰
                    if (model.getSetValue() == 1) {
                        freeDisturbCheckBox.setChecked(true);
                    } else {
                        freeDisturbCheckBox.setChecked(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed first for every message because setIsOrder and exitGroup show a progress
        // dialog and depend on this to close it.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_DATA:
                // null maps to FAILED and an empty model to NODATA. Only a full model fills the
                // views and then starts the chat-setting query, so the checkboxes are set after
                // the rest of the page.
                if (model == null) {
                    changeLoadState(HHLoadState.FAILED);
                } else if (model.isEmpty()) {
                    changeLoadState(HHLoadState.NODATA);
                } else {
                    changeLoadState(HHLoadState.SUCCESS);
                    setValueByModel();
                    getGroupChatSet();
                }
                break;
            case SAVE_CHAT_SET:
                // The save already finished on the worker thread, so the box for the saved type is
                // flipped now to show the stored value.
                switch (msg.arg1) {
                    case 0:// 消息置顶
                        if (topCheckBox.isChecked()) {
                            topCheckBox.setChecked(false);
                        } else {
                            topCheckBox.setChecked(true);
                        }

                        break;
                    case 1:// 消息免打扰
                        if (freeDisturbCheckBox.isChecked()) {
                            freeDisturbCheckBox.setChecked(false);
                        } else {
                            freeDisturbCheckBox.setChecked(true);
                        }
                        break;
                }
                break;
            case GET_CHAT_SET:
                setSetValue();
                break;
            case REMOVE_MEMBER:
                // Codes come from the server response. 100001 and -1 are both shown as network
                // errors, and unknown codes fall back to the remove-failed message.
                switch (msg.arg1) {
                    case 100:// 移除群成员成功
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_su);
                        break;
                    case 104:// 群主不能退出群
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.host_no);
                        break;
                    case 105:// 不能删除自己
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.self_no);
                        break;
                    case 106:// 不能退出自己
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_self_no);
                        break;
                    case 107:// 退出群失败
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_fa);
                        break;
                    case 108:// 退出群成功
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_su);
                        // The dissolve broadcast carries the group id to other listeners;
                        // closeActivity(2) is then called and this page finishes.
                        Intent intent = new Intent("action_dissolve_group");
                        intent.putExtra("group_id", model.getGroup_id());
                        sendBroadcast(intent);
                        HHActivityUtils.getInstance().closeActivity(2);
                        finish();
                        break;
                    case 100001:// 网络错误
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    case -1:// 网络错误
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_fa);
                        break;
                }
                break;
            case SETTING_IS_ORDER:
                // Only codes 100 and 103 change the checkbox, and unknown codes show the
                // network-error text.
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:// 设置成功
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_su);
                        isOrderCheckBox.setChecked(true);
                        break;
                    case 101:// 设置失败
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_fa);
                        break;
                    case 103:// 取消成功
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_su);
                        isOrderCheckBox.setChecked(false);
                        break;
                    case 104:// 取消失败
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_fa);
                        break;
                    case 105:// 暂无权限
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_permission);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
                        break;

                }
                break;
        }
    }

    /**
     * 群信息及余额更新广播
     */
    private class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered without a handler, so onReceive runs on the main thread;
            // a member change refetches the whole group.
            switch (intent.getAction()) {
                case "action_group_member":
                    // 群信息更改
                    getGroupInfo();
                    break;
                case "action_update_balance":// 更新余额
                    String balance = intent.getStringExtra("balance");
                    // With no balance extra the whole group is refetched. With one, the model and
                    // view are updated directly, and the null check covers a broadcast that
                    // arrives before the first load finishes.
                    if (TextUtils.isEmpty(balance)) {
                        getGroupInfo();
                    } else {
                        if (model != null) {
                            model.setMsg_balance(balance);
                        }
                        balanceTextView.setText(String.format(getString(R.string.balance), balance));
                    }
                    break;
            }
        }
    }
}
