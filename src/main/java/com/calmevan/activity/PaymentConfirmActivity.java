/*
 * Shows the order number, expense type, amount and rate handed in as extras. On the pay button it
 * asks the server, via op GetIsWeb, which way this amount and channel should be paid. When
 * "viewWeb" is "1", it opens WebActivity with the "yibao_url" extra if one was given, otherwise
 * PaymentConfirmSelectCardActivity with channel, order and amount. Any other value opens the
 * server's "url" with the order number appended. A loading indicator covers the request and is
 * dismissed on both success and failure.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.ViewUtils;
import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;
import dujc.dtools.xutils.view.annotation.ViewInject;
import dujc.dtools.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：付款确认
 */
public class PaymentConfirmActivity extends BaseActivity {

	@ViewInject(R.id.iv_type_2)
	private ImageView iv_type_2;
	@ViewInject(R.id.iv_type_1)
	private ImageView iv_type_1;
	@ViewInject(R.id.tv_moneys)
	private TextView tv_moneys;
	@ViewInject(R.id.tv_money2)
	private TextView tv_money2;
	@ViewInject(R.id.tv_order_no)
	private TextView tv_order_no;
	@ViewInject(R.id.tv_expen_type)
	private TextView tv_expen_type;
	@ViewInject(R.id.tv_rate)
	private TextView tv_rate;

	private String type;
	private String rate;
	private String orderNo;
	private String money;
	private String channelId;
	private String yibao_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_confirm);
		// Fills the @ViewInject fields; it must follow setContentView, since onCreate writes to
		// those fields right after.
		ViewUtils.inject(this);
		initFakeTitle();
		setTitle("确认支付");
		type = getIntent().getStringExtra("type");
		channelId = getIntent().getStringExtra("channelId");
		money = getIntent().getStringExtra("money");
		rate = getIntent().getStringExtra("rate");
		orderNo = getIntent().getStringExtra("orderNo");
		yibao_url=getIntent().getStringExtra("yibao_url");
		// Concatenating "" shows a missing extra as the text "null" rather than passing null to
		// setText.
		tv_order_no.setText(orderNo + "");
		tv_expen_type.setText(type + "");
		tv_moneys.setText(money + "");
		tv_money2.setText(money + "");
		// The rate is displayed as a percentage, e.g. "0.6" becomes "0.6%".
		tv_rate.setText(rate + "%");
	}

	@Override
	@OnClick({R.id.btn_pay})
	public void onClick(View v)  {
		switch (v.getId()) {
			case R.id.btn_pay:
				isWeb();
				break;
		}
	}

	private void isWeb(){
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("op", "GetIsWeb");
		params.put("money", money);
		params.put("payChannelID", channelId);
		http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// Dismissed before parsing so the indicator clears even when parsing fails.
				dismissLoading();
				LogUtils.i(s);

				try {
					JSONObject object = new JSONObject(s);
					// optString returns "" when "viewWeb" is absent, so a missing key takes the
					// server-url branch.
					if(object.optString("viewWeb").equals("1")) {//如果是要 走 webView
						if(!TextUtils.isEmpty(yibao_url)){
							startActivity(new Intent(context, WebActivity.class).putExtra("url",yibao_url));
						}else {
							startActivity(new Intent(context, PaymentConfirmSelectCardActivity.class)
									.putExtra("channelId", channelId)
									.putExtra("orderNo", orderNo)
									.putExtra("money", money));
						}
					}else {
						// getString throws when "url" is missing, which reaches the catch and
						// toasts the message; e.g. url "pay.aspx" with orderNo "A1" opens
						// "pay.aspx?orderNo=A1".
						String url=object.getString("url");
						startActivity(new Intent(context, WebActivity.class).putExtra("url",url+"?orderNo="+orderNo));
					}

				} catch (JSONException e) {
					Tools.showTextToast(context,e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();
				Tools.showTextToast(context,strMsg);
			}
		});
	}
}
