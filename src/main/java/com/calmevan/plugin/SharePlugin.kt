/*
 * JavaScript bridge for sharing and for one tab switch. The three share methods take a JSON string
 * from the page, parse it with gSon into a bean, and act only when baseActivity has the expected
 * type. openShareWindow passes the fields to a PageFlowActivity, doShare opens a ShareDialog on
 * MainActivity, and doShareShopping opens the share panel from com.umeng.socialize on
 * MainActivity. goMain takes no data and switches MainActivity to its home tab.
 */
package com.calmevan.plugin

import android.os.Build
import android.text.Html
import android.webkit.JavascriptInterface
import com.calmevan.base.gSon
import com.calmevan.bean.plugin.SharePluginDoShareBean
import com.calmevan.bean.plugin.SharePluginOpenShareWindowBean
import com.calmevan.ui.dialog.ShareDialog
import com.calmevan.ui.home.MainActivity
import com.calmevan.util.ext.logMessage
import com.calmevan.web.PageFlowActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlin.text.isBlank

/**
 * 分享相关的插件
 */
class SharePlugin : BasePlugin() {
    /**
     * 接受js分享的请求
     */
    @JavascriptInterface
    fun openShareWindow(data: String?) {
        // A null or blank payload is logged and stops here, so gSon is never asked to parse empty
        // text.
        if (data == null || data.isBlank()) {
            logMessage("SharePlugin->openShareWindow:传入参数为空")
            return
        }
        val bean = gSon.fromJson(data, SharePluginOpenShareWindowBean::class.java)//解析json
        if (bean != null) {
            // For any other activity type this call does nothing. For PageFlowActivity, a missing
            // title or url becomes "" and a missing isRed becomes 1, while img and detail go
            // through as they are.
            when (baseActivity) {
                is PageFlowActivity -> {
                    baseActivity.doShare(bean.title ?: "", bean.isRed ?: 1, bean.img, bean.detail, bean.url ?: "")
                }
            }
        }
    }

    /**
     * 首页点击分享按钮
     */
    @JavascriptInterface
    fun doShare(data: String?) {
        if (data == null || data.isBlank()) {
            logMessage("SharePlugin->doShare:传入参数为空")
            return
        }
        val bean = gSon.fromJson(data, SharePluginDoShareBean::class.java)//解析json
        if (bean != null) {
            // Only a result of exactly "1" opens the dialog; "0", "" or null do nothing.
            if (bean.result == "1") {
                when (baseActivity) {
                    // A page calls on the WebView's bridge thread; the dialog is built on the UI thread.
                    is MainActivity -> baseActivity.runOnUiThread {
                        // A missing title, remark, img, detail or url becomes "", and product is
                        // passed unchanged.
                        val shareDialog = ShareDialog(baseActivity, bean.title
                                ?: "", bean.remark ?: "", bean.img ?: "", bean.detail
                                ?: "", bean.url ?: "", bean.product)
                        shareDialog.show()
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun goMain() {
        logMessage("SharePlugin-> goMain")
        // Acts only when MainActivity shows the shop or store tab.
        if (baseActivity is MainActivity && (baseActivity.currentTab == MainActivity.TAB_SHOP || baseActivity.currentTab == MainActivity.TAB_STORE)) {
            // The tab switch is posted to the UI thread because the page calls in on the WebView's
            // bridge thread.
            baseActivity.runOnUiThread {
                baseActivity.showHomeTab()
            }
        }
    }

    /**
     * 打开分享的空间
     */
    @JavascriptInterface
    fun doShareShopping(data: String?) {
        if (data == null || data.isBlank()) {
            logMessage("SharePlugin->doShareShopping:传入参数为空")
            return
        }
        val bean = gSon.fromJson(data, SharePluginDoShareBean::class.java)//解析json
        if (bean != null) {
            if (bean.result == "1") {
                //content
                var content = ""
                // detail arrives as HTML and is flattened to plain text for the share card, so
                // "<b>New</b> item" becomes "New item". API 24 (N) and later take the mode flag,
                // and older versions use the deprecated one-argument overload.
                content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(bean.detail, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(bean.detail).toString()
                }
                when (baseActivity) {
                    // Called on the bridge thread; the share panel is opened on the UI thread.
                    is MainActivity -> baseActivity.runOnUiThread {
                        // The thumbnail is built from bean.img, and the web card from url, title
                        // and the flattened content.
                        val thumb = UMImage(baseActivity, bean.img);
                        val web = UMWeb(bean.url, bean.title, content, thumb).run {
                            this
                        }
                        // The panel offers the five platforms listed here. Every callback below is
                        // empty, so the share outcome is not passed back to the page.
                        ShareAction(baseActivity).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .setCallback(object : UMShareListener {
                                    override fun onResult(platform: SHARE_MEDIA) {

                                    }

                                    override fun onCancel(platform: SHARE_MEDIA) {

                                    }

                                    override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {

                                    }

                                    override fun onStart(platform: SHARE_MEDIA) {

                                    }
                                })
                                .open()
                    }
                }
            }
        }
    }
}
