/*
 * Full-screen list of banks for one payment channel and amount, both read from the launching
 * intent. onCreate asks the server for the list. On success the response fills bankList and three
 * channel-wide values, and bindData shows the list. Tapping a bank opens
 * PaymentConfirm_BindCardActivity with those values plus the bank name, then closes this screen.
 */
package com.calmevan.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmevan.R;
import com.calmevan.activity.PaymentConfirm_BindCardActivity;
import com.calmevan.adapter.bankcard.BankSelectDialogListAdapter;
import com.calmevan.bean.BankInfoBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardDialog extends BaseActivity {
    private static final String TAG = "BankCardDialog";


    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.recycler_bank)
    RecyclerView recycler_bank;

    private List<BankInfoBean> bankList = new ArrayList<>();
    BankSelectDialogListAdapter adapter;

    /**
     * channelId and money are sent to the server and also forwarded when a bank is picked.
     */
    String channelId;
    BankInfoBean currentBankInfo;
    String add_url;
    String is_enable;
    String msg;
    String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_bankcard);
        ButterKnife.bind(this);
        money = getIntent().getStringExtra("money");
        channelId = getIntent().getStringExtra("channelId");
        getBankNameList();

        recycler_bank.setLayoutManager(new LinearLayoutManager(this));

        text_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back text is handled; it closes the screen without choosing a bank.
        switch (view.getId()) {
            case R.id.text_back:
                finish();
                break;
        }
    }

    private void getBankNameList() {
        // Both callbacks dismiss the loading indicator, and onSuccess does so before parsing, so
        // every path ends with it hidden.
        showLoading();

        AjaxParams params = new AjaxParams();
        params.put("op", "GetPayChannelIDBank");
        params.put("payChannelID", channelId);
        params.put("money", money);

        // Sends op GetPayChannelIDBank with the channel id and amount as query parameters.
        http.get("http://www.shop-api.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissLoading();
                LogUtils.d("------------------- " + s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // Any result other than 1 leaves the list empty and no adapter attached. A
                    // body that is not JSON, or that has no result key, is printed and ignored.
                    if (jsonObject.getInt("result") == 1) {

                        // optString gives an empty string for a missing key, so after a successful
                        // response these forwarded values are never null.
                        is_enable = jsonObject.optString("is_enable");
                        add_url = jsonObject.optString("url");
                        msg = jsonObject.optString("msg");

                        JSONArray array = jsonObject.optJSONArray("list");
                        // Each entry becomes a BankInfoBean with only Img and BankName set,
                        // appended in server order.
                        for (int i = 0; i < array.length(); i++) {
                            BankInfoBean bank = new BankInfoBean();
                            bank.setImg(array.optJSONObject(i).optString("Img"));
                            bank.setBankName(array.optJSONObject(i).optString("BankName"));
                            bankList.add(bank);
                        }

                        bindData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                // Only the library's error message is shown; the list stays empty and nothing is
                // retried.
                Tools.showTextToast(context, strMsg);
            }
        });

    }

    private void bindData() {
        // The adapter reads bankList directly, so it shows every bank parsed above.
        adapter = new BankSelectDialogListAdapter(R.layout.item_bank_dialog, bankList);
        adapter.bindToRecyclerView(recycler_bank);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentBankInfo = (BankInfoBean) adapter.getItem(position);

                Intent intent = new Intent(context, PaymentConfirm_BindCardActivity.class);
                intent.putExtra("channelId", channelId);
                intent.putExtra("money", money);
                intent.putExtra("is_enable", is_enable);
                intent.putExtra("add_url", add_url);
                intent.putExtra("msg", msg);
                intent.putExtra("bankName", currentBankInfo.getBankName());
                // Calling finish after starting the next activity removes this screen from the
                // back stack, so going back from the confirmation screen skips the bank list.
                startActivity(intent);
                finish();
            }
        });
    }
}
