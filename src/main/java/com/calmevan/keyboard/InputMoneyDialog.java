/*
 * Shows a digit keyboard as an activity for entering a payment amount and returns the typed value
 * to the caller. onCreate loads the layout, stores the activity in a static field for getInstance,
 * and connects the keyboard to a listener that mirrors the text into a TextView. Enter with
 * non-blank text posts message 3 with that text, which finishes with result code 1 and a "money"
 * extra. Enter on blank text, or cancel, posts message 4, which finishes without setting a result.
 * Both paths play the slide animation as the activity closes.
 */
package com.calmevan.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.calmevan.R;

/**
 * 交易金额输入
 */
public class InputMoneyDialog extends Activity {
    private KeyboardNumber keyboardNumber;
    private static final String TAG = "InputMoneyDialog";
    private static InputMoneyDialog instance;
    private TextView amountText;
    // 处理输入结果：3 返回金额，4 直接关闭
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("money", (String) msg.obj);
                    // The result is set before finish so that the caller receives the amount.
                    setResult(1, intent);
                    finish();
                    InputMoneyDialog.this.overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
                    break;
                case 4:
                    finish();
                    InputMoneyDialog.this.overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
                    break;
            }
        }
    };

    /**
     * 设定键盘的事件监听器
     */
    private void setupKeyboardListener() {
        this.keyboardNumber.initKeys();
        AbstractKeyboardListener myKeyboardListener = new AbstractKeyboardListener() {

            @Override
            public void onTextChanged(String text) {
                super.onTextChanged(text);
                // Longer text stays in the listener but is not shown, so the label keeps the last
                // value of at most 8 characters. This still runs on Enter, and an Enter returns
                // the full stored text.
                if (text.length() <= 8)
                    amountText.setText(text);
            }

            @Override
            public void onEnter() {
                // Text made only of spaces counts as blank and closes the activity without a
                // result.
                if (getText().trim().length() > 0) {
                    String moneyStr = getText();
                    Message message = resultHandler.obtainMessage(3);
                    message.obj = moneyStr;
                    message.sendToTarget();
                } else {
                    resultHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Is UserCanceled");
                resultHandler.sendEmptyMessage(4);
            }
        };
        this.keyboardNumber.setKeyBoardListener(myKeyboardListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_money);
        overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
        // Each creation overwrites the static field, so getInstance returns the most recently
        // created instance.
        InputMoneyDialog.instance = this;
        initViews();
    }

    public static InputMoneyDialog getInstance() {
        return instance;
    }


    /**
     * 初始化
     */
    private void initViews() {
        this.keyboardNumber = ((KeyboardNumber) findViewById(R.id.key_board_number));
        keyboardNumber.setOKAndCancel(true);
        amountText = (TextView) findViewById(R.id.amountTextView);
        setupKeyboardListener();
    }
}
