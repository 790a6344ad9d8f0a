/*
 * Opens a web page in a PageFlowFragment and serves the page's native requests.
 * startPageFlowActivity stores the URL and two options in the Intent. onCreate reads the URL back,
 * and finish reads the options to return the current page URL and to pop back to a given activity.
 * Share, scan and payment handlers start outside screens, and their answers reach the page's
 * script through callBack on the UI thread.
 */
package com.calmevan.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calmevan.base.ActivityManager
import com.calmevan.base.BaseActivity
import com.calmevan.base.gSon
import com.calmevan.ui.dialog.RedBagDialogFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.unionpay.UPPayAssistEx
import com.yzq.zxinglibrary.android.CaptureActivity

/**
 * The web container: shows the page at EXTRA_URL in a PageFlowFragment and does what the page's
 * plugins ask of it (share, scan to pay, UnionPay, results handed back to the page's script).
 */
class PageFlowActivity : BaseActivity(), IPageFlow {
    companion object {
        private const val EXTRA_RETURN_RESULT = "returnResultFromPagePath"
        private const val EXTRA_EXISTED_ACTIVITY = "existedActivityClassPath"

        /**
         * A null activity makes the call a no-op before any Intent is built. Passing a requestCode
         * is what lets the caller receive the URL that finish sets as the result.
         */
        fun startPageFlowActivity(activity: Activity?, url: String, isReturnResultFromPagePath: Boolean,
                                  isOpenExternalLinks: Boolean, existedActivityClassPath: String?, requestCode: Int?) {
            val intent = Intent(activity ?: return, PageFlowActivity::class.java)
                    .putExtra(IPageFlow.EXTRA_URL, url)
                    .putExtra(EXTRA_RETURN_RESULT, isReturnResultFromPagePath)
                    .putExtra(EXTRA_EXISTED_ACTIVITY, existedActivityClassPath)
            if (requestCode != null) activity.startActivityForResult(intent, requestCode) else activity.startActivity(intent)
        }
    }

    private lateinit var page: PageFlowFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives the fragment an empty URL instead of failing. page must be set
        // here because the back, finish and callback paths all read this lateinit field.
        page = PageFlowFragment.newInstance(intent.getStringExtra(IPageFlow.EXTRA_URL) ?: "")
        loadRootFragment(android.R.id.content, page, false, false)
    }

    override fun showProgress(msg: String) = showLoading(msg = msg)

    override fun hideProgress() = dismissLoading()

    /** Back goes through the page's history first. */
    override fun onBackPressedSupport() {
        if (page.webView?.canGoBack() == true) page.webView?.goBack() else finish()
    }

    /** Hands the last page back to the caller, or returns to the screen the flow was opened for. */
    override fun finish() {
        if (intent.getBooleanExtra(EXTRA_RETURN_RESULT, false)) {
            // The web view's current URL is preferred, so a page reached inside the flow is the
            // one reported. refreshUrl is used when the view or its URL is null.
            setResult(Activity.RESULT_OK, Intent().putExtra(IPageFlow.EXTRA_URL, page.webView?.url ?: page.refreshUrl))
        }
        super.finish()
        // ActivityManager is called only when a class path was passed in, and only after
        // super.finish has marked this activity as finishing.
        intent.getStringExtra(EXTRA_EXISTED_ACTIVITY)?.let { ActivityManager.instance.popToView(it) }
    }

    fun doShare(title: String, isRed: Int, img: String?, detail: String?, url: String) {
        // A null or blank image gives a web share with no thumbnail, and a null detail becomes
        // empty text. The share sheet offers exactly the five platforms listed.
        ShareAction(this).withMedia(UMWeb(url, title, detail ?: "", if (img.isNullOrBlank()) null else UMImage(this, img)))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA) {}
                    override fun onResult(platform: SHARE_MEDIA) {
                        // A red-packet share pays its reward through the red packet dialog.
                        if (isRed == 1) RedBagDialogFragment.newInstance().show(supportFragmentManager, RedBagDialogFragment.TAG)
                    }
                    override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {}
                    override fun onCancel(platform: SHARE_MEDIA) {}
                }).open()
    }

    fun doScanCodePayment() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), IPageFlow.SCAN_CODE_REQUEST)
    }

    fun startPluginPay(tn: String?) {
        UPPayAssistEx.startPay(this, null, null, tn ?: "", "00")
    }

    fun successBack(callBackId: String, widgetId: String, result: String) = callBack(CallBackBean(callBackId, widgetId, "1", result))

    fun failBack(callBackId: String, widgetId: String, msg: String) = callBack(CallBackBean(callBackId, widgetId, "0", msg))

    /** A plugin's answer goes to the page's callBack(json) function. */
    private fun callBack(bean: CallBackBean) {
        // gSon turns the bean into JSON, so a success runs callBack({...}) with state "1" and a
        // failure does the same with "0". The null second argument means the script's return value
        // is ignored.
        runOnUiThread { page.webView?.evaluateJavascript("javascript:callBack(${gSon.toJson(bean)})", null) }
    }

    /** A scanned payment code is opened in the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra("codedContent")
        // The scanner's text under "codedContent" is loaded as a URL only for this request code
        // with RESULT_OK. A cancelled scan, or any other request, leaves the page as it is.
        if (requestCode == IPageFlow.SCAN_CODE_REQUEST && resultCode == Activity.RESULT_OK && code != null) page.loadUrl(code)
    }
}
