/*
 * Lets the user pick a saved bank card to pay an order, then starts one of three payment routes.
 * onCreate reads orderNo, channelId and money from the launching intent, sets up the list adapter
 * in bindData and requests the user's cards in getBankList. That response also sets is_enable,
 * is_content, payment_url and sendMsg_url, shared fields that doPayment reads later. Tapping a
 * card stores it in currentBankInfo and currentPosition, redraws the visible rows so only that
 * card looks selected, and calls doPayment. doPayment picks the direct token request (bigMoney),
 * the SMS screen or the web page. The card list is requested again on every onRestart, so it
 * refreshes on return from other screens.
 */
package com.calmevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmevan.R;
import com.calmevan.adapter.BankListAdapter;
import com.calmevan.bean.BankInfoBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.GlideUtils;
import com.calmevan.util.Tools;
import com.calmevan.view.BankCardDialog;
import com.unionpay.UPPayAssistEx;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//========================================================================
//
//	PaymentConfirmSelectCardActivity extends BaseActivity
//		-->(public target)
//========================================================================

public class PaymentConfirmSelectCardActivity extends BaseActivity
{
	private static final String TAG="PaymentConfirmSelectCar";
	@BindView(R.id.text_back)
	TextView text_back;
	@BindView(R.id.text_money)
	TextView text_money;
	@BindView(R.id.text_cardName)
	TextView text_name;
	@BindView(R.id.text_addCard)
	TextView text_addCard;
	@BindView(R.id.recycler_bank)
	RecyclerView recycler_bank;
	@BindView(R.id.constraint_add_parent)
	ConstraintLayout constraint_add_parent;
	@BindView(R.id.constraint_addbank)
	ConstraintLayout constraint_addBank;
	@BindView(R.id.con_payment_selectcard_progress_bar)
	ConstraintLayout con_payment_selectcard_progress_bar;
	@BindView(R.id.image_progress)
	ImageView image_progress;

	/**
	 * Backing list shared with the adapter; getBankList clears and refills this same instance, so
	 * notifyDataSetChanged is enough to refresh the RecyclerView.
	 */
	private List<BankInfoBean> bankList = new ArrayList<>();
	BankListAdapter adapter;
	
	LinearLayoutManager linearLayoutManager;

	String orderNo;
	String channelId;
	String money;
	String name;

	/**
	 * Card set by the last row tap or detail tap; bigMoney, goToSendMsg and goToWebPayment all
	 * read it, and the row tap sets it before doPayment runs.
	 */
	BankInfoBean currentBankInfo;
	String payment_url;
	String sendMsg_url;

	/**
	 * Adapter position of the last tapped row; it starts at 0, and the scroll listener uses it to
	 * skip restyling that row.
	 */
	int currentPosition=0;

	/**
	 * Route flags compared against "0" in doPayment; both start as "0", and each successful
	 * card-list response overwrites them.
	 */
	String is_enable = "0";
	String is_content = "0";

