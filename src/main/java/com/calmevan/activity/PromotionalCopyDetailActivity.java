/*
 * Shows one promotional copy passed in the intent under "copy" as a title, an author line, an
 * image and an HTML body, and lets the user share it as a web link through the Umeng share panel.
 * onCreate binds the views, routes taps on text_back and image_share to onClick, and fills the
 * views from the copy field. doShare reads that same field, so sharing expects the extra to have
 * been present. onActivityResult passes activity results on to UMShareAPI so that the share
 * listener is called back.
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
import com.calmevan.bean.PromotionalCopyBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class PromotionalCopyDetailActivity extends BaseActivity {

    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.text_userName)
    TextView text_userName;
    @BindView(R.id.image_img)
    ImageView image_img;
    @BindView(R.id.text_detail)
    TextView text_detail;
    @BindView(R.id.image_share)
    ImageView image_share;


    /**
     * Set once from the intent extra. It stays null when no "copy" extra was passed, and the views
     * then keep their layout defaults.
     */
    PromotionalCopyBean copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotional_copy_detail);
        ButterKnife.bind(this);
        // The activity itself is the click listener, and onClick tells the two views apart by id.
        text_back.setOnClickListener(this);
        image_share.setOnClickListener(this);

        copy = (PromotionalCopyBean) getIntent().getSerializableExtra("copy");

        if (copy != null) {
            text_title.setText(copy.getTitle());
            text_userName.setText("作者：" + copy.getUsername());
            // Skips the memory cache but caches everything on disk, so each display loads the
            // image from the disk cache or the network rather than from memory.
            Glide.with(context)
                .load(copy.getImg())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(image_img);
            // The body is rendered as HTML, so tags become styled text instead of appearing
            // literally.
            text_detail.setText(Html.fromHtml(copy.getDetail()));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.image_share:
                doShare();
                break;
        }
    }


    /**
     * Turns the HTML detail into plain text for the share description by converting it to spans
     * and calling toString, which drops the markup. From API 24 the overload with a mode flag is
     * used, because the one-argument form is deprecated there.
     */
    private void doShare() {

        String content;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content = Html.fromHtml(copy.getDetail(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            content = Html.fromHtml(copy.getDetail()).toString();
        }

        // The link is the copy's URL with "&user_name=" and the stored user name appended, so it
        // expects the URL to already carry a query string. If no name is stored, nothing follows
        // the equals sign.
        new ShareAction(this)
            .withMedia(new UMWeb(copy.getUrl() + "&user_name=" + userInfoPreferences.getString("user_name", ""), copy.getTitle(), content, new UMImage(context, copy.getImg())))
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
            .setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // Only a successful share gives feedback; the start, error and cancel
                    // callbacks do nothing.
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
        // Without this forwarding, platforms that return through an activity result never reach
        // the UMShareListener above.
        super.onActivityResult(requestCode, resultCode, data);
            /*和第三方一样要加 umeng的回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
