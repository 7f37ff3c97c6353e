/*
 * Lets a user send a single red packet to one person, with the same fetch, confirm and send flow
 * as the group page but without a count or a mode toggle. onPageLoad fetches packet info with "0"
 * in place of a group id, and processHandlerMsg shows its explanation text. Each edit of the money
 * field updates totalMoney through getTotalMoney. The confirm click checks that total and opens
 * the pay-password dialog. The dialog passes the password to sendPacket, which posts with group
 * "0" and a count of "1". On success the built packet model is returned as the activity result.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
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

public class PacketSendPersonActivity extends HHBaseDataActivity implements View.OnClickListener {
    /**
     * Message.what values that separate the info reply from the send reply in processHandlerMsg.
     */
    private static final int GET_PACKET_INFO = 0;
    private static final int SEND_PACKET = 1;
    private EditText moneyEditText, memoEditText;
    private TextView totalMoneyTextView, sureTextView;
    private TextView explainTextView;
    /**
     * Amount to send, as text set by getTotalMoney and passed to both the pay dialog and the
     * server; it starts as "0.00", which both the click check and sendPacket refuse.
     */
    private String totalMoney = "0.00";

    @Override
    public void onPageLoad() {
        // Loading the page only starts the info fetch; the explanation text is filled in when the
        // reply arrives.
        getPacketInfo();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.title_send_packet);
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_packet_send_person, null);
        moneyEditText = (EditText) getViewByID(view, R.id.et_packet_money);
        memoEditText = (EditText) getViewByID(view, R.id.et_packet_memo);
        totalMoneyTextView = (TextView) getViewByID(view, R.id.tv_packet_total_money);
        sureTextView = (TextView) getViewByID(view, R.id.tv_sure);
        explainTextView = (TextView) getViewByID(view, R.id.tv_packet_hint);
        return view;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {
        sureTextView.setOnClickListener(this);

        // Each edit recomputes totalMoney, so the dialog and the send use the latest amount.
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
                // This page sends a single packet, so only the total is checked. It rejects the
                // "0.00" sentinel or a total above 200 when read as a decimal.
                if (totalMoney.equals("0.00") || TurnsUtils.getDouble(totalMoney, 0d) > 200) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_packet_money_limit);
                    return;
                }
                // The send starts only from the dialog callback, which passes the entered password
                // on as result after toggling the keyboard.
                DialogUtils.showPayPwdDialog(getPageContext(), totalMoney, new BaseCallBack() {
                    @Override
                    public void callBack(String result) {
                        HHSystemUtils.toogleKeyboard(getPageContext());
                        sendPacket(result);
                    }
                });
                CommonUtils.showSystemKeyBoard(getPageContext());
                break;
        }
    }

    /**
     * Unlike the group page there is one path: the trimmed text goes to getDecimal with 0 as its
     * fallback, and the label always shows the formatted total.
     */
    private void getTotalMoney() {
        totalMoney = TurnsUtils.getDecimal(moneyEditText.getText().toString().trim(), 0d);
        totalMoneyTextView.setText(String.format(getString(R.string.format_packet_monty_total), totalMoney));
    }

    /**
     * 获取红包基础信息
     */
    private void getPacketInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // "0" is passed as the group id since this page has no group, and the call runs on
                // its own thread.
                String result = PacketDataManager.getPacketBaseInfo("0");
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = GET_PACKET_INFO;
                msg.arg1 = code;
                // Only code 100 attaches a parsed model, and only the 100 branch of
                // processHandlerMsg reads obj.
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

        // Checked again because the dialog callback calls this method after the click check.
        if (totalMoney.equals("0.00")) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.empty_packet_money);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserID(getPageContext());
                // A blank memo is replaced by the default hint text, so the model always carries
                // one.
                String memo = memoEditText.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    memo = getString(R.string.hint_packet_memo);
                }
                // Group "0" and count "1" make this a single packet; totalMoney is read when the
                // thread runs.
                String result = PacketDataManager.sendPacket(user_id, "0", totalMoney, "1", memo, pwd);
                Message msg = getNewHandlerMessage();
                msg.what = SEND_PACKET;
                int code = JsonParse.getResponceCode(result);
                HHLog.i("xiao", "code==" + code);
                msg.arg1 = code;
                if (code == 100) {
                    String packetID = JsonParse.getResult(result, "result", "red_packets_id");
                    // This model gets no pin flag, and no balance broadcast follows on success.
                    BaseObjectsPacketModel model = new BaseObjectsPacketModel();
                    model.setMemo(memo);
                    model.setPacketID(packetID);
                    model.setPacket_user_id(user_id);
                    msg.obj = model;
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }


    @Override
    public void processHandlerMsg(Message msg) {
        // Both threads report here: what names the request and arg1 holds the server code.
        switch (msg.what) {
            case GET_PACKET_INFO:
                // 100 shows the page and the explanation, 101 shows the no-data state, and
                // anything else shows the failed state.
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        PacketBaseInfoModel model = (PacketBaseInfoModel) msg.obj;
                        explainTextView.setText(model.getMessage_red());
                        break;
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
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    // Success returns the model to the caller under "model" with RESULT_OK and
                    // closes the page; the other codes only show a toast and leave the form open
                    // for another try.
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
