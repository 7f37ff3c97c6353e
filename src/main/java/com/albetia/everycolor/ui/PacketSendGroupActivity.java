/*
 * Lets a user send red packets into a group chat: it fetches the group's packet info first, then
 * posts the send after a pay-password dialog. onPageLoad starts a background fetch for the group
 * named by the group_id extra, and the reply comes back through sendHandlerMessage to
 * processHandlerMsg, which fills in the member count and explanation text. Two modes share the
 * form. In the pin mode the money field is the total; otherwise it is the amount for each person,
 * multiplied by the packet count. getTotalMoney keeps the shared totalMoney string in step with
 * the inputs, and both the confirm check and the send read it. A successful send broadcasts a
 * balance update and returns the built packet model as the activity result.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.PacketDataManager;
import com.albetia.everycolor.ui.imp.BaseCallBack;
import com.albetia.everycolor.ui.model.PacketBaseInfoModel;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 发红包页面
 */

public class PacketSendGroupActivity extends HHBaseDataActivity implements View.OnClickListener {
    /**
     * Values for Message.what, so processHandlerMsg can tell the info reply from the send reply.
     */
    private static final int GET_PACKET_INFO = 0;
    private static final int SEND_PACKET = 1;
    private EditText numEditText, moneyEditText, memoEditText;
    private TextView memberNumTextView, typeTextView, totalMoneyTextView, sureTextView,
            hintMoneyTextView;
    private TextView hintTypeTextView, explainTextView;
    /**
     * True in the pin mode, where the money field holds the total, and false when it holds each
     * packet's amount; it starts true to match the label set in initValues.
     */
    private boolean isPin = true;
    /**
     * Group whose packet info is fetched and into which the packet is sent; initOnCreate replaces
     * it with the group_id extra, which is null if that extra is absent.
     */
    private String groupID = "";
    /**
     * Amount to be charged, kept as text by getTotalMoney and passed unchanged to the pay dialog
     * and the server; in pin mode an empty money field sets it to "0.00", which sendPacket
     * refuses.
     */
    private String totalMoney = "0.00";

