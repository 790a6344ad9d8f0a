/*
 * Runs the payment step that needs an SMS verification code. onCreate fills the screen from intent
 * extras and user preferences, and two text watchers copy each edit into phone and send_msg and
 * then signal submitHandler, which enables the submit button only while both values are non-empty.
 * Tapping text_get calls doSendMsg; a reply with result 1 starts a one-second countdown
 * (timeHandler plus runnable) that keeps text_get unclickable. Tapping btn_submit calls doPayment,
 * whose parsed reply goes through resutHandler, which opens PaymentResultActivity.
 */
package com.calmevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgActivity extends BaseActivity {
    private static final String TAG = "SendMsgActivity";

    /**
     * Message code that doPayment puts on its message and that resutHandler matches to open the
     * result screen.
     */
    static final int PAYMENT_RESULT = 0;

    @BindView(R.id.text_get)
    TextView text_get;

    @BindView(R.id.text_back)
    TextView text_back;

    @BindView(R.id.btn_submit)
    Button btn_submit;

    @BindView(R.id.text_name)
    TextView text_name;

    @BindView(R.id.text_money)
    TextView text_money;

    @BindView(R.id.text_bankNo)
    TextView text_bankNo;

    @BindView(R.id.edit_phone)
    EditText edit_phone;

    @BindView(R.id.edit_msg)
    EditText edit_msg;

    /**
     * Base request string taken from the "msgUrl" extra; doSendMsg appends its parameters starting
     * with '&', so the extra has to supply the start of the query itself.
     */
    String sendMsg_url;

    /**
     * Base request string from the "paymentUrl" extra, extended the same '&' way by doPayment.
     */
    String payment_url;

    /**
     * Starts as the stored "user_name" preference and is then overwritten by every edit of
     * edit_phone.
     */
    String phone;
    /**
     * Typed verification code; it stays null until edit_msg first changes, which TextUtils.isEmpty
     * treats the same as empty.
     */
    String send_msg;
    String orderNo;
    String bankId;
    String bankCard;   // 银行卡
    String money;
    String name;        //公司名称


    /**
     * Recomputes the submit button state each time either watcher signals; the message itself is
     * ignored. Example: phone "123" and an empty code leave the button unclickable and in the
     * disabled colour, and typing one digit into the code enables it.
     */
    @SuppressLint("HandlerLeak")
    Handler submitHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(send_msg)) {
                btn_submit.setClickable(false);
                btn_submit.setBackgroundResource(R.color.colorPrimary_disable);
            } else {
                btn_submit.setClickable(true);
                btn_submit.setBackgroundResource(R.color.colorPrimary);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg);
        ButterKnife.bind(this);

        // getStringExtra returns null for a missing extra, and string concatenation in the request
        // builders then writes the text "null" in its place.
        payment_url = getIntent().getStringExtra("paymentUrl");
        sendMsg_url = getIntent().getStringExtra("msgUrl");
        orderNo = getIntent().getStringExtra("orderNo");
        bankId = getIntent().getStringExtra("bankId");
        bankCard = getIntent().getStringExtra("bankCard");
        money = getIntent().getStringExtra("money");
        // Falls back to a fixed company name, and phone falls back to an empty string, when the
        // preferences hold no value.
        name = userInfoPreferences.getString("companyName", "示例商户");
        phone = userInfoPreferences.getString("user_name", "");

        text_money.setText(money);
        text_name.setText(name);
        text_bankNo.setText(bankCard);
        // This runs before the watcher is attached below, so prefilling does not signal
        // submitHandler; phone already holds the same value.
        edit_phone.setText(phone);

        text_back.setOnClickListener(this);
        text_get.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        edit_phone.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                phone = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        edit_msg.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                send_msg = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


        // The button starts unclickable because send_msg is still empty; only submitHandler
        // enables it after the code field changes.
        btn_submit.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.text_get:
                // A code is requested only when a phone number is present; otherwise a prompt
                // toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(phone))
                    doSendMsg();
                else
                    Tools.showTextToast(context, "请输入手机号码");
                break;

            case R.id.btn_submit:
                // No field check is needed here because submitHandler keeps the button unclickable
                // until both fields have text.
                doPayment();
                break;
        }
    }

    /**
     * Seconds left before another code can be requested; doSendMsg resets it to 60 on each
     * successful send.
     */
    private int mCount = 60;// 验证码获取（倒计时）
    private Handler timeHandler = new Handler();
    /**
     * Each run decrements before testing. Starting from 60 and posted with no delay, the first run
     * shows "59s" at once, then "58s" a second later, and so on; when mCount reaches 0, text_get
     * becomes clickable again and its label is reset.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mCount--;
            if (mCount > 0) {
                text_get.setText(mCount + "s");
                timeHandler.postDelayed(this, 1000);
            } else {
                text_get.setClickable(true);
                text_get.setText("免费获取");
                // Removes any queued copy so that only one countdown chain can remain pending.
                timeHandler.removeCallbacks(runnable);
            }
        }
    };


    private void doSendMsg() {

        String url = sendMsg_url + "&OrderNo=" + orderNo + "&BankId=" + bankId + "&Phone=" + phone;

        http.get(url, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.d("------------------- " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when "result" is missing or not a number; the
                    // catch below shows the exception text as a toast.
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        // Disabling text_get before the countdown starts blocks repeat requests
                        // until runnable enables it again.
                        text_get.setClickable(false);
                        mCount = 60;
                        timeHandler.postDelayed(runnable, 0);
                    } else {
                        // For any result other than 1, the raw response body is shown as the
                        // toast.
                        Tools.showTextToast(context, s);
                    }
                } catch (JSONException e) {
                    Tools.showTextToast(context, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Tools.showTextToast(context, strMsg);
            }
        });
    }

    private void doPayment() {
        // Every path through onSuccess and onFailure calls dismissLoading.
        showLoading();
        String url = payment_url + "&OrderNo=" + orderNo + "&BankId=" + bankId + "&Code=" + send_msg + "&Phone=" + phone;
        http.get(url, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissLoading();
                LogUtils.d("------------------- " + s);
                try {
                    // Only "msg" is read; "result" is not checked, so any parseable reply leads to
                    // the result screen, with an empty string when "msg" is absent (optString's
                    // default).
                    JSONObject jsonObject = new JSONObject(s);
                    // The result is posted to resutHandler rather than handled inline, so the next
                    // screen opens from that handler's message queue.
                    Message msg = resutHandler.obtainMessage();
                    msg.obj = jsonObject.optString("msg");
                    msg.what = PAYMENT_RESULT;
                    resutHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Tools.showTextToast(context, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Tools.showTextToast(context, strMsg);
                dismissLoading();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler resutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAYMENT_RESULT:
                    // Timestamp of the moment the reply is handled, formatted with Locale.CHINA
                    // and the pattern "yyyy-MM-dd hh:mm:ss".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
                    String time = sdf.format(new Date());
                    Intent it = new Intent(SendMsgActivity.this, PaymentResultActivity.class);
                    it.putExtra("msg", (String) msg.obj);
                    it.putExtra("money", money);
                    it.putExtra("time", time);
                    it.putExtra("no", orderNo);
                    // This activity is not finished, so going back from the result screen returns
                    // here.
                    startActivity(it);
                    break;
            }
        }
    };
}
