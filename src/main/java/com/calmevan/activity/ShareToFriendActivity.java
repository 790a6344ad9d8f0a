/*
 * Fetches a list of invitation materials and fills up to four fixed image-and-title slots.
 * getInvitaion, started in onCreate, turns each list entry into a ShareBean and posts it to
 * handler with the entry's id as the message code. An entry whose id is 1 to 4 fills the slot with
 * that number, and the switch ignores any other id. A slot's image becomes visible and clickable
 * only once its data has arrived, and onClick then opens the screen tied to that image.
 */
package com.calmevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmevan.R;
import com.calmevan.bean.ShareBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToFriendActivity extends BaseActivity {


    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.text_1)
    TextView text_1;

    @BindView(R.id.image_1)
    ImageView img_1;

    @BindView(R.id.text_2)
    TextView text_2;

    @BindView(R.id.image_2)
    ImageView img_2;

    @BindView(R.id.text_3)
    TextView text_3;

    @BindView(R.id.image_3)
    ImageView img_3;

    @BindView(R.id.text_4)
    TextView text_4;

    @BindView(R.id.image_4)
    ImageView img_4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend);
        ButterKnife.bind(this);
        getInvitaion();

        // Only the back control gets a listener here; the image listeners are attached in handler
        // as each slot is filled.
        text_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;

            // Reachable only after handler has set this image's listener, so a click always
            // follows a loaded entry.
            case R.id.image_1:
                intent.setClass(context, InviteNewBusinessActivity.class);
                startActivity(intent);
                break;

            case R.id.image_2:
                intent.setClass(context, ShareToFriend_Image2Activity.class);
                startActivity(intent);
                break;

            case R.id.image_3:
                intent.setClass(context, ShareToFriend_Image3Activity.class);
                startActivity(intent);
                break;

            case R.id.image_4:
                intent.setClass(context, ShareToFriend_Image4Activity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main looper. The cases differ only in the target views and the placeholder drawable. If two
     * entries share an id, the later one overwrites that slot's image and title.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShareBean bean;
            switch (msg.what) {
                case 1:

                    bean = (ShareBean) msg.obj;

                    // skipMemoryCache(true) makes each load bypass the in-memory cache, while
                    // DiskCacheStrategy.ALL stores both the source and the resized image on disk;
                    // the placeholder shows until the download finishes.
                    Glide.with((Context) context)
                            .load(bean.getImg())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().centerCrop()
                            .placeholder(R.drawable.pic_yqhy_tgzq)
                            .into(img_1);

                    text_1.setText(bean.getTitle());
                    img_1.setVisibility(View.VISIBLE);
                    img_1.setOnClickListener(ShareToFriendActivity.this);

                    break;

                case 2:
                    bean = (ShareBean) msg.obj;

                    Glide.with((Context) context)
                            .load(bean.getImg())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().centerCrop()
                            .placeholder(R.drawable.pic_yqhy_tqtc)
                            .into(img_2);

                    text_2.setText(bean.getTitle());

                    img_2.setVisibility(View.VISIBLE);
                    img_2.setOnClickListener(ShareToFriendActivity.this);

                    break;

                case 3:
                    bean = (ShareBean) msg.obj;

                    Glide.with((Context) context)
                            .load(bean.getImg())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().centerCrop()
                            .placeholder(R.drawable.pic_yqhy_tgwa)
                            .into(img_3);

                    text_3.setText(bean.getTitle());

                    img_3.setVisibility(View.VISIBLE);
                    img_3.setOnClickListener(ShareToFriendActivity.this);

                    break;


                case 4:
                    bean = (ShareBean) msg.obj;

                    Glide.with((Context) context)
                            .load(bean.getImg())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().centerCrop()
                            .placeholder(R.drawable.pic_yqhy_dymg)
                            .into(img_4);

                    text_4.setText(bean.getTitle());

                    img_4.setVisibility(View.VISIBLE);
                    img_4.setOnClickListener(ShareToFriendActivity.this);

                    break;
            }

        }
    };

    // 提取邀请好友素材列表
    private void getInvitaion() {
        // The loading indicator is dismissed on both success and failure, before any parsing.
        showLoading();
        AjaxParams params = new AjaxParams();
        // "op" selects the operation on the shared JSON endpoint, and "user_id" comes from the
        // stored "id" preference, empty when that is absent.
        params.put("op", "GetInvitaion");
        params.put("user_id", userInfoPreferences.getString("id", ""));

        http.get("http://www.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissLoading();
                LogUtils.d("------------------- " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-numeric "result" throws JSONException, and the catch below
                    // only prints the stack trace. Any result other than 1 leaves all four slots
                    // hidden, with no message to the user.
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        JSONArray array = jsonObject.optJSONArray("list");
                        // The null test in the loop condition covers a missing or non-array
                        // "list", and the loop then runs zero times.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // Entries that are not objects are skipped.
                            if (array.optJSONObject(i) == null) continue;
                            ShareBean bean = new ShareBean();
                            // optInt yields 0 when "id" is missing, and no case in handler matches
                            // 0, so that entry is dropped.
                            bean.setId(array.optJSONObject(i).optInt("id"));
                            bean.setTitle(array.optJSONObject(i).optString("title"));
                            bean.setRemark(array.optJSONObject(i).optString("remark"));
                            bean.setImg(array.optJSONObject(i).optString("img"));

                            // Queues the bean for handler so that the views are touched on the
                            // handler's looper after this loop has finished.
                            Message msg = handler.obtainMessage();
                            msg.what = bean.getId();
                            msg.obj = bean;
                            msg.sendToTarget();

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                Tools.showTextToast(context, strMsg);
            }
        });
    }
}
