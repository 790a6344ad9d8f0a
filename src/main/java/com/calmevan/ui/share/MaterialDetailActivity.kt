/*
 * Shows one promotional material passed in through the intent and lets the user share it as a web
 * link. onCreate reads the GetMaterialsBean under MATERIAL_KEY and fills the title, image and
 * HTML-rendered detail. It also binds the toolbar's right label to shareMaterial. shareMaterial
 * adds the user name to the material URL, uses the detail as plain text for the description, and
 * opens the share panel. onActivityResult forwards results to UMShareAPI so ShareResultListener
 * gets its callbacks.
 */
package com.calmevan.ui.share

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.share.GetMaterialsBean
import com.calmevan.user.userInfo
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_material_detail.*

class MaterialDetailActivity : BaseActivity() {
    // Read once when the activity is constructed and may be null. String concatenation then puts
    // the text "null" in as user_name.
    private val userBean = userInfo.getUserInfo()
    // Assigned in onCreate, before any toolbar click can reach shareMaterial.
    private lateinit var material: GetMaterialsBean

    companion object {
        /**
         * Callers must put a GetMaterialsBean under this key, otherwise the cast in onCreate
         * throws.
         */
        const val MATERIAL_KEY = "material"
    }

    private fun shareMaterial() {
        val shareContent: String
        // From API 24 the flags overload is used, with FROM_HTML_MODE_LEGACY. toString() drops the
        // markup so the share text is plain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareContent = Html.fromHtml(material.detail, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            shareContent = Html.fromHtml(material.detail).toString()
        }
        // The user name is joined with "&", e.g. url "x?id=5" and user "abc" give
        // "x?id=5&user_name=abc". The image comes from the material's img.
        ShareAction(this)
                .withMedia(UMWeb(material.url + "&user_name=" + userBean?.userName, material.title, shareContent, UMImage(this, material.img)))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(ShareResultListener())
                .open()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Only a successful share gives feedback, a toast; error, cancel and start do nothing.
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
        setContentView(R.layout.activity_material_detail)
        // A missing or wrong-typed extra makes this cast throw, so the screen can't open without a
        // material.
        material = intent.getSerializableExtra(MATERIAL_KEY) as GetMaterialsBean
        material_toolbar.setTitle("推广素材")
        material_toolbar.rightTitle = "分享"
        material_toolbar.setOnBackClickListener { onBackPressedSupport() }
        material_toolbar.setOnRightClickListener {
            shareMaterial()
        }
        // The `?.` calls skip any of these views that the layout lacks.
        text_title?.let { it.text = material.title }
        image_img?.let { it.loadImageUrl(material.img) }
        // Here the detail stays as styled Spanned text, unlike the plain string used for the share
        // description.
        text_detail?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(material.detail, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(material.detail)
        }
    }
}
