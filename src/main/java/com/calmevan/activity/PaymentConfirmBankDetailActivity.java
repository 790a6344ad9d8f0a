/*
 * Shows one bank card from intent extras (logo, name, number, content, detail) and offers back,
 * delete and call-support actions. deleteBank sends op DelRealBank with the stored user id and the
 * "bankId" extra. On result 1 it messages successHandler, whose dialog closes the activity once
 * confirmed. Any other result toasts the server's "msg". The support button dials the "telephone"
 * extra, or a default number when that extra is empty, and its label follows the same choice.
 */
package com.calmevan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：银行卡详情
 */
public class PaymentConfirmBankDetailActivity extends BaseActivity {

	@BindView(R.id.text_deleteBank)
	TextView text_deleteBank;
	@BindView(R.id.btn_phone)
	Button btn_phone;
	@BindView(R.id.text_bankDetail)
	TextView text_bankDetail;
	@BindView(R.id.text_bankContent)
	TextView text_bankContent;
	@BindView(R.id.text_bankNo)
	TextView text_bankNo;
	@BindView(R.id.text_bankName)
	TextView text_bankName;
	@BindView(R.id.image_bank)
	ImageView imge_bank;
	@BindView(R.id.text_back)
	TextView text_back;

	String bankName;
	String bankNo;
	String bankContent;
	String bankDetail;
	String image;
	String phone;
	String telePhone;
	/**
	 * Defaults to 0 when the extra is missing, and that 0 is then sent as BankId.
	 */
	int bankId;

	private static final String TAG = "PaymentConfirmBankDetai";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_confirm_bank_detail);
		ButterKnife.bind(this);

		image=getIntent().getStringExtra("image");
		bankName=getIntent().getStringExtra("bankName");
		bankNo=getIntent().getStringExtra("bankNo");
		bankContent=getIntent().getStringExtra("bankContent");
		bankDetail=getIntent().getStringExtra("bankDetail");
		phone=getIntent().getStringExtra("phone");
		telePhone=getIntent().getStringExtra("telephone");
		bankId=getIntent().getIntExtra("bankId",0);


		// Skips the memory cache but keeps the downloaded image on disk.
		Glide.with(context).load(image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(imge_bank);

		text_bankName.setText(bankName);
		text_bankNo.setText(bankNo);
		text_bankContent.setText(bankContent);
		text_bankDetail.setText(bankDetail);

		text_back.setOnClickListener(this);
		text_deleteBank.setOnClickListener(this);
		btn_phone.setOnClickListener(this);

		// The label and the dial target in onClick both fall back to the default number when
		// telePhone is empty, so they must change together.
		if(TextUtils.isEmpty(telePhone)) {
			btn_phone.setText("立即拨打客服400-0000000");
		}else {
			btn_phone.setText("立即拨打客服" + telePhone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_back: //返回
				finish();
				break;

			case R.id.text_deleteBank: //删除银行卡

				deleteBank();

				break;

			case R.id.btn_phone: { //立即拨打客服

				Intent intentPhone;
				if (!TextUtils.isEmpty(telePhone)) {
					// ACTION_CALL places the call directly, which is why the CALL_PHONE permission
					// is checked before starting it.
					intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telePhone));
				} else {
					//默认手机号
					intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000000"));
				}
				// Without the permission the tap does nothing; no permission request is made here.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intentPhone);
				}
				break;
			}
		}
	}

	private void deleteBank() {
		AjaxParams params = new AjaxParams();
		params.put("op", "DelRealBank");
		// The user id comes from userInfoPreferences; "" is sent when none is stored.
		params.put("user_id", userInfoPreferences.getString("id", ""));
		params.put("BankId", String.valueOf(bankId));
		http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				LogUtils.d("------------------- " + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					// getInt throws when "result" is missing, ending in the catch that only logs.
					if (jsonObject.getInt("result") == 1) {
						//提示删除成功并关闭当前界面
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
				Tools.showTextToast(context, strMsg);
			}
		});
	}


	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * build the dialog; every message shows it.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("消息提示");
			builder.setMessage("删除成功!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The activity closes only after the user confirms, so the dialog stays
					// visible until then.
					finish();
				}
			});
			builder.create().show();
		}
	};
}
