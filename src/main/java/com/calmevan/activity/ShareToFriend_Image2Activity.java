/*
 * Loads the user's privileges from the server, shows up to three of them as tappable text items,
 * and lets the user share an enabled one as a web link through the Umeng share panel. getPrivilege
 * fetches the list and posts each entry to the handler, which fills and tags the matching text
 * item. onClick reads that tag into currentPrivilege and then calls doShare. When the share
 * reports a result, getShareEnd reports it to the server with currentPrivilege's id and, on
 * success, reloads the list so each item's is_enable is refreshed. onActivityResult forwards
 * results to UMShareAPI.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevan.R;
import com.calmevan.bean.PrivilegeBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for context, http, userInfoPreferences, showLoading and dismissLoading,
 * and passes itself as the click listener for all four text items.
 */
public class ShareToFriend_Image2Activity extends BaseActivity {

    @BindView(R.id.text_item_title) TextView text_item_title;
    @BindView(R.id.text_item_1)     TextView text_item_1;
    @BindView(R.id.text_item_2)     TextView text_item_2;
    @BindView(R.id.text_item_3)     TextView text_item_3;

    /**
     * Holds the privilege behind the last tapped item. getShareEnd reads its id only after the
     * share callback, so onClick must set it before calling doShare.
     */
    PrivilegeBean currentPrivilege;
    TextView      currentText_item;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend__image2);
        ButterKnife.bind(this);

        // Only the title gets a listener here. The three items get theirs in the handler, together
        // with their tag, so a tap never casts a missing tag.
        getPrivilege();

        text_item_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.text_item_title:
                // The title acts as a back control and closes the screen.
                finish();
                break;
            case R.id.text_item_1:
                // The tag was set by the handler. is_enable is a string flag: any value other than
                // "1", including the empty string optString gives for a missing key, shows the
                // toast instead of sharing.
                currentPrivilege = (PrivilegeBean) text_item_1.getTag();
                currentText_item = text_item_1;
                if(currentPrivilege.getIs_enable().equals("1")){
                    doShare(currentPrivilege);
                }else{
                    Tools.showTextToast(context, "您已参与过该活动");
                }
                break;
            case R.id.text_item_2:
                currentPrivilege = (PrivilegeBean) text_item_2.getTag();
                currentText_item = text_item_2;
                if(currentPrivilege.getIs_enable().equals("1")){
                    doShare(currentPrivilege);
                }else{
                    Tools.showTextToast(context, "您已参与过该活动");
                }
                break;
            case R.id.text_item_3:
                currentPrivilege = (PrivilegeBean) text_item_3.getTag();
                currentText_item = text_item_3;
                if(currentPrivilege.getIs_enable().equals("1")){
                    doShare(currentPrivilege);
                }else{
                    Tools.showTextToast(context, "您已参与过该活动");
                }
                break;
            default:
                break;
        }
    }

    private void getPrivilege(){
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("op", "GetPrivilege");
        // The user id comes from stored preferences; an empty string is sent when none is stored.
        params.put("user_id", userInfoPreferences.getString("id", ""));
        http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s){
                super.onSuccess(s);
                // The loading shown at the start is dismissed on both the success and failure
                // paths.
                dismissLoading();
                LogUtils.d("------------------- " + s);
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws when result is missing; the catch below then leaves the items
                    // as they were. A result other than 1 is ignored without a message.
                    int result = jsonObject.getInt("result");
                    if(result == 1){
                        JSONArray array = jsonObject.optJSONArray("list");
                        // Each entry is posted with its index as what, so entry i lands in text
                        // item i+1. For example, a list of five posts what 0 to 4, and only 0, 1
                        // and 2 appear; 3 and 4 fall to the handler's default case.
                        for(int i = 0; i < array.length(); i++){
                            PrivilegeBean privilege = new PrivilegeBean();
                            privilege.setId(array.optJSONObject(i).optInt("id"));
                            privilege.setTitle(array.optJSONObject(i).optString("title"));
                            privilege.setRemark(array.optJSONObject(i).optString("remark"));
                            privilege.setImg(array.optJSONObject(i).optString("img"));
                            privilege.setDetail(array.optJSONObject(i).optString("detail"));
                            privilege.setIs_enable(array.optJSONObject(i).optString("is_enable"));
                            privilege.setUrl(array.optJSONObject(i).optString("url"));
                            // The views are not touched here. The update is queued on the handler,
                            // which was created with the activity on the main thread.
                            Message message = handler.obtainMessage();
                            message.what = i;
                            message.obj = privilege;
                            message.sendToTarget();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg){
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                // The failure message from the HTTP layer is shown as given.
                Tools.showTextToast(context, strMsg);
            }
        });
    }

    // msg.what is the privilege's index in the list; only the first three fill a text item
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    PrivilegeBean privilege_1 = (PrivilegeBean) msg.obj;
                    text_item_1.setText(privilege_1.getTitle());
                    text_item_1.setVisibility(View.VISIBLE);
                    text_item_1.setOnClickListener(ShareToFriend_Image2Activity.this);
                    // onClick casts this tag back to a PrivilegeBean, so the tag must always be a
                    // PrivilegeBean.
                    text_item_1.setTag(privilege_1);
                    break;
                case 1:
                    PrivilegeBean privilege_2 = (PrivilegeBean) msg.obj;
                    text_item_2.setText(privilege_2.getTitle());
                    text_item_2.setVisibility(View.VISIBLE);
                    text_item_2.setOnClickListener(ShareToFriend_Image2Activity.this);
                    text_item_2.setTag(privilege_2);
                    break;
                case 2:
                    PrivilegeBean privilege_3 = (PrivilegeBean) msg.obj;
                    text_item_3.setText(privilege_3.getTitle());
                    text_item_3.setVisibility(View.VISIBLE);
                    text_item_3.setOnClickListener(ShareToFriend_Image2Activity.this);
                    text_item_3.setTag(privilege_3);
                    break;
                default:
                    break;
            }
        }
    };

    private void doShare(PrivilegeBean privilege){
        // detail arrives as HTML and is stripped to plain text for the share description. On
        // Android N and later the overload that takes flags is used, because the one-argument form
        // is deprecated there.
        String detail = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            detail = Html.fromHtml(privilege.getDetail(), Html.FROM_HTML_MODE_LEGACY).toString();
        }else{
            detail = Html.fromHtml(privilege.getDetail()).toString();
        }

        // The share is a web link: url is its target, img is loaded as the thumbnail, and the
        // title and stripped detail make up the text.
        UMWeb web = new UMWeb(privilege.getUrl());
        web.setTitle(privilege.getTitle());
        web.setThumb(new UMImage(context, privilege.getImg()));
        web.setDescription(detail);
        // Opens the share panel limited to these five platforms. Only onResult acts, so an error
        // or a cancel never reports anything to the server.
        new ShareAction(ShareToFriend_Image2Activity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA).setCallback(
                new UMShareListener(){
                    @Override
                    public void onStart(SHARE_MEDIA share_media){

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media){
                        // Reports the share for currentPrivilege, which is the privilege doShare
                        // was given.
                        getShareEnd();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable){

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media){

                    }
                }).open();
    }

    /**
     * Tells the server that currentPrivilege was shared. On result 1 it calls getPrivilege again,
     * so the handler re-tags the items with fresh is_enable values. If the server now reports that
     * privilege as disabled, a second tap on the same item shows the toast instead of sharing.
     */
    private void getShareEnd(){
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("op", "GetShareEnd");
        params.put("user_id", userInfoPreferences.getString("id", ""));
        params.put("privilegeId", String.valueOf(currentPrivilege.getId()));
        http.get("http://api.shop.example/json/json.aspx", params,
                new AjaxCallBack<String>(){
                    @Override
                    public void onSuccess(String s){
                        super.onSuccess(s);
                        dismissLoading();
                        LogUtils.d("------------------- " + s);
                        try{
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result");
                            if(result == 1){
                                getPrivilege();
                                Tools.showTextToast(context, "分享成功");
                            }else{
                                Tools.showTextToast(context, "分享失败");
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg){
                        super.onFailure(t, errorNo, strMsg);
                        dismissLoading();
                        Tools.showTextToast(context, strMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back from another app's activity are passed to the share SDK so it can
        // complete the share and fire the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
