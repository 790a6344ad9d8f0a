/*
 * Lets the user bind a bank card before paying. It reads the bank name, mode flag, submit URL and
 * notice text from the launching Intent, shows the card form, fills phone, name and ID number from
 * the saved user profile, and copies every edit into matching String fields. Each edit posts to
 * submitHandler, which turns the submit button on only when every field the mode needs is
 * non-empty. Submitting sends the fields as a GET to the given URL, and a result of 1 shows a
 * success dialog that closes the screen.
 */
package com.calmevan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 付款--确认合约--未绑卡
 */

public class PaymentConfirm_BindCardActivity extends BaseActivity {
    private static final String TAG = "PaymentConfirm_BindCard";
    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.text_bankName)
    TextView text_bankName;
    @BindView(R.id.card_bankCard)
    CardView card_bankCard;
    @BindView(R.id.edit_bankCard)
    EditText edit_bankCard;
    @BindView(R.id.constraint_cardName)
    ConstraintLayout constraint_cardName;
    @BindView(R.id.edit_cardName)
    EditText edit_cardName;
    @BindView(R.id.constraint_cvv)
    ConstraintLayout constraint_cvv;
    @BindView(R.id.edit_cvv)
    EditText edit_cvv;
    @BindView(R.id.constraint_endData)
    ConstraintLayout constraint_endData;
    @BindView(R.id.edit_endData)
    EditText edit_endData;
    @BindView(R.id.constraint_idCard)
    ConstraintLayout constraint_idCard;
    @BindView(R.id.edit_idCard)
    EditText edit_idCard;
    @BindView(R.id.constraint_phone)
    ConstraintLayout constraint_phone;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.text_bankInfo)
    TextView text_bankInfo;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    String channelId = "";
    String bankName = "";
    String money;
    /**
     * Mode flag from the Intent: "0" needs only the card number, while "1" also shows and requires
     * name, CVV, expiry, ID number and phone. Any other value leaves the submit button disabled,
     * because submitHandler then changes nothing.
     */
    String is_enable;
    String add_url;
    String msg;
    boolean isVisiable = false;

    /**
     * Latest text of each input, written by the text watchers. phone, openCardName and idCard are
     * also filled from the saved profile in onCreate. All six feed both the enable check and the
     * request URL.
     */
    String bankCard;
    String openCardName;
    String cvv;
    String endDate;
    String idCard;
    String phone;

    @SuppressLint("HandlerLeak")
    Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (is_enable.equals("0")) {
                if (!TextUtils.isEmpty(bankCard)) {
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundResource(R.color.colorPrimary);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setBackgroundResource(R.color.colorPrimary_disable);
                }
            } else if (is_enable.equals("1")) {
                if (!TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(openCardName)
                        && !TextUtils.isEmpty(cvv) && !TextUtils.isEmpty(endDate)
                        && !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(phone)) {
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundResource(R.color.colorPrimary);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setBackgroundResource(R.color.colorPrimary_disable);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm_bindcard);
        ButterKnife.bind(this);

        channelId = getIntent().getStringExtra("channelId");
        money = getIntent().getStringExtra("money");
        is_enable = getIntent().getStringExtra("is_enable");
        add_url = getIntent().getStringExtra("add_url");
        msg = getIntent().getStringExtra("msg");
        bankName = getIntent().getStringExtra("bankName");

        text_bankName.setText(bankName);


        // isVisiable starts false and nothing changes it before this check, so the card form,
        // notice text and submit button are shown on every creation. The five extra rows appear
        // only in mode "1".
        if (!isVisiable) {
            card_bankCard.setVisibility(View.VISIBLE);
            if (is_enable.equals("1")) {
                constraint_cardName.setVisibility(View.VISIBLE);
                constraint_cvv.setVisibility(View.VISIBLE);
                constraint_endData.setVisibility(View.VISIBLE);
                constraint_idCard.setVisibility(View.VISIBLE);
                constraint_phone.setVisibility(View.VISIBLE);
            }
            text_bankInfo.setText(msg);
            text_bankInfo.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
        }

        // The profile values are stored in the fields directly because the setText calls below run
        // before setEditChangeListener attaches the watchers, so they never reach a watcher.
        // Without these assignments the prefilled rows would count as empty.
        phone = userInfoPreferences.getString("user_name", "");
        openCardName = userInfoPreferences.getString("nick_name", "");
        idCard = userInfoPreferences.getString("idCard", "");
        edit_phone.setText(phone);
        edit_idCard.setText(idCard);
        edit_cardName.setText(openCardName);

        text_back.setOnClickListener(this);
        text_bankName.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it. The button
        // stays disabled until a watcher fires and submitHandler checks again.
        btn_submit.setClickable(false);
        setEditChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交
                addBankCard();
                break;
            case R.id.text_back:
                finish();
                break;
        }
    }

    /**
     * Shows the loading indicator and builds a GET URL from add_url plus the URL-encoded user id,
     * bank name and card number, and in mode "1" the five extra fields. Both callbacks dismiss the
     * loading indicator.
     */
    private void addBankCard() {
        showLoading();
        // Parameters are appended with '&', so add_url is expected to already contain its '?' and
        // any fixed query parameters.
        String url = add_url
                + "&user_id=" + encodeParam(userInfoPreferences.getString("id", ""))
                + "&BankName=" + encodeParam(bankName)
                + "&BankCard=" + encodeParam(bankCard);
        if (is_enable.equals("1")) {
            url += "&nick_name=" + encodeParam(openCardName)
                    + "&Cvv=" + encodeParam(cvv)
                    + "&EndData=" + encodeParam(endDate)
                    + "&idCard=" + encodeParam(idCard)
                    + "&user_name=" + encodeParam(phone);
        }
        Log.d(TAG, "addBankCard: " + add_url);
        http.get(url, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissLoading();
                LogUtils.d("------------------- " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws when "result" is missing or not a number, which lands in the
                    // catch below with no message shown. Any other number shows the server's "msg"
                    // as a toast and leaves the form open for another try.
                    if (jsonObject.getInt("result") == 1) {
                        successHandler.sendEmptyMessage(0);
                    } else {
                        Tools.showTextToast(context, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                Tools.showTextToast(context, strMsg);
            }
        });
    }

    /**
     * Encodes a value as UTF-8 form data. String.valueOf turns null into the text "null" rather
     * than failing, and a space becomes '+', so "6222 0000" is sent as "6222+0000". Java always
     * supports UTF-8, so the catch only wraps a checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    //显示成功信息
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Builds the success dialog on the main thread. Its only button closes the dialog and
            // then finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("消息提示");
            builder.setMessage("绑定成功!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    };

    /**
     * 设置输入框的监听
     */
    private void setEditChangeListener() {
        // Each of the six watchers below copies the full current text into its field on every
        // change and posts to submitHandler. The button state therefore follows the latest input,
        // including deletions that empty a field.
        edit_bankCard.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bankCard = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_cardName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                openCardName = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_cvv.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cvv = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_endData.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endDate = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_idCard.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idCard = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This watcher overwrites the profile phone read in onCreate, so the number sent is
        // whatever the user leaves in this box.
        edit_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                submitHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
