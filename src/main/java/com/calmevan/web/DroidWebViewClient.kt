/*
 * Steers page loads for one DroidWebView. It times each load, cancels that view's timeout timer
 * when a page finishes, and forwards start, finish and error events to an optional
 * WebLoadingListener. On page start and on each URL override it calls exposePlugins, so the native
 * plugins follow the host of the page being loaded. Alipay links are handed to an external app,
 * with a dialog offering to install one when nothing opens them. The companion holds the shared
 * load start time, the app-host check and the one-time settings for a web view.
 */
package com.calmevan.web

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calmevan.AppConfig
import com.calmevan.plugin.HomeViewPlugin
import com.calmevan.plugin.SharePlugin
import com.calmevan.plugin.UtilPlugin
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.util.ext.logInfo
import com.calmevan.util.ext.logMessage
import me.yokeyword.fragmentation.SupportActivity

class DroidWebViewClient constructor(private var context: Context, webView: DroidWebView) : WebViewClient() {
    /**
     * Optional; every event forwarding is skipped while it is null.
     */
    var webLoadingListener: WebLoadingListener? = null

    /**
     * Plugin exposure and the timer act on this view, not on the view passed to each callback.
     */
    private val appView: DroidWebView = webView

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        logInfo("qdzg","onFormResubmission--->")
        super.onFormResubmission(view, dontResend, resend)
    }
    @Synchronized
    override fun onLoadResource(view: WebView, url: String) {
        logInfo("qdzg","onLoadResource--->$url")
        super.onLoadResource(view,url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // The time is measured from the last onPageStarted of any client, because loadUrlTime
        // lives in the companion.
        logMessage("NativeWeb Container: Load url = $url" + " Consume time= ${(System.currentTimeMillis()- loadUrlTime)}ms")
        logInfo("qdzg","onPageFinished--->$url")
        appView.releaseTimer()
        webLoadingListener?.onPageFinished(view, url)
        super.onPageFinished(view,url)
    }
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loadUrlTime = System.currentTimeMillis()
        logInfo("qdzg","onPageStarted--->$url")
        // Updates the plugins for this page's host even when the load came from a link rather than
        // from loadUrl.
        appView.exposePlugins(url)
        webLoadingListener?.onPageStarted(view, url)
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        view.stopLoading()
        logInfo("qdzg","onReceivedError--->$failingUrl")
        appView.loadUrlTimeout++
        logMessage("errorCode = $errorCode")
        logMessage("description = $description")
        webLoadingListener?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Any certificate error cancels the load; there is no way to go on past it here.
        handler.cancel()
    }

    @TargetApi(21)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return super.shouldInterceptRequest(view,request)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
        if (url == null)
            return false
        // Links starting with alipay, which includes alipays:, go to an external app instead of
        // the WebView.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
            } catch (e: Exception) {
                // 对话框需要宿主为 SupportActivity
                context as SupportActivity
                var builder = CustomDialog()
                val str = "提示"
                if (str.isNotEmpty()) builder.setTitleText(str)
                val strContent = "未检测到支付宝客户端，请安装后重试。"
                if (strContent.isNotEmpty()) builder.setMessage(strContent)
                builder.setNegativeText("取消")
                builder.setNegativeAction { }

                builder.setPositiveText("立即安装")

                builder.setPositiveAction {
                    val uri = Uri.parse("https://d.alipay.com")
                    context.startActivity(Intent("android.intent.action.VIEW", uri))
                }
                builder.showInActivity(context as SupportActivity)
            }
            // Returning true keeps the WebView from loading the link, whether or not an app opened
            // it.
            return true
        }
        // Other URLs update the plugins for their host and then load in the WebView, since the
        // default returns false.
        appView.exposePlugins(url)
        return super.shouldOverrideUrlLoading(webView, url)
    }

    companion object {
        @Volatile
        var loadUrlTime = System.currentTimeMillis()

        /** Hosts of the app's own pages, the only ones given the native plugins and the location. */
        private val appHosts = listOf(Uri.parse(AppConfig.WEBSITE_URL).host, "www.shop.example")

        fun isAppPage(url: String?) = Uri.parse(url ?: "").host in appHosts

        /**
         * Call this before the first load. The three plugins are added through
         * addJavascriptInterface, which a DroidWebView records so that exposePlugins can later
         * show or hide them.
         */
        fun webViewSetting(webView: WebView, activity: Activity? = null) {
            // init webview
            val settings = webView.settings
            WebView.setWebContentsDebuggingEnabled(AppConfig.DEBUG)
            webView.addJavascriptInterface(UtilPlugin(), "UtilPlugin")
            webView.addJavascriptInterface(HomeViewPlugin(), "HomeViewPlugin")
            webView.addJavascriptInterface(SharePlugin(), "SharePlugin")
            //支持界面缩放
            settings.builtInZoomControls = true
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(true)
            settings.domStorageEnabled = true
            settings.blockNetworkImage = false
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(true)
            // Without an activity a plain WebChromeClient is used, so geolocation, alert handling
            // and the progress-based finish come only with one.
            webView.webChromeClient = if (activity == null) WebChromeClient() else DroidWebChromeClient(activity)
            settings.pluginState = WebSettings.PluginState.ON
            // Mixed content mode and third-party cookies can only be set from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // Set cookie manager
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptThirdPartyCookies(webView, true)
            }
            settings.allowFileAccess = true
            // Every load goes to the network; neither the cache nor the app cache is used.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setAppCacheEnabled(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.settings.safeBrowsingEnabled = false
            }
        }
    }
}
