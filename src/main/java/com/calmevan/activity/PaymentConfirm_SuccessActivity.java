/*
 * Shows a success screen with customer-service shortcuts and a list of questions fetched from the
 * server. onCreate sends the list request first, then wires the back and contact buttons, and each
 * contact icon opens OnLineServiceDialog with its own channel key. When the server answers with
 * result 1, each entry of contactuslist becomes a QuestionBean in questionList. bindData then
 * attaches the list to the RecyclerView, with a click handler that opens QuestionDetailActivity
 * for the tapped item.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmevan.R;
import com.calmevan.adapter.QuestionlListAdapter;
import com.calmevan.bean.QuestionBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.calmevan.view.OnLineServiceDialog;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirm_SuccessActivity extends BaseActivity {

    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.image_phone)
    ImageView image_phone;
    @BindView(R.id.image_QQ)
    ImageView image_qq;
    @BindView(R.id.image_WX)
    ImageView image_wx;
    @BindView(R.id.recycler_question)
    RecyclerView recycler_question;

    QuestionlListAdapter questionlListAdapter;
    /**
     * Filled only by getQuestionList's success callback, before bindData passes it to the adapter.
     */
    List<QuestionBean> questionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm__success);
        ButterKnife.bind(this);

        getQuestionList();

        text_back.setOnClickListener(this);
        image_phone.setOnClickListener(this);
        image_qq.setOnClickListener(this);
        image_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.image_phone://客服--电话
                // The three icons pass the keys "Phone", "QQ" and "Wechat" to OnLineServiceDialog.
                new OnLineServiceDialog(this, "Phone").show();
                break;
            case R.id.image_QQ://客服--QQ
                new OnLineServiceDialog(this, "QQ").show();
                break;
            case R.id.image_WX://客服--微信
                new OnLineServiceDialog(this, "Wechat").show();
                break;
        }
    }

    private void getQuestionList() {
        // Sends op=GetContactus as a query parameter. On failure only a toast with the error text
        // appears and the list is never bound.
        AjaxParams params = new AjaxParams();
        params.put("op", "GetContactus");
        http.get("http://www.shop-service.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.d("------------------- " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A result other than 1 is ignored without notice, and a missing or
                    // non-numeric result is caught as a JSONException. In both cases bindData is
                    // not called, so the RecyclerView gets no adapter.
                    if (jsonObject.getInt("result") == 1) {
                        JSONArray array = jsonObject.optJSONArray("contactuslist");
                        // The array != null test in the loop condition makes a missing
                        // contactuslist give zero items, and bindData still runs to show an empty
                        // list. Example: two entries give two QuestionBeans, each with id, title
                        // and content, using 0 or "" when a key is absent.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            QuestionBean question = new QuestionBean();
                            question.setId(array.optJSONObject(i).optInt("id"));
                            question.setContent(array.optJSONObject(i).optString("content"));
                            question.setTitle(array.optJSONObject(i).optString("title"));
                            questionList.add(question);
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
                Tools.showTextToast(context, strMsg);
            }
        });

    }

    /**
     * Sets a vertical linear layout and binds the adapter over questionList with the item_question
     * row layout. A tap opens QuestionDetailActivity with the tapped QuestionBean as the
     * "question" extra.
     */
    private void bindData() {
        recycler_question.setLayoutManager(
                new LinearLayoutManager(context));
        questionlListAdapter = new QuestionlListAdapter(R.layout.item_question, questionList);
        questionlListAdapter.bindToRecyclerView(recycler_question);
        //点击事件
        questionlListAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // putExtra accepts the bean only because QuestionBean is Serializable or
                        // Parcelable.
                        QuestionBean questionBean = (QuestionBean) adapter.getItem(position);
                        startActivity(new Intent(context, QuestionDetailActivity.class)
                                .putExtra("question", questionBean));
                    }
                });

    }


}
