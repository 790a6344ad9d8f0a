/*
 * Builds a referral link from the stored user name and shares it as a web card through the Umeng
 * share panel, which opens when the bottom view is tapped. When sharing starts, a red-bag dialog
 * is created, and its click opens MyIncomeActivity. A successful result only sets a flag, and the
 * dialog is actually shown on the next onResume. Activity results are passed to UMShareAPI so the
 * share SDK can finish its callbacks after the target app returns.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.calmevan.R;
import com.calmevan.redbag.IRedBagClickListener;
import com.calmevan.redbag.RedBagDialogFragment;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 描述：邀请好友
 */

public class InviteNewBusinessActivity extends BaseActivity {

    /**
     * Share link; onCreate fills it in, and onClick reads it when the share panel opens.
     */
    private String url = "";
    RedBagDialogFragment fragment;
    /**
     * Set by onResult and cleared by onResume, so the dialog waits until the activity is in the
     * foreground again.
     */
    boolean  isOpenDialog =false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_new_business);
        initFakeTitle();
        findViewById(R.id.v_bottom).setOnClickListener(this);
        setTitle("邀请好友");
        String TelPhone = userInfoPreferences.getString("user_name","");
        // If no user_name is stored, the query value is empty and the link ends with "TelPhone=".
        url = "http://www.register-site.example/Register.aspx?TelPhone="+TelPhone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_bottom:
                if(url == null) {
                    Tools.showTextToast(context, "获取分享链接中……");
                    return;
                }
                ShareAction  shareAction= new ShareAction(this);
                // The launcher icon is looked up by name at share time and decoded into the card's
                // thumbnail.
                shareAction.withMedia( new UMWeb(url,"优品 这家店不错哦，赶快分享给朋友吧！","助你轻松建网店，安全来收款，收益立刻享！"
                        ,new UMImage(context, BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("ic_launcher","drawable",getPackageName())))))
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                // A new dialog replaces the previous one on each share. onResume
                                // depends on onStart having run before onResult, or fragment is
                                // still null.
                                fragment = RedBagDialogFragment.newInstance();
                                fragment.setRedBagClickListener(new IRedBagClickListener() {
                                    @Override
                                    public void onClick() {
                                        startActivity(new Intent(InviteNewBusinessActivity.this,MyIncomeActivity.class));
                                    }
                                });
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Showing a fragment dialog while the activity may be paused
                                // behind the share target risks a state-loss failure, so this only
                                // records success.
                                isOpenDialog =true;
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        })
                        .open();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOpenDialog){
            // Cleared before showing, so each successful share shows the dialog once.
            isOpenDialog = false;
            fragment.show(getSupportFragmentManager(), "RedBagDialogFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, shares that return through an activity result may never reach the
        // listener's onResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
