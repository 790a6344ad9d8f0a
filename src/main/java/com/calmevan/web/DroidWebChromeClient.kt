/*
 * Handles browser-side events for a web view. Geolocation is granted only to the app's own pages,
 * and JavaScript alerts are confirmed at once without showing a dialog. A load progress of 80
 * percent is treated as the end of a page load: the view's timeout timer is stopped and the
 * loading listener is told the page finished.
 */
package com.calmevan.web

import android.app.Activity
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.calmevan.util.ext.logMessage

class DroidWebChromeClient(val ac: Activity) : WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        try {
            // Only the app's own pages get the location.
            callback.invoke(origin, DroidWebViewClient.isAppPage(origin), false)
        } catch (e: Exception) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        result?.confirm()
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        logMessage("newProgress = $newProgress")
        // This can fire for several progress steps of one page, say 80, 95 and 100, so the
        // listener may get onPageFinished more than once, besides the client's own call.
        if (newProgress >= 80) {
            // The cast below needs the view's client to be a DroidWebViewClient set through
            // setWebViewClient; otherwise it throws.
            if (view is DroidWebView) {
                //关闭定时器
                view.releaseTimer()
                (view.client as DroidWebViewClient).webLoadingListener?.onPageFinished(view, view.url)
            }
        }
    }
}
