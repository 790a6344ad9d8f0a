/*
 * Shows a PIN entry screen under the amount passed in the "money" extra and returns the PIN once
 * six digits are typed. The keyboard listener is bound to an EditText, so digits are inserted and
 * deleted at its cursor. The field's background image is swapped to show how many digits have been
 * entered. On the sixth digit the text goes through message 3, which finishes with result code 1
 * and a "pin" extra. Cancel on the keyboard or the close icon posts message 4, which finishes with
 * no result.
 */
package com.calmevan.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevan.R;

/**
 * 键盘输入
 */
public class InputPinpadDialog extends Activity implements View.OnClickListener {
    private KeyboardNumber keyboardNumber;
    private ImageView closeButton;
    private static final String TAG = "InputPinpadDialog";
    private static InputPinpadDialog instance;
    private TextView amountText, titleText;
    private EditText pinEditText;
    // 处理输入结果：3 返回密码，4 直接关闭
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("pin", (String) msg.obj);
                    setResult(1, intent);
                    finish();
                    InputPinpadDialog.this.overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
                    break;
                case 4:
                    finish();
                    InputPinpadDialog.this.overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
                    break;
            }
        }
    };

    private void setupKeyboardListener() {
        keyboardNumber.initKeys();
        AbstractKeyboardListener myKeyboardListener = new AbstractKeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                super.onTextChanged(text);
                // The text length selects the background image. Lengths above 6 match no case and
                // leave the background unchanged.
                switch (text.length()) {
                    case 0:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_0);
                        break;
                    case 1:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_1);
                        break;
                    case 2:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_2);
                        break;
                    case 3:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_3);
                        break;
                    case 4:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_4);
                        break;
                    case 5:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_5);
                        break;
                    case 6:
                        pinEditText.setBackgroundResource(R.drawable.icon_pin_6);
                        // Reaching six digits both shows the full image and posts the PIN. The
                        // handler runs after this call returns, so the activity finishes
                        // afterwards, not inside the key press.
                        Message message = resultHandler.obtainMessage(3);
                        message.obj = text;
                        message.sendToTarget();
                        break;
                }

            }

            @Override
            public void onEnter() {
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Is UserCanceled");
                resultHandler.sendEmptyMessage(4);
            }
        };
        // Binding the EditText lets the base class insert at its cursor and write the text back
        // into it.
        myKeyboardListener.setInputView(pinEditText);
        keyboardNumber.setKeyBoardListener(myKeyboardListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon ends the screen the same way as keyboard cancel, with no result set.
            case R.id.iv_close:
                resultHandler.sendEmptyMessage(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pin);
        overridePendingTransition(R.anim.translate_bottom_in,R.anim.translate_bottom_out);
        // Each creation overwrites the static field, so getInstance returns the latest instance.
        InputPinpadDialog.instance = this;
        initViews();
    }

    public static InputPinpadDialog getInstance() {
        return instance;
    }


    private void initViews() {
        this.keyboardNumber = ((KeyboardNumber) findViewById(R.id.key_board_number));
        this.closeButton = ((ImageView) findViewById(R.id.iv_close));
        closeButton.setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.tv_amount);
        // If the caller passed no "money" extra, getStringExtra returns null.
        amountText.setText(getIntent().getStringExtra("money"));
        pinEditText = (EditText) findViewById(R.id.et_pin);
        // This must come after pinEditText is assigned, because the listener setup binds that
        // field as its input view.
        setupKeyboardListener();
    }

}
