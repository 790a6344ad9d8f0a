/*
 * Lists news titles and opens NewsDetailActivity for a tapped item after marking it read through
 * GlobalVars. getNews fills the shared newsList in one of two ways. If the "newsJson" extra is
 * present, it parses it synchronously, before the adapter is created. Otherwise it sends a network
 * request whose callback appends the entries and notifies the adapter. Both paths map each "list"
 * entry to a NewsBean carrying id, title and time. The adapter wraps this same list instance, so
 * appended items appear after notifyDataSetChanged.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevan.R;
import com.calmevan.adapter.NewsListAdapter;
import com.calmevan.bean.NewsBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.GlobalVars;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：信息列表
 */
public class NewsListActivity extends BaseActivity {


    private NewsListAdapter adapter;
    private ListView lv_news;
    /**
     * Shared by both load paths and the adapter; it is only appended to, never cleared.
     */
    private List<NewsBean> newsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);

        initFakeTitle();
        setTitle("信息列表");

        lv_news = (ListView) findViewById(R.id.lv_news);
        // Runs before the adapter is assigned. The extra path fills the list synchronously, so the
        // adapter sees the items when it is created. The network path calls
        // adapter.notifyDataSetChanged, so its callback must run after the assignment below.
        getNews();
        adapter = new NewsListAdapter(getApplicationContext(), newsList);
        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                //将该信息标记为已读
                String newsId = adapter.getData().get(i).getId();
                // The read flag is written only when it is not already set.
                if (!GlobalVars.getNewsReadOrNoRead(context, newsId)) {
                    GlobalVars.setNewsReadOrNoRead(context, newsId, true);
                }
                startActivity(new Intent(NewsListActivity.this, NewsDetailActivity.class).putExtra("id", newsId));
            }
        });
    }

    private void getNews() {
        String s = getIntent().getStringExtra("newsJson");
        if (!TextUtils.isEmpty(s)) {
            try {
                // The extra must be a JSON object with a "list" array; unlike the network path,
                // "result" is not checked here.
                JSONArray jsonArray = new JSONObject(s).getJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        NewsBean news = new NewsBean();
                        JSONObject newslist = jsonArray.optJSONObject(i);
                        // optString gives "" for a missing key, so beans hold empty strings rather
                        // than null.
                        news.setId(newslist.optString("id"));
                        news.setTitle(newslist.optString("title"));
                        news.setTime(newslist.optString("datetime"));
                        newsList.add(news);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            getNewsByNet();
        }
    }

    /**
     * 获取新闻数据
     */
    private void getNewsByNet() {
        AjaxParams params = new AjaxParams();
        params.put("op", "news");
        // Asks for a single page of up to 60 items; no later pages are requested.
        params.put("pageSize", "60");
        params.put("pageIndex", "1");
        http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getInt("result") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                NewsBean news = new NewsBean();
                                JSONObject newslist = jsonArray.optJSONObject(i);
                                news.setId(newslist.optString("id"));
                                news.setTitle(newslist.optString("title"));
                                news.setTime(newslist.optString("datetime"));
                                newsList.add(news);
                            }
                            // Notifies once after the whole batch. An empty list gets neither a
                            // notify nor a toast.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Tools.showTextToast(NewsListActivity.this, "数据获取失败，可能是网络问题");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
