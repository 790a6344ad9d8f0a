/*
 * Callbacks for a page's load start, finish, timeout and error, plus creation of its WebView.
 */
package com.calmevan.web

import android.webkit.WebView

interface WebLoadingListener {


    fun onLoadTimeout()

    fun onPageStarted(view: WebView?, url: String?)

    fun onPageFinished(view: WebView, url: String?)

    fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)

    fun onWebViewCreated(view: WebView)

}
