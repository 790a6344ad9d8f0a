/*
 * Declares how a page shows and hides a progress indicator, and keeps the intent extra keys and
 * scan-code request code as shared constants.
 */
package com.calmevan.web

interface IPageFlow {

    fun showProgress(msg: String = "加载中")

    fun hideProgress()

    companion object {
        const val EXTRA_URL = "loaded_url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TITLE_COLOR = "titleColor"
        const val EXTRA_SHOW_TITLE = "showTitle"
        const val EXTRA_SHOW_ACT_BAR = "showActBar"
        const val SCAN_CODE_REQUEST = 2000
    }

}
