/*
 * Shows one news item. When the "id" extra is non-empty, onCreate requests that item from the JSON
 * endpoint with op NewsDetails. The callback fills the title, content and time views from the
 * first element of "list" when "result" is 1. It shows a toast when the list is empty or the
 * result is any other value. With no id no request is made and the screen stays blank.
 */
package com.calmevan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：信息详情
 */
public class NewsDetailActivity extends BaseActivity {

    private TextView tv_detail_title;
    private TextView tv_detail_content;
    private TextView tv_detail_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initFakeTitle();
        setTitle("信息详情");

        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
        String id = getIntent().getStringExtra("id");
        // A null or empty id skips the request entirely.
        if (!TextUtils.isEmpty(id)) {
            getNewsDetailByNet(id);
        }

    }


    /**
     * 获取新闻数据
     */
    private void getNewsDetailByNet(String id) {
        AjaxParams params = new AjaxParams();
        params.put("op", "NewsDetails");
        params.put("id", id);
        http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // getInt throws JSONException when "result" is missing or not numeric; the
                    // catch below only logs it, so the user sees no message.
                    if (jsonObject.getInt("result") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject newslist;
                            // Only the first entry is used even if the server returns several.
                            newslist = jsonArray.optJSONObject(0);
                            tv_detail_title.setText(newslist.optString("title"));
                            // The leading spaces indent the first line of the body text.
                            tv_detail_content.setText("      " + newslist.optString("remark"));
                            tv_detail_time.setText(newslist.optString("datetime"));
                        } else {
                            Tools.showTextToast(NewsDetailActivity.this, "数据获取为空");
                        }
                    } else {
                        Tools.showTextToast(NewsDetailActivity.this, "数据获取失败，可能是网络问题");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
