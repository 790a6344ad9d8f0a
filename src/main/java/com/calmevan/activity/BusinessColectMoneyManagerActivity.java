/*
 * Shows the merchant's payment QR code and lets them switch between two settlement modes, stored
 * as "1" and "0". initView must run before initData, because initData styles the two buttons that
 * initView looks up. initData highlights the button that matches the locally stored mode and then
 * redraws the QR code from the stored username. Tapping a button highlights it at once and sends a
 * RateSwitch request. Only a reply with result 1 saves the new mode and opens a confirmation
 * dialog; a failed request or any other result calls initData to restore the buttons from the
 * stored mode.
 */
package com.calmevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.GlobalVars;
import com.calmevan.util.QRCodeUrils;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户收款管理的界面
 */
public class BusinessColectMoneyManagerActivity extends BaseActivity {
	TextView tv_back, tv_businessManager,text_company;
	Button btn_now, btn_next;
	ImageView iv_deCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_colectmoney_manager);

		initView();
		initData();

	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_businessManager = (TextView) findViewById(R.id.tv_businessManager);
		btn_now = (Button) findViewById(R.id.btn_now);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_deCode = (ImageView) findViewById(R.id.iv_deCode);
		text_company = (TextView) findViewById(R.id.text_company);
		// The company name comes from the inherited userInfoPreferences; if no value is stored,
		// the literal default is shown.
		text_company.setText(userInfoPreferences.getString("companyName", "示例公司"));
		// All four views route to this activity's onClick, which tells them apart by view id.
		tv_back.setOnClickListener(this);
		tv_businessManager.setOnClickListener(this);
		btn_now.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_businessManager:
			startActivity(new Intent(this, BusinessManagerActivty.class));
			break;

		case R.id.btn_now:
			// The buttons are restyled before the server answers; the failure paths below rely on
			// initData to undo this.
			btn_now.setBackgroundResource(R.drawable.corner_title_select_bg);
			btn_now.setTextColor(getResources().getColor(R.color.white));

			btn_next.setBackgroundResource(R.drawable.corner_title_unselect_bg);
			btn_next.setTextColor(getResources().getColor(
					R.color.colorText_black_second));

			modifyRateswitch("1");
			break;

		case R.id.btn_next:
			btn_next.setBackgroundResource(R.drawable.corner_title_select_bg);
			btn_next.setTextColor(getResources().getColor(R.color.white));

			btn_now.setBackgroundResource(R.drawable.corner_title_unselect_bg);
			btn_now.setTextColor(getResources().getColor(
					R.color.colorText_black_second));

			modifyRateswitch("0");
			break;

		}

	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// Any stored value other than "0" highlights btn_now, so "1" and any unexpected value both
		// count as the "1" mode.
		if (GlobalVars.getRateswitch(context).equals("0")) {
			btn_next.setBackgroundResource(R.drawable.corner_title_select_bg);
			btn_next.setTextColor(getResources().getColor(R.color.white));

			btn_now.setBackgroundResource(R.drawable.corner_title_unselect_bg);
			btn_now.setTextColor(getResources().getColor(
					R.color.colorText_black_second));
		} else {
			btn_now.setBackgroundResource(R.drawable.corner_title_select_bg);
			btn_now.setTextColor(getResources().getColor(R.color.white));

			btn_next.setBackgroundResource(R.drawable.corner_title_unselect_bg);
			btn_next.setTextColor(getResources().getColor(
					R.color.colorText_black_second));
		}
		// initData also redraws the QR code, so every failed switch re-renders the image as well.
		getDecode();

	}

	/**
	 * 获取二维码
	 */
	private void getDecode() {
		// The QR code encodes a fixed payment address with the stored username appended, drawn at
		// 480 by 480 pixels.
		Bitmap bit = QRCodeUrils.createQRCodeBitmap(
				"http://www.shop.example/CodePay/WeiXinContent.aspx?UserName="+ GlobalVars.getYonghuming(context),
				480, 480);
		iv_deCode.setImageBitmap(bit);

	}

	/**
	 * 修改到账方式
	 *
	 * @param str
	 *            0表示隔日到账，1表示实时到账
	 */
	private void modifyRateswitch(final String str) {
		// The request carries the user id and the requested mode; str is final so the callback can
		// save the same value later.
		AjaxParams params = new AjaxParams();
		params.put("op", "RateSwitch");
		params.put("user_id", GlobalVars.getUid(context));
		params.put("switch", str);

		http.get("https://www.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The buttons go back to the stored mode.
				initData();
				Tools.showTextToast(context, "切换失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonResult = new JSONObject(t);

					// The server's msg text is only logged and is never shown to the user.
					Log.i("RateSwitch", jsonResult.optString("msg"));
					// The new mode is saved locally only when result is 1, so the stored value
					// holds the last mode the server accepted.
					if (jsonResult.getInt("result") == 1) {
						GlobalVars.setRateswitch(context, str);
						// The dialog label follows str: "1" picks the first label, and any other
						// value picks the second.
						openDialog(str.equals("1") ? "实时到账" : "隔日到账");
					} else {
						// A reply other than 1 restores the button styling from the
						// still-unchanged stored mode.
						initData();
						Tools.showTextToast(context, "切换失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 设置完成 跳出提示确认框
	 */
	private void openDialog(String str) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("切换成功");
		// The dialog cannot be cancelled, so the user must press the button; its handler is empty,
		// so pressing it only closes the dialog.
		dialog.setCancelable(false);
		dialog.setMessage("已切换至" + str);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.create().show();
	}
}
