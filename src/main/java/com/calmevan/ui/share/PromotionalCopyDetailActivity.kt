/*
 * Shows one promotional copy passed in through the intent, with its title, author, image and HTML
 * detail, and lets the user share it. onCreate reads the GetGeneralizeBean under COPY_KEY, fills
 * the views, and binds the toolbar's right label to shareCopy. shareCopy adds the current user
 * name to the copy's URL and flattens the detail to plain text for the description. It then opens
 * a share panel for five platforms. onActivityResult forwards activity results to UMShareAPI so
 * the share SDK can call ShareResultListener.
 */
package com.calmevan.ui.share

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.share.GetGeneralizeBean
import com.calmevan.user.userInfo
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_promotional_copy_detail.*

class PromotionalCopyDetailActivity : BaseActivity() {
    // Read when the activity is constructed and nullable. If there is no user, concatenation
    // writes "null" as the user_name value.
    private val userBean = userInfo.getUserInfo()
    // Set at the start of onCreate; shareCopy is only reachable after that through the toolbar.
    private lateinit var copy: GetGeneralizeBean

    companion object {
        /**
         * Intent extra key; the value must be a GetGeneralizeBean or the cast in onCreate fails.
         */
        const val COPY_KEY = "copy"
    }

    private fun shareCopy() {
        val shareContent: String
        // API 24 and up take a mode flag, here FROM_HTML_MODE_LEGACY. The result is flattened to
        // plain text for the share description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareContent = Html.fromHtml(copy.detail, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            shareContent = Html.fromHtml(copy.detail).toString()
        }
        // The user name is appended with "&", e.g. url "x?id=5" and user "abc" give
        // "x?id=5&user_name=abc".
        ShareAction(this)
                .withMedia(UMWeb(copy.url + "&user_name=" + userBean?.userName, copy.title, shareContent, UMImage(this, copy.img)))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(ShareResultListener())
                .open()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the share SDK would not receive results from platform screens
        // that return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // The success toast is the only feedback; error, cancel and start callbacks are left empty.
    class ShareResultListener : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.show("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {

        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotional_copy_detail)
        // Throws if the extra is missing or of another type.
        copy = intent.getSerializableExtra(COPY_KEY) as GetGeneralizeBean
        // The title is left empty; the right-hand label "分享" starts sharing.
        generalize_toolbar.setTitle("")
        generalize_toolbar.rightTitle = "分享"
        generalize_toolbar.setOnRightClickListener {
            shareCopy()
        }
        generalize_toolbar.setOnBackClickListener { onBackPressedSupport() }
        text_title?.let {
            it.text = copy.title
        }
        // Prefixes the author label, e.g. username "abc" shows "作者：abc".
        text_userName?.let { it.text = "作者：${copy.username}" }
        image_img?.let { it.loadImageUrl(copy.img) }
        // Displayed as styled text; only the share description is reduced to a plain string.
        text_detail?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(copy.detail, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(copy.detail)
        }
    }
}
