/*
 * Registers a new account by phone number. The user first requests an SMS code, and the server's
 * reply carries that code. The register button then posts the user name, password and inviter
 * phone, but only after local checks that the fields are filled, that the password has at least
 * six characters and that the typed code equals the stored one. After a successful send, a
 * 60-second countdown run by mHandler and runnable locks the code button, and lastTime refuses new
 * requests within 60 seconds of that send. Tapping the agreement text passes a string resource
 * through handler to show an AgreeDialog.
 */
package com.calmevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.base.LoginActivity;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.calmevan.view.AgreeDialog;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private Button btn_register;

    private EditText edit_username;
    private EditText edit_pass;
    private EditText edit_yaoQing;

    private Button btn_getCheck;
    private EditText edit_check;

    /**
     * A single alert with only an OK button; its title is changed to report whether the SMS was
     * sent.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initFakeTitle();
        setTitle("注册");

        dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();

        btn_register = (Button) findViewById(R.id.btn_register);

        edit_username = (EditText) findViewById(R.id.et_username);
        edit_pass = (EditText) findViewById(R.id.et_password);
        // Holds the inviter's phone number, as the empty-field toast in onClick shows.
        edit_yaoQing = (EditText) findViewById(R.id.et_salt);
        btn_getCheck = (Button) findViewById(R.id.btn2);
        edit_check = (EditText) findViewById(R.id.et12);
        // text_agree is declared further down the class, which Java allows for fields.
        text_agree=(TextView) findViewById(R.id.tv_agree);
 text_agree.setOnClickListener(this);

        btn_register.setOnClickListener(this);
        btn_getCheck.setOnClickListener(this);
    }

    private TextView text_agree;
    // 同意协议点击
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String info = (String) msg.obj;
                    AgreeDialog dialog = new AgreeDialog(RegisterActivity.this);
                    dialog.showTcInfo(info);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the last verification code from the server. It stays null until a send succeeds, and
     * while it is null every registration fails the code check.
     */
    private String code;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn2:
               if (TextUtils.isEmpty(edit_username.getText().toString().trim())) {
                    Tools.showTextToast(context, "手机号不能为空");
                } else {
                    // lastTime starts at 0, so the first request always passes. After a successful
                    // send, a retry 30000 ms later is refused, while one 60000 ms later is
                    // allowed. Failed sends never update lastTime.
                    if (System.currentTimeMillis() - lastTime < 60000) {
                        Tools.showTextToast(context, "短信已发送，请勿频繁操作");
                    } else {
                        // The button is disabled before the request to block repeated taps; the
                        // failure paths below enable it again.
                        btn_getCheck.setEnabled(false);
                        btn_getCheck.setText("验证码发送中");

                        AjaxParams params = new AjaxParams();
                        params.put("op", "SendMsg");
                        params.put("Phone", edit_username.getText().toString().trim());
                        LogUtils.i(params.getParamString());
                        http.get("http://www.shop-api.example/json/json.aspx", params, new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                LogUtils.i(t);
                                try {
                                    JSONObject json = new JSONObject(t);
                                    // A result of 1 means the SMS was sent; any other value
                                    // restores the button so the user can try again.
                                    if (json.getInt("result") == 1) {

                                        // 开始倒计时
                                        btn_getCheck.setEnabled(false);
                                        // The count is reset to 60 and the first tick is scheduled
                                        // one second later, so the button first shows 59.
                                        mCount = 60;
                                        mHandler.postDelayed(runnable, 1000);

                                        lastTime = System.currentTimeMillis();

                                        dialog.setTitle("短信发送成功");
                                        if (!dialog.isShowing())
                                            dialog.show();

                                        // Replaces any earlier code, so only the most recently
                                        // sent code is accepted.
                                        code = json.getString("code");

                                    } else {
                                        btn_getCheck.setEnabled(true);
                                        btn_getCheck.setText("获取验证码");

                                        dialog.setTitle("短信发送失败");
                                        if (!dialog.isShowing())
                                            dialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                btn_getCheck.setEnabled(true);
                                btn_getCheck.setText("获取验证码");
                            }
                        });

                    }
                }
                break;
            case R.id.btn_register:
                if (TextUtils.isEmpty(edit_username.getText().toString().trim())) {
                    Tools.showTextToast(context, "手机号不能为空");
                } else if (TextUtils.isEmpty(edit_pass.getText())) {
                    Tools.showTextToast(context, "密码不能为空");
                } else if (edit_pass.getText().length() < 6) {
                    Tools.showTextToast(context, "密码不能少于6位");
                } else if (TextUtils.isEmpty(edit_yaoQing.getText().toString().trim())) {
                    Tools.showTextToast(context, "邀请人手机号不能为空");
                }else if (TextUtils.isEmpty(edit_check.getText().toString().trim())) {
                    Tools.showTextToast(context, "验证码不能为空");
                } else if (code == null || !code.equals(edit_check.getText().toString().trim())) {
                    Tools.showTextToast(context, "验证码不正确");
                } else {
                    // The password is passed untrimmed and the other two fields are trimmed; the
                    // third argument is the inviter's phone.
                    register(edit_username.getText().toString().trim(), edit_pass.getText().toString(),edit_yaoQing.getText().toString().trim());
                }
                break;
            case R.id.tv_agree:
                String agreeStr = getResources().getString(R.string.text_agree);
                System.out.println(agreeStr);
                // Sending through handler means the dialog is shown on a later turn of the main
                // thread's message loop.
                Message msg = handler.obtainMessage(0);
                msg.obj = agreeStr;
                msg.sendToTarget();
                break;
        }
    }

    /**
     * The time in milliseconds of the last successful SMS send; 0 means there has been none.
     */
    private long lastTime = 0;

    private int mCount = 60;
    private Handler mHandler = new Handler();
    /**
     * Each tick lowers the count and schedules itself again one second later while the count is
     * above zero. Starting from 60, the button shows 59 down to 1, and on the sixtieth tick it is
     * re-enabled with its label restored.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if (mCount > 0) {
                btn_getCheck.setText(mCount + "");
                mHandler.postDelayed(this, 1000);
            } else {
                btn_getCheck.setEnabled(true);
                btn_getCheck.setText("获取验证码");
                mHandler.removeCallbacks(this);
            }
        }
    };


    /**
     * Shows the loading indicator, then posts the "easyRegister" request; the salt argument is
     * sent under the "mobile" key. Both the success and failure callbacks dismiss the indicator.
     */
    private void register(String user_name, String password,String salt) {
        showLoading();

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("op", "easyRegister");
        ajaxParams.put("user_name", user_name);
        ajaxParams.put("password", password);
        ajaxParams.put("mobile", salt);
        http.post("http://www.shop-api.example/json/json.aspx", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissLoading();

                try {
                    JSONObject object = new JSONObject(s);
                    LogUtils.i(s);
                    if (object.getInt("result") == 1) {
                        Tools.showTextToast(context, "注册成功");
                        // Opens LoginActivity without finishing this one, so going back returns to
                        // the registration form.
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    } else {
                        // Shows the server's own message when the result is not 1.
                        Tools.showTextToast(context, object.getString("msg") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
            }
        });
    }
}
