/*
 * Hosts a WebView page inside a fragment, configured by the arguments that newInstance stores and
 * onCreate reads back. onViewCreated attaches a DroidWebViewClient whose loading callbacks return
 * to this fragment. The fragment then relays them to the optional webLoadingListener. Progress
 * calls go to the host activity only when it implements IPageFlow. The last non-blank address
 * passed to loadUrl is kept so that refreshUrl() can reload it, and the WebView is stopped and
 * destroyed in onDestroy.
 */
package com.calmevan.web

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import com.calmevan.R
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.util.ext.getStatusBarHeight
import me.yokeyword.fragmentation.SupportFragment
import com.calmevan.util.ext.requireView

open class PageFlowFragment : SupportFragment(), IPageFlow, com.calmevan.web.WebLoadingListener {
    var webView: WebView? = null
    private var loadUrl: String? = null
    /**
     * Changed only by loadUrl with a non-blank address; while it is still empty, refreshUrl() does
     * nothing.
     */
    var refreshUrl: String = ""

    // 自定义标题栏--显示标题--标题文本--标题颜色
    private var showActBar = false
    private var title: String = ""
    var titleColor = R.color.colorPrimary

    var webLoadingListener: com.calmevan.web.WebLoadingListener? = null


    companion object {
        fun newInstance(
            url: String,
            showActBar: Boolean = false,
            title: String? = null,
            showTitle: Boolean = false,
            titleColor: Int = R.color.colorPrimary
        ): PageFlowFragment {

            // The bundle keys must match the ones read in onCreate; the title is shown only when
            // showTitle is true.
            val f = PageFlowFragment()
            val b = Bundle()
            b.putString("loaded_url", url)
            b.putBoolean("showActBar", showActBar)
            b.putString("title", title)
            b.putBoolean("showTitle", showTitle)
            b.putInt("titleColor", titleColor)
            f.arguments = b
            return f
        }
    }

    override fun showProgress(msg: String) {
        if (activity is IPageFlow) {
            (activity as IPageFlow).showProgress(msg)
        }
    }

    override fun hideProgress() {
        if (activity is IPageFlow) {
            (activity as IPageFlow).hideProgress()
        }
    }


    fun loadUrl(url: String) {
        // Blank input returns early, so refreshUrl keeps the last real address.
        if (url.isBlank()) return
        webView?.loadUrl(url)
        refreshUrl = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be present, as newInstance guarantees; otherwise the force unwrap throws.
        loadUrl = arguments!!.getString("loaded_url")
        showActBar = arguments!!.getBoolean("showActBar", false)
        // For example, newInstance(url, title = "A") with showTitle false leaves the title empty.
        title = if (arguments!!.getBoolean("showTitle", false))
            arguments!!.getString("title", "") else ""
        titleColor = arguments!!.getInt("titleColor", R.color.colorPrimary)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_page_flow, container, false)
    }


    /**
     * The WebView is released here rather than in onDestroyView, so it outlives the view's
     * teardown.
     */
    override fun onDestroy() {
        webView?.stopLoading()
        webView?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadTimeout() {
        webLoadingListener?.onLoadTimeout()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        webLoadingListener?.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?) {
        webLoadingListener?.onPageStarted(view, url)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard on pause; any exception, such as no focused view, is swallowed.
        try {
            val imm = activity!!
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive)
                imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {

        }
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        webLoadingListener?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client reports to this fragment, which reads webLoadingListener on each call, so a
        // listener set later still receives events.
        val wvClient = DroidWebViewClient(activity!!, requireView().findViewById(R.id.pageFlowWebView))
        wvClient.webLoadingListener = this
        requireView().findViewById<DroidWebView>(R.id.pageFlowWebView).webViewClient = wvClient
        webView = requireView().findViewById(R.id.pageFlowWebView)
        if (showActBar) {
            requireView().findViewById<TitleToolbar>(R.id.web_toolbar).visibility = View.VISIBLE
            requireView().findViewById<TitleToolbar>(R.id.web_toolbar).setTitle(title)
            requireView().findViewById<TitleToolbar>(R.id.web_toolbar).setBackgroundResource(titleColor)
            // Back steps through the WebView history first and closes the activity only when none
            // is left.
            requireView().findViewById<TitleToolbar>(R.id.web_toolbar).setOnBackClickListener {
                if (webView!!.canGoBack()) {
                    webView?.goBack()
                } else {
                    activity?.finish()
                }
            }
        } else {
            // Without the toolbar, the statusBar placeholder is sized to the status bar height so
            // the page starts below it.
            val param = requireView().findViewById<View>(R.id.statusBar).layoutParams
            param.height = activity!!.getStatusBarHeight()
        }

        // Settings are applied before listeners see the view and before the first load.
        DroidWebViewClient.webViewSetting(requireView().findViewById(R.id.pageFlowWebView), activity)
        onWebViewCreated(webView!!)

        // The initial address is loaded last, once the client and settings are in place.
        loadUrl?.let { loadUrl(it) }
    }

    override fun onWebViewCreated(view: WebView) {
        webLoadingListener?.onWebViewCreated(view)
    }

    fun refreshUrl() {
        loadUrl(refreshUrl)
    }

}
