/*
 * Shows a share sheet that sends one web link (url, title, the HTML-stripped content and a
 * thumbnail built from image) to a chosen platform through the Umeng ShareAction builder, copies
 * the link to the clipboard, or starts ShoppingMallShareQRCodeDialog for a product. The init block
 * styles and sizes the window, then wires each button to this dialog as its single click listener.
 * onClick then dispatches on the tapped view's id. The optional product decides whether the
 * QR-code entry and its two text lines are filled in and clickable.
 */
package com.calmevan.ui.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.app.AppCompatDialog
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.plugin.ProductBean
import com.hjq.toast.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * All constructor values are read-only, and the same url, title, content and image feed every
 * platform case; a null product switches off the QR-code path.
 */
class ShareDialog(
    private val activity: Activity,
    private val title: String,
    private val subtitle: String,
    private val image: String,
    private val content: String,
    private val url: String,
    private val product: ProductBean?
) : AppCompatDialog(activity), View.OnClickListener {

    init {
        setTitle(null)
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(R.drawable.corner_bank_white)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        // The layout is inflated with no parent, so the window size set below governs the dialog
        // rather than the root's own layout params.
        this.setContentView(layoutInflater.inflate(R.layout.dialog_shoppingmall_share, null))
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        // Integer division keeps five-sixths of the width, e.g. 1080 − 1080/6 = 1080 − 180 = 900
        // px; the height below keeps two-thirds, e.g. 1920 − 640 = 1280 px.
        params.width = (dm.widthPixels - dm.widthPixels / 6)
        params.height = (dm.heightPixels - dm.heightPixels / 3)
        // Assigning the attributes back is what applies the new size to the window.
        window.attributes = params
        if (null == product) {
            // INVISIBLE rather than GONE keeps the entry's space so the other buttons stay in
            // place; no click listener is attached, so it cannot be tapped.
            findViewById<LinearLayout>(R.id.li_share_qrcode)!!.visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.li_share_qrcode)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.li_share_qrcode)!!.setOnClickListener(this)
            findViewById<TextView>(R.id.text_shoppingmall_share_money1)!!.text = "分享赚${product.SharePrice}元"
            // API 24 (N) and later take a flags argument, older versions only the one-argument
            // form; toString drops all markup, leaving plain text for the TextView.
            val shareText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(product.ShareContent, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(product.ShareContent).toString()
            }
            findViewById<TextView>(R.id.text_shoppingmall_share_money2)!!.text = shareText
        }
        findViewById<ImageView/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/>(R.id.text_shoppingmall_share_close)!!.setOnClickListener(
            this
        )
        findViewById<LinearLayout/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/>(R.id.li_share_friend)!!.setOnClickListener(
            this
        )
        // The share, copy and close buttons all route to onClick below; the QR entry was wired
        // above only when product exists.
        findViewById<LinearLayout>(R.id.li_share_weiChat)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_qqZong)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_qq)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_weibo)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_url)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The description is rebuilt from the HTML content on every click, including close and
        // copy, and is plain text because toString removes the markup.
        val shareTextcontent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(content).toString()
        }
        when (v.id) {
            R.id.text_shoppingmall_share_close -> {
                this.dismiss()
            }
            // Each platform case builds the same UMWeb (link url, title, stripped text, thumbnail
            // from image) and differs only in the SHARE_MEDIA target passed before share().
            R.id.li_share_friend -> {
                ShareAction(activity)
                    .withMedia(
                        UMWeb(
                            url,
                            title,
                            shareTextcontent,
                            UMImage(activity, image)
                        )
                    )
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .share()
            }
            // Same media as above, sent to SHARE_MEDIA.WEIXIN instead of WEIXIN_CIRCLE.
            R.id.li_share_weiChat -> {
                ShareAction(activity)
                    .withMedia(
                        UMWeb(
                            url,
                            title,
                            shareTextcontent,
                            UMImage(activity, image)
                        )
                    )
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share()
            }
            R.id.li_share_qqZong -> {
                ShareAction(activity)
                    .withMedia(
                        UMWeb(
                            url,
                            title,
                            shareTextcontent,
                            UMImage(activity, image)
                        )
                    )
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .share()
            }
            R.id.li_share_qq -> {
                ShareAction(activity)
                    .withMedia(
                        UMWeb(
                            url,
                            title,
                            shareTextcontent,
                            UMImage(activity, image)
                        )
                    )
                    .setPlatform(SHARE_MEDIA.QQ)
                    .share()
            }
            // SINA is the Umeng identifier for Weibo.
            R.id.li_share_weibo -> {
                ShareAction(activity)
                    .withMedia(
                        UMWeb(
                            url,
                            title,
                            shareTextcontent,
                            UMImage(activity, image)
                        )
                    )
                    .setPlatform(SHARE_MEDIA.SINA)
                    .share()
            }
            // Only the url is copied, as plain text; the label is just metadata of the clip, and
            // the dialog stays open afterwards.
            R.id.li_share_url -> {
                //获取剪贴板管理器：
                val cm: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData: ClipData = ClipData.newPlainText("Label", url)
                // 将ClipData内容放到系统剪贴板里。
                cm.primaryClip = mClipData
                // The toast confirms the copy, since nothing else on screen changes.
                ToastUtils.show("链接已复制到剪切板")
            }
            R.id.li_share_qrcode -> {
                // The listener is attached only when product is set, and this check also lets
                // Kotlin smart-cast product for putExtra.
                if (null != product){//二维码分享
                    // The sheet is dismissed first so it is not left open behind the next screen.
                    this.dismiss()
                    // The product is handed on under the extra key "product".
                    activity.startActivity(
                        Intent(
                            activity,
                            ShoppingMallShareQRCodeDialog::class.java
                        ).putExtra("product", product)
                    )
                }
            }
        }
    }

}
