/*
 * Shows the shopping mall web page and loads it only when the fragment becomes visible.
 * newInstance sets the url and host activity in fields and arguments, and onCreate restores them
 * after recreation. Page start, finish, error and timeout callbacks show and hide the host
 * activity's loading animation.
 */
package com.calmevan.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.calmevan.R
import com.calmevan.ui.home.MainActivity
import com.calmevan.web.PageFlowFragment

/**
 * 商城Fragment
 */
class ShoppingMallWebFragment : PageFlowFragment() {

    /**
     * Stays empty until a url is set, and while it is empty onSupportVisible loads nothing.
     */
    private var url: String = ""

    private var activity: MainActivity? = null

    companion object {

        /**
         * url and activity are kept in plain fields set here; the url also goes into arguments,
         * so a fragment the system recreates gets it back (and the activity from its host).
         */
        fun newInstance(activity: MainActivity, url: String): ShoppingMallWebFragment {
            val fragment = ShoppingMallWebFragment()
            fragment.setUrl(url)
            fragment.setActivity(activity)
            fragment.arguments = Bundle().apply {
                putBoolean("showActBar", false)
                putString("title", null)
                putBoolean("showTitle", false)
                putString("url", url)
            }
            return fragment
        }
    }

    fun setActivity(activity: MainActivity?) {
        this.activity = activity
    }

    /**
     * 直到进入到“商城”界面才开始加载网页
     */
    fun loadUrlIfChanged(newUrl: String?) {
        // Null or blank urls are ignored, so the current page stays.
        if (newUrl.isNullOrBlank()) return

        // Loads when refreshUrl is blank or differs. For example, refreshUrl "a" with newUrl "b"
        // loads, while "b" with "b" does nothing.
        if (refreshUrl.isBlank()) {
            loadUrl(newUrl)
        } else if (newUrl != refreshUrl) {
            loadUrl(newUrl)
        }
    }

    fun setUrl(url: String) {
        this.url = url
        // Inside newInstance, arguments is still null at this call, so only the field changes
        // there. newInstance then puts the url into the new Bundle itself.
        arguments?.putString("url", url)
    }

    fun getUrl() = url

    fun getMainActivity() = activity

    override fun showProgress(msg: String) {
        // msg is ignored, and the mall's own loading gif is shown instead.
        activity?.showLoading(gifRes = R.drawable.gif_shoppingmall_loading)
    }

    override fun hideProgress() {
        activity?.dismissLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A url found in arguments replaces the field, and the field is kept only when the
        // arguments have none.
        url = arguments?.getString("url") ?: url
        // Keeps an activity passed to newInstance. Otherwise it takes the host when that is a
        // MainActivity, or else stays null and the progress calls do nothing.
        activity = activity ?: getActivity() as? MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onLoadTimeout() {
        hideProgress()
    }

    override fun onPageStarted(view: WebView?, url: String?) {
        showProgress()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        hideProgress()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        hideProgress()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!url.isBlank()) {
            loadUrlIfChanged(url)
        }
    }
}
