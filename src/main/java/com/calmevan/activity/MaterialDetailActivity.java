/*
 * Shows one material item passed in as a serialized MaterialBean under the "material" extra, with
 * its title, a center-cropped image and HTML detail text, and lets the user share it or go back.
 * onCreate binds the views, makes this activity the click listener for the back text and share
 * icon, and fills the views only when the extra is present. doShare turns the HTML detail into
 * plain text and hands a link, title, text and image to the Umeng share panel. onActivityResult
 * passes activity results on to UMShareAPI so the share flow can reach its listener.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmevan.R;
import com.calmevan.bean.MaterialBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MaterialDetailActivity extends BaseActivity {
    /**
     * Set from the intent in onCreate; doShare reads it without a null check, so sharing relies on
     * the extra having been supplied.
     */
    MaterialBean material;
    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.image_img)
    ImageView image_img;
    @BindView(R.id.text_detail)
    TextView text_detail;
    @BindView(R.id.image_share)
    ImageView image_share;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_material_detail);
        // Must come after setContentView so the @BindView fields resolve; the listener calls below
        // depend on those fields.
        ButterKnife.bind(this);

        text_back.setOnClickListener(this);
        image_share.setOnClickListener(this);

        material = (MaterialBean) getIntent().getSerializableExtra("material");
        if (material != null) {
            text_title.setText(material.getTitle());

            // skipMemoryCache(true) together with DiskCacheStrategy.ALL keeps the image out of
            // memory but stores it on disk.
            Glide.with(context).load(material.getImg()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(image_img);
            text_detail.setText(Html.fromHtml(material.getDetail()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_share: //分享
                doShare();
                break;

            case R.id.text_back: //返回
                finish();
                break;
        }
    }

    /**
     * 分享
     */
    private void doShare() {
        String content;
        // API 24 and later take the flag overload; older releases only have the one-argument form,
        // and both yield the same plain text for the share description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content = Html.fromHtml(material.getDetail(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            content = Html.fromHtml(material.getDetail()).toString();
        }
        // The link appends "&user_name=" plus the stored user name ("" when none is stored) to the
        // material URL, so that URL is expected to already carry a query, e.g. "page?id=5" with
        // name "amy" becomes "page?id=5&user_name=amy".
        new ShareAction(this)
                .withMedia(new UMWeb(material.getUrl() + "&user_name=" + userInfoPreferences.getString("user_name", ""), material.getTitle(), content, new UMImage(context, material.getImg())))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Tools.showTextToast(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets UMShareAPI deliver the result from the target platform back to the share
        // listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