    @Override
    public void onPageLoad() {
        // Loading the page only starts the info fetch; the member count and explanation appear
        // when processHandlerMsg gets the reply.
        getPacketInfo();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.title_send_packet);
        groupID = getIntent().getStringExtra("group_id");
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_packet_send_group, null);
        numEditText = (EditText) getViewByID(view, R.id.et_packet_num);
        memberNumTextView = (TextView) getViewByID(view, R.id.tv_packet_member_num);
        hintMoneyTextView = (TextView) getViewByID(view, R.id.tv_packet_money_hint);
        typeTextView = (TextView) getViewByID(view, R.id.tv_packet_type);
        moneyEditText = (EditText) getViewByID(view, R.id.et_packet_money);
        hintTypeTextView = (TextView) getViewByID(view, R.id.tv_packet_type_change);
        memoEditText = (EditText) getViewByID(view, R.id.et_packet_memo);
        totalMoneyTextView = (TextView) getViewByID(view, R.id.tv_packet_total_money);
        sureTextView = (TextView) getViewByID(view, R.id.tv_sure);
        explainTextView = (TextView) getViewByID(view, R.id.tv_packet_hint);
        return view;
    }

    @Override
    public void initValues() {

        // Label for the pin mode, matching the starting value of isPin; the type toggle swaps it.
        hintTypeTextView.setText(Html.fromHtml(getString(R.string.formate_packet_pin)));
    }

    @Override
    public void initListeners() {
        hintTypeTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);

        // In the per-person mode the total depends on both the count and the amount, so an edit to
        // either field recomputes totalMoney.
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getTotalMoney();
            }
        });
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getTotalMoney();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The count is checked first because the share of each packet below divides by it.
                if (TextUtils.isEmpty(numEditText.getText().toString().trim())) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.empty_packet_num);
                    return;
                }
                // Share of each packet: a total of 10 over 4 packets gives 2.5. In the per-person
                // mode totalMoney is count times amount, so this gives back the amount typed.
                float sigleMoney = TurnsUtils.getFloat(totalMoney, 0f) /
                        TurnsUtils.getFloat(numEditText.getText().toString(), 0f);
                HHLog.i("xiao", "sigleMoney==" + sigleMoney);
                // Rejects when a packet would get under 0.01 (0.05 over 10 packets is 0.005), or
                // when the total read as a decimal is over 200.
                if (TurnsUtils.getDouble(sigleMoney + "", 0d) < 0.01
                        || TurnsUtils.getDouble(totalMoney, 0d) > 200) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_packet_money_limit);
                    return;
                }
                // The send starts only after the pay password is entered. The dialog hands the
                // password to sendPacket as result, and the keyboard is toggled first.
                DialogUtils.showPayPwdDialog(getPageContext(), totalMoney, new BaseCallBack() {
                    @Override
                    public void callBack(String result) {
                        HHSystemUtils.toogleKeyboard(getPageContext());
                        sendPacket(result);
                    }
                });
                CommonUtils.showSystemKeyBoard(getPageContext());
                break;
            case R.id.tv_packet_type_change:
                // Switching mode relabels the form and recomputes totalMoney for the new mode.
                if (isPin) {
                    isPin = false;
                    hintTypeTextView.setText(Html.fromHtml(getString(R.string.formate_packet_normal)));
                    typeTextView.setVisibility(View.GONE);
                    hintMoneyTextView.setText(R.string.packet_money_person);
                } else {
                    isPin = true;
                    hintTypeTextView.setText(Html.fromHtml(getString(R.string.formate_packet_pin)));
                    typeTextView.setVisibility(View.VISIBLE);
                    hintMoneyTextView.setText(R.string.packet_money_total);
                }
                getTotalMoney();
                break;
        }
    }

    /**
     * Recomputes totalMoney and its label from the current fields. In pin mode an empty amount
     * resets the total to "0.00" with the default label; otherwise the amount itself is formatted.
     * In the per-person mode the total is count times amount, so 3 packets of 2.5 give 7.5, and an
     * empty or unreadable field reads as 0.
     */
    private void getTotalMoney() {
        String money = moneyEditText.getText().toString().trim();
        if (isPin) {
            if (TextUtils.isEmpty(money)) {
                totalMoney = "0.00";
                totalMoneyTextView.setText(R.string.default_packet_monty_total);
            } else {
                totalMoney = TurnsUtils.getDecimal(money, 0d);
                totalMoneyTextView.setText(String.format(getString(R.string.format_packet_monty_total), totalMoney));
            }
        } else {
            float num = TurnsUtils.getFloat(numEditText.getText().toString().trim(), 0f);
            float moneySingle = TurnsUtils.getFloat(money, 0f);
            totalMoney = TurnsUtils.getDecimal(num * moneySingle + "", 0d);
            totalMoneyTextView.setText(String.format(getString(R.string.format_packet_monty_total), totalMoney));
        }
    }

    /**
     * 获取红包基础信息
     */
    private void getPacketInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Server call on its own thread, with groupID selecting the group.
                String result = PacketDataManager.getPacketBaseInfo(groupID);
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = GET_PACKET_INFO;
                msg.arg1 = code;
                // Only code 100 carries a parsed model; other codes reach processHandlerMsg with
                // obj unset, which is why only the 100 branch there reads obj.
                if (code == 100) {
                    PacketBaseInfoModel model = (PacketBaseInfoModel) HHModelUtils.getModel
                            ("code", "result", PacketBaseInfoModel.class, result, true);
                    msg.obj = model;
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /***
     * 发红包
     */
    private void sendPacket(final String pwd) {
        // Count and total are checked again here because the dialog callback calls this method
        // after the confirm check.
        final String several = numEditText.getText().toString().trim();

        if (TextUtils.isEmpty(several)) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.empty_packet_num);
            return;
        }
        if (totalMoney.equals("0.00")) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.empty_packet_money);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blank memo falls back to the default hint text, so both the server and the
                // returned model get a memo.
                String user_id = UserInfoUtils.getUserID(getPageContext());
                String memo = memoEditText.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    memo = getString(R.string.hint_packet_memo);
                }
                // totalMoney here, and isPin below, are read on this thread as it runs, so they
                // are the values at send time.
                String result = PacketDataManager.sendPacket(user_id, groupID, totalMoney, several, memo, pwd);
                Message msg = getNewHandlerMessage();
                msg.what = SEND_PACKET;
                int code = JsonParse.getResponceCode(result);
                msg.arg1 = code;
                if (code == 100) {
                    // The new packet's id from the server is kept in the model, so the caller can
                    // refer to the sent packet.
                    String packetID = JsonParse.getResult(result, "result", "red_packets_id");
                    BaseObjectsPacketModel model = new BaseObjectsPacketModel();
                    model.setPacket_user_id(user_id);
                    model.setMemo(memo);
                    model.setPacketID(packetID);
                    model.setPin(isPin);
                    msg.obj = model;
                    // The fees value from the reply is broadcast under the balance key on
                    // action_update_balance, for any receiver tracking the wallet.
                    String fees = JsonParse.getResult(result, "result", "fees");
                    Intent intent = new Intent("action_update_balance");
                    intent.putExtra("balance", fees);
                    sendBroadcast(intent);
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Both background threads report here through sendHandlerMessage: what picks the request
        // and arg1 holds the server code.
        switch (msg.what) {
            case GET_PACKET_INFO:
                switch (msg.arg1) {
                    case 100:
                        // Code 100 shows the page and fills in the member count and explanation
                        // from the model.
                        changeLoadState(HHLoadState.SUCCESS);
                        PacketBaseInfoModel model = (PacketBaseInfoModel) msg.obj;
                        memberNumTextView.setText(String.format(getString(R.string.format_packet_member_num), model.getMember_count()));
                        explainTextView.setText(model.getMessage_red());
                        break;
                    // 101 shows the no-data state; any other code shows the failed state.
                    case 101:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;
            case SEND_PACKET:
                switch (msg.arg1) {
                    // -1 and 100001 get separate connection messages, and unlisted codes get the
                    // generic send failure.
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    // On success the packet model goes back to the caller as the "model" extra
                    // with RESULT_OK, and the page closes; other codes only show a toast and leave
                    // the form open.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_su);
                        Intent intent = new Intent();
                        intent.putExtra("model", (BaseObjectsPacketModel) msg.obj);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 103://钱包里没钱
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_extract_money_no);
                        break;
                    case 104://支付密码错误
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_extract_pwd_error);
                        break;
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_fa);
                        break;
                }
                break;
        }
    }

}
