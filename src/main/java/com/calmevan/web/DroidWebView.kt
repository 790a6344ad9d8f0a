/*
 * Wraps WebView with a load timeout and host-based plugin exposure. Each loadUrl restarts a
 * countdown timer and posts the load to a handler. releaseTimer, destroy or a new load cancels the
 * timer; finishInvoke, the FinishCallback given to the timer, stops loading and reports a timeout.
 * Every JavaScript interface added is remembered, so exposePlugins can add all of them back for
 * the app's own hosts and remove them for any other page.
 */
package com.calmevan.web

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calmevan.util.FinishCallback
import com.calmevan.util.WeakCountDownTimer
import com.calmevan.util.ext.logMessage

class DroidWebView : WebView, FinishCallback {

    /**
     * Counts the errors reported by DroidWebViewClient.onReceivedError; nothing here resets it.
     */
    var loadUrlTimeout = 0
    private var timer: WeakCountDownTimer<FinishCallback>? = WeakCountDownTimer<FinishCallback>(70, this)
    var countDown: FinishCallback? = null
    /**
     * Created with the constructing thread's looper, so posted loads run on that thread.
     */
    val mhandler: Handler = Handler()
    /** The plugins given to this view by name, kept to give them again to the app's own pages. */
    private val plugins = HashMap<String, Any>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private fun loadUrlNow(url: String) {
        logMessage("load url = $url")
        // A javascript: URL runs in the current page, so that page's plugin set is left as it is.
        if (!url.startsWith("javascript:")) exposePlugins(url)
        super.loadUrl(url)
    }

    override fun destroy() {
        super.destroy()
        timer?.cancel()
    }

    override fun loadUrl(url: String) {
        // Cancelling first makes the countdown restart from its full length for every load.
        timer?.cancel()
        timer?.start()
        runOnUiThread {
            loadUrlNow(url)
        }
    }

    override fun finishInvoke() {
        stopLoading()
        countDown?.finishInvoke()
        (client as? DroidWebViewClient)?.webLoadingListener?.onLoadTimeout()
    }

    fun releaseTimer() {
        timer?.cancel()
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        plugins[name] = obj
        super.addJavascriptInterface(obj, name)
    }

    /** Gives the plugins to a page of the app's own hosts and takes them from any other page. */
    fun exposePlugins(url: String?) {
        if (DroidWebViewClient.isAppPage(url)) plugins.forEach { super.addJavascriptInterface(it.value, it.key) }
        else plugins.keys.forEach { removeJavascriptInterface(it) }
    }

    fun runOnUiThread(action: () -> Unit) {
        mhandler.post { action() }
    }
    fun runOnUiThread(runnable: Runnable) {
        mhandler.post(runnable)
    }

    override fun setWebViewClient(client: WebViewClient) {
        this.client = client
        super.setWebViewClient(client)
    }

    /**
     * Stays null until setWebViewClient is called; the chrome client and finishInvoke read it to
     * reach the loading listener.
     */
    var client: WebViewClient? = null
}
