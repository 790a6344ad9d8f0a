/*
 * Shows a grid of nine finance-service tiles filled from a server list and opens a web page when a
 * filled tile is tapped. onCreate binds the views, registers the activity as click listener on all
 * nine containers, then calls getData. getData fills tile n from list entry n-1 with an image, a
 * title and a url. The url is kept as the container's tag. onClick later reads the title text and
 * that tag back from the tapped tile, so a tile only navigates after its data has arrived.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevan.R;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.GlideUtils;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceServiceActivity extends BaseActivity {
    /**
     * Each tile n is a clickable container con_n with an image image_n and a label text_n; the
     * three views share the same number.
     */
    @BindView(R.id.con_1)
    ConstraintLayout con_1;
    @BindView(R.id.con_2)
    ConstraintLayout con_2;
    @BindView(R.id.con_3)
    ConstraintLayout con_3;
    @BindView(R.id.con_4)
    ConstraintLayout con_4;
    @BindView(R.id.con_5)
    ConstraintLayout con_5;
    @BindView(R.id.con_6)
    ConstraintLayout con_6;
    @BindView(R.id.con_7)
    ConstraintLayout con_7;
    @BindView(R.id.con_8)
    ConstraintLayout con_8;
    @BindView(R.id.con_9)
    ConstraintLayout con_9;
    @BindView(R.id.image_1)
    ImageView image_1;
    @BindView(R.id.image_2)
    ImageView image_2;
    @BindView(R.id.image_3)
    ImageView image_3;
    @BindView(R.id.image_4)
    ImageView image_4;
    @BindView(R.id.image_5)
    ImageView image_5;
    @BindView(R.id.image_6)
    ImageView image_6;
    @BindView(R.id.image_7)
    ImageView image_7;
    @BindView(R.id.image_8)
    ImageView image_8;
    @BindView(R.id.image_9)
    ImageView image_9;
    @BindView(R.id.text_1)
    TextView text_1;
    @BindView(R.id.text_2)
    TextView text_2;
    @BindView(R.id.text_3)
    TextView text_3;
    @BindView(R.id.text_4)
    TextView text_4;
    @BindView(R.id.text_5)
    TextView text_5;
    @BindView(R.id.text_6)
    TextView text_6;
    @BindView(R.id.text_7)
    TextView text_7;
    @BindView(R.id.text_8)
    TextView text_8;
    @BindView(R.id.text_9)
    TextView text_9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_service);
        // Binding must follow setContentView, since the lookups search the views that call has
        // just inflated and throw if a view is absent.
        ButterKnife.bind(this);
        initFakeTitle();
        setTitle("金融服务");
        // All nine containers share one listener, and onClick tells them apart by view id.
        con_1.setOnClickListener(this);
        con_2.setOnClickListener(this);
        con_3.setOnClickListener(this);
        con_4.setOnClickListener(this);
        con_5.setOnClickListener(this);
        con_6.setOnClickListener(this);
        con_7.setOnClickListener(this);
        con_8.setOnClickListener(this);
        con_9.setOnClickListener(this);
        // getData runs last so every field it touches in its callbacks is already bound.
        getData();
    }

    private void getData() {
        // The loading indicator shown here is dismissed in both callbacks, on success and on
        // failure.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("op", "GetFinanceService");
        http.get("http://www.shop-api.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The indicator is dismissed before parsing, so it also closes when the body turns
                // out to be malformed.
                dismissLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    // getInt throws JSONException if "result" is absent or not a number, which
                    // lands in the catch below. Any value other than 1 shows the failure toast and
                    // leaves the tiles as they are.
                    if (jsonObject.getInt("result") == 1) {
                        JSONArray list = jsonObject.optJSONArray("list");
                        // A missing or non-array "list" gives null here and shows the no-data
                        // toast. An empty array shows no toast and changes no tile.
                        if (list!=null) {
                        JSONObject ajson;
                        for (int i=0;i<list.length();i++) {
                                ajson=  list.optJSONObject(i);
                                // optString returns an empty string for an absent key, so an entry
                                // with no url leaves an empty tag, which onClick treats as not
                                // clickable.
                                final String url = ajson.optString("url");
                                final String title = ajson.optString("title");
                                final String img = ajson.optString("img");
                                // The list position picks the tile. A list of 12 entries fills
                                // tiles 1 to 9, and indices 9 to 11 match no case and are ignored.
                                // A list of 4 fills tiles 1 to 4 and leaves tiles 5 to 9 as the
                                // layout set them.
                                switch (i) {
                                    case 0:
                                        GlideUtils.display(FinanceServiceActivity.this,image_1,img);
                                        text_1.setText(title);
                                        // Storing the url as the container's tag lets onClick find
                                        // it from the tapped view alone, without keeping the list.
                                        con_1.setTag(url);
                                        break;
                                    case 1:
                                        GlideUtils.display(FinanceServiceActivity.this,image_2,img);
                                        text_2.setText(title);
                                        con_2.setTag(url);
                                        break;
                                    case 2:
                                        GlideUtils.display(FinanceServiceActivity.this,image_3,img);
                                        text_3.setText(title);
                                        con_3.setTag(url);
                                        break;
                                    case 3:
                                        GlideUtils.display(FinanceServiceActivity.this,image_4,img);
                                        text_4.setText(title);
                                        con_4.setTag(url);
                                        break;
                                    case 4:
                                        GlideUtils.display(FinanceServiceActivity.this,image_5,img);
                                        text_5.setText(title);
                                        con_5.setTag(url);
                                        break;
                                    case 5:
                                        GlideUtils.display(FinanceServiceActivity.this,image_6,img);
                                        text_6.setText(title);
                                        con_6.setTag(url);
                                        break;
                                    case 6:
                                        GlideUtils.display(FinanceServiceActivity.this,image_7,img);
                                        text_7.setText(title);
                                        con_7.setTag(url);
                                        break;
                                    case 7:
                                        GlideUtils.display(FinanceServiceActivity.this,image_8,img);
                                        text_8.setText(title);
                                        con_8.setTag(url);
                                        break;
                                    case 8:
                                        GlideUtils.display(FinanceServiceActivity.this,image_9,img);
                                        text_9.setText(title);
                                        con_9.setTag(url);
                                        break;

                                }
                            }
                        } else {
                            Tools.showTextToast(FinanceServiceActivity.this, "没有数据了！");
                        }
                    } else
                        Tools.showTextToast(FinanceServiceActivity.this, "数据获取失败，可能是网络问题");

                } catch (JSONException e) {
                    // Only the body parse and the result read can throw here, and both come before
                    // any tile is filled, so on this path the tiles stay unchanged and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only closes the indicator; no message is shown and the tiles
                // keep their layout content.
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case checks its own tile's label and tag. It opens WebActivity with the label as
        // "title" and the tag as "url" only when both are non-empty. For example, a tile titled
        // "A" whose entry had no url does nothing when tapped.
        switch (v.getId()) {
            case R.id.con_1:
                if (!TextUtils.isEmpty(text_1.getText()) && !TextUtils.isEmpty(con_1.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_1.getText()).putExtra("url", con_1.getTag().toString()));
                }
                break;
            case R.id.con_2:
                if (!TextUtils.isEmpty(text_2.getText()) && !TextUtils.isEmpty(con_2.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_2.getText()).putExtra("url", con_2.getTag().toString()));
                }
                break;
            case R.id.con_3:
                if (!TextUtils.isEmpty(text_3.getText()) && !TextUtils.isEmpty(con_3.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_3.getText()).putExtra("url", con_3.getTag().toString()));
                }
                break;
            case R.id.con_4:
                if (!TextUtils.isEmpty(text_4.getText()) && !TextUtils.isEmpty(con_4.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_4.getText()).putExtra("url", con_4.getTag().toString()));
                }
                break;
            case R.id.con_5:
                if (!TextUtils.isEmpty(text_5.getText()) && !TextUtils.isEmpty(con_5.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_5.getText()).putExtra("url", con_5.getTag().toString()));
                }
                break;
            case R.id.con_6:
                if (!TextUtils.isEmpty(text_6.getText()) && !TextUtils.isEmpty(con_6.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_6.getText()).putExtra("url", con_6.getTag().toString()));
                }
                break;
            case R.id.con_7:
                if (!TextUtils.isEmpty(text_7.getText()) && !TextUtils.isEmpty(con_7.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_7.getText()).putExtra("url", con_7.getTag().toString()));
                }
                break;
            case R.id.con_8:
                if (!TextUtils.isEmpty(text_8.getText()) && !TextUtils.isEmpty(con_8.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_8.getText()).putExtra("url", con_8.getTag().toString()));
                }
                break;
            case R.id.con_9:
                if (!TextUtils.isEmpty(text_9.getText()) && !TextUtils.isEmpty(con_9.getTag().toString())) {
                    startActivity(new Intent(this, WebActivity.class).putExtra("title", text_9.getText()).putExtra("url", con_9.getTag().toString()));
                }
                break;
            // Clicks from any other view that uses this listener are ignored.
            default:
                break;
        }
    }
}