    /**
     * Mode string passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private final String mMode = "00";
	//========================================================================
	//
	//	onCreate
	//
	//========================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_confirm_selectcard);
		ButterKnife.bind(this);

		// These extras feed later steps: channelId and money go into the card-list query and the
		// add-card screen, and orderNo goes into every payment route.
		orderNo = getIntent().getStringExtra("orderNo");
		channelId = getIntent().getStringExtra("channelId");
		money = getIntent().getStringExtra("money");
		// Falls back to a fixed default name when the preferences hold no company name.
		name = userInfoPreferences.getString("companyName", "示例网络服务公司");
		
		text_money.setText(money);
		text_name.setText(name);

		text_back.setOnClickListener(this);
		text_addCard.setOnClickListener(this);

		linearLayoutManager = new LinearLayoutManager(this);
		recycler_bank.setLayoutManager(linearLayoutManager);
		constraint_addBank.setOnClickListener(this);
		//阻止事件穿透
		con_payment_selectcard_progress_bar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				v.performClick();
				// Consuming every touch while the overlay is visible keeps taps from reaching the
				// card list during bigMoney's request; both of that request's callbacks hide the
				// overlay again.
				return true;
			}
		});
		
		// bindData runs first so the adapter field is set before the list response calls
		// notifyDataSetChanged on it.
		bindData();
		getBankList();
	}

	//========================================================================
	//
	//	onResume
	//
	//========================================================================
	@Override
	protected void onResume()
	{
		super.onResume();

		LogUtils.d("onResume");
	}

	//========================================================================
	//
	//	onClick
	//
	//========================================================================
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.text_back:
			{
				finish();
				break;
			}
			// The text link and the add-card row both open the same add-card screen.
			case R.id.text_addCard:
			case R.id.constraint_addbank:
			{
				goToAddBankActivity();
				break;
			}
		}
	}

	//========================================================================
	//
	//	bindData
	//
	//========================================================================

	private void bindData()
	{
		// The adapter wraps bankList directly, so later changes to that list appear after a notify
		// call.
		adapter = new BankListAdapter(R.layout.item_bank, bankList);
		adapter.bindToRecyclerView(recycler_bank);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
                currentBankInfo=(BankInfoBean)adapter.getItem(position);
				currentPosition = position;

				// Resets the border and radio check of every row now on screen, so that only the
				// tapped row shows as selected afterwards.
				for (int i=linearLayoutManager.findFirstVisibleItemPosition();i<=linearLayoutManager.findLastVisibleItemPosition();i++)
				{
					ConstraintLayout currentItem = (ConstraintLayout) adapter.getViewByPosition(i, R.id.constraint_bank);
					currentItem.setBackgroundResource(R.drawable.corner_bank_white_stroke);
					((RadioButton)adapter.getViewByPosition(i,R.id.radio_bank)).setChecked(false);
				}

				// The view passed in is the tapped row's root, so it is marked directly rather
				// than looked up by position.
				ConstraintLayout currentItem = (ConstraintLayout)view;
                currentItem.setBackgroundResource(R.drawable.corner_bank_red_stroke);
				((RadioButton)currentItem.findViewById(R.id.radio_bank)).setChecked(true);

				// Choosing a card starts payment at once; there is no separate confirm step.
				doPayment();
            }
        });

		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
		{
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
			{
				switch (view.getId())
				{
					// The detail tap also sets currentBankInfo, but it leaves currentPosition
					// alone and does not pay; it forwards each card field as an extra, with bankId
					// as an int.
					case R.id.text_detail:
					{
						currentBankInfo = (BankInfoBean)adapter.getItem(position);

						startActivity(new Intent(context, PaymentConfirmBankDetailActivity.class)
								.putExtra("image", currentBankInfo.getImg())
								.putExtra("bankName", currentBankInfo.getBankName())
								.putExtra("bankNo", currentBankInfo.getBankCard())
								.putExtra("bankContent", currentBankInfo.getBankContent())
								.putExtra("bankDetail", currentBankInfo.getBankDetail())
								.putExtra("phone", currentBankInfo.getPhone())
								.putExtra("bankId", currentBankInfo.getBankId())
								.putExtra("telephone", currentBankInfo.getTelephone())
						);
					}
				}
			}
		});

		// Row views get reused while scrolling, so on each scroll state change every visible row
		// except currentPosition gets the unselected look; for example, with row 2 selected and
		// rows 0 to 5 visible, rows 0, 1, 3, 4 and 5 are reset and row 2 is left alone.
		recycler_bank.setOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				for (int i=linearLayoutManager.findFirstVisibleItemPosition();i<=linearLayoutManager.findLastVisibleItemPosition();i++)
				{
					if (i != currentPosition) {
						ConstraintLayout currentItem = (ConstraintLayout) adapter.getViewByPosition(i, R.id.constraint_bank);
						currentItem.setBackgroundResource(R.drawable.corner_bank_white_stroke);

						((RadioButton) adapter.getViewByPosition(i, R.id.radio_bank)).setChecked(false);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	//========================================================================
	//
	//	getFooterView
	//
	//========================================================================
	private View getFooterView()
	{
		// Inflates a stand-alone add-card row whose click opens the same add-card screen as
		// onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.item_addbank, null, false);

		view.findViewById(R.id.constraint_addbank).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goToAddBankActivity();
			}
		});

		return view;
	}

	//========================================================================
	//
	//	goToAddBankActivity
	//
	//========================================================================
	private void goToAddBankActivity()
	{
		// Forwards channelId and money to BankCardDialog; when the user comes back, onRestart
		// reloads the card list.
		startActivity(new Intent(context, BankCardDialog.class)
				.putExtra("channelId",channelId)
				.putExtra("money",money)
		);
	}

	//========================================================================
	//
	//	getBankList
	//
	//========================================================================
	private void getBankList()
	{
		AjaxParams params = new AjaxParams();
		// The query identifies the user by the stored id (an empty string if none is stored), plus
		// the channel and amount.
		params.put("op","GetUserIdBankCard");
		params.put("user_id",userInfoPreferences.getString("id",""));
		params.put("payChannelID",channelId);
		params.put("money",money);

		http.get("https://www.shop.example/json/json.aspx",params,new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);

				LogUtils.d("------------------- "+s);
				try
				{
					JSONObject jsonObject = new JSONObject(s);

					// getInt throws JSONException when result is missing or not a number; the
					// catch only prints it, so the list and route flags stay as they were.
					if (jsonObject.getInt("result")==1)
					{
						// These four values arrive with the list and decide which route doPayment
						// takes and which URL it builds on.
						is_enable = jsonObject.optString("is_enable");
						payment_url = jsonObject.optString("url");
						is_content = jsonObject.optString("is_content");
						sendMsg_url = jsonObject.optString("sendMsg");
						JSONArray array = jsonObject.optJSONArray("list");

						// Clearing before refilling means a response with no "list" array leaves
						// an empty list on screen.
						bankList.clear();

						if (array!=null)
						{
							for (int i=0;i<array.length();i++)
							{
								BankInfoBean bankInfo = new BankInfoBean();

								// optInt and optString supply defaults for missing keys, so an
								// entry with fields missing still becomes a card; a response with
								// three objects in "list" gives three cards.
								int bankId = array.getJSONObject(i).optInt("bankId");
								String img = array.getJSONObject(i).optString("img");
								String BankName = array.getJSONObject(i).optString("BankName");
								String BankCard = array.getJSONObject(i).optString("BankCard");
								String BankContent = array.getJSONObject(i).optString("BankContent");
								String BankDetail = array.getJSONObject(i).optString("BankDetail");
								String Phone = array.getJSONObject(i).optString("Phone");
								String telephone = array.getJSONObject(i).optString("telephone");

								bankInfo.setBankId(bankId);
								bankInfo.setImg(img);
								bankInfo.setBankName(BankName);
								bankInfo.setBankCard(BankCard);
								bankInfo.setBankContent(BankContent);
								bankInfo.setBankDetail(BankDetail);
								bankInfo.setPhone(Phone);
								bankInfo.setTelephone(telephone);

								bankList.add(bankInfo);
							}
						}

						adapter.notifyDataSetChanged();
					}
					else
					{
						// Any result other than 1 shows the server's msg as a toast and keeps the
						// old list.
						Tools.showTextToast(context,jsonObject.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				// A failed request shows the library's error message as a toast and leaves the
				// list unchanged.
				Tools.showTextToast(context,strMsg);
			}
		});
	}

	//========================================================================
	//
	//	doPayment
	//
	//========================================================================
	private void doPayment()
	{
		// Route choice: is_enable "0" leads to bigMoney; otherwise is_content "0" leads to the SMS
		// screen, and any other value leads to the web page; for example, is_enable "1" with
		// is_content "0" opens SendMsgActivity.
		if (is_enable.equals("0"))
		{
			//银联支付
			bigMoney();
		}
		else
		{
			if (is_content.equals("0"))
			{
				goToSendMsg();
			}
			else
			{
				goToWebPayment();
			}
		}
	}

	//========================================================================
	//
	//	bigMoney
	//
	//========================================================================
	private void bigMoney()
	{
		// Shows the animated overlay first; it blocks touches until one of the callbacks hides it.
		GlideUtils.displayNativeGif(context,image_progress,R.drawable.image_progress);
		con_payment_selectcard_progress_bar.setVisibility(View.VISIBLE);

		// Parameters are joined with "&", so payment_url is expected to already carry a query
		// part; for example, "…?a=1" becomes "…?a=1&OrderNo=…&BankId=…&BankCard=…".
		String url = payment_url+"&OrderNo="+orderNo+"&BankId="+String.valueOf(currentBankInfo.getBankId())+"&BankCard="+currentBankInfo.getBankCard();
		http.get(url,null,new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);

				LogUtils.d("------------------- "+s);
				// The overlay is hidden before parsing, so a bad response still leaves the screen
				// usable.
				con_payment_selectcard_progress_bar.setVisibility(View.GONE);
				try
				{
					JSONObject jsonObject = new JSONObject(s);

					if (jsonObject.getInt("result")==1)
					{
						// A null token goes to errorHandler, which shows the error dialog;
						// otherwise the token is passed to UPPayAssistEx.startPay together with
						// mMode.
						String tn = jsonObject.getString("tn");
						if (tn == null)
						{
							errorHandler.sendEmptyMessage(0);
						}
						else
                        {
                            UPPayAssistEx.startPay(context, null, null, tn, mMode);
                        }

					}
					else
					{
						Tools.showTextToast(context,jsonObject.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				Tools.showTextToast(context,strMsg);
				// A network failure also hides the overlay, after the toast.
				con_payment_selectcard_progress_bar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage builds the
	 * dialog there; it ignores the message contents, and any message shows the same order-number
	 * failure dialog.
	 */
	Handler errorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("错误提示");
			builder.setMessage("订单号获取失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	};


	//========================================================================
	//
	//	goToSendMsg
	//
	//========================================================================
	private void goToSendMsg()
	{
		// Gives the SMS screen both server URLs, the order number, the chosen card's id and number
		// as strings, and the amount.
		startActivity(new Intent(context, SendMsgActivity.class)
				.putExtra("paymentUrl",payment_url)
				.putExtra("msgUrl",sendMsg_url)
				.putExtra("orderNo",orderNo)
				.putExtra("bankId",String.valueOf(currentBankInfo.getBankId()))
				.putExtra("bankCard",String.valueOf(currentBankInfo.getBankCard()))
				.putExtra("money",money)
		);
	}

	//========================================================================
	//
	//	goToWebPayment
	//
	//========================================================================
	private void goToWebPayment()
	{
		// The web route puts BankId before OrderNo and leaves out BankCard, unlike bigMoney's URL.
		String web_url = payment_url+"&BankId="+String.valueOf(currentBankInfo.getBankId())+"&OrderNo="+orderNo;

		startActivity(new Intent(context, WebActivity.class)
				.putExtra("url",web_url)
				.putExtra("title","订单支付")
		);
	}

	//========================================================================
	//
	//	onDestroy
	//
	//========================================================================
	@Override
	protected void onDestroy()
	{
		// Empties the shared card list before the superclass tears the activity down.
		bankList.clear();
		super.onDestroy();
	}

	//========================================================================
	//
	//	onRestart
	//
	//========================================================================
	@Override
	protected void onRestart()
	{
		super.onRestart();

		LogUtils.d("onRestart");
		// Reloads on every return to this screen, which also replaces the route flags and URLs
		// with the new response's values.
		getBankList();
	}
}
