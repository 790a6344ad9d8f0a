/*
 * Shows the outcome of a payment from four Intent extras: message, amount, time and reference
 * number. For empty or missing values the amount shows ￥0, the time shows the current moment, and
 * message and number keep the layout's own text. The single button closes the screen.
 */
package com.calmevan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 付款--结果页
 */

public class PaymentResultActivity extends BaseActivity {

    private static final String TAG = "PaymentResultActivity";
    @BindView(R.id.text_paymentResult_money)
    TextView text_money;
    @BindView(R.id.text_paymentResult_msg)
    TextView text_msg;
    @BindView(R.id.text_paymentResult_time)
    TextView text_time;
    @BindView(R.id.text_paymentResult_no)
    TextView text_no;
    @BindView(R.id.btn_paymentResult_back)
    Button btn_back;

    String msg = "";
    String money = "";
    String time = "";
    String no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        ButterKnife.bind(this);

        msg = getIntent().getStringExtra("msg");
        money = getIntent().getStringExtra("money");
        time = getIntent().getStringExtra("time");
        no = getIntent().getStringExtra("no");
        if (!TextUtils.isEmpty(msg)) {
            text_msg.setText(msg);
        }
        if (!TextUtils.isEmpty(money)) {
            // The amount string is shown as given after the ￥ sign, with no number formatting, so
            // "12.5" displays as ￥12.5.
            text_money.setText("￥" + money);
        } else {
            text_money.setText("￥0");
        }
        if (!TextUtils.isEmpty(time)) {
            text_time.setText(time);
        } else {
            // Uses the device's current time in a 24-hour pattern. A result opened without a time
            // therefore shows when the screen appeared, not when the payment happened.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String currentTime = format.format(new Date());
            text_time.setText(currentTime);
        }
        if (!TextUtils.isEmpty(no)) {
            text_no.setText(no);
        }

        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paymentResult_back:
                finish();
                break;
        }
    }

}
