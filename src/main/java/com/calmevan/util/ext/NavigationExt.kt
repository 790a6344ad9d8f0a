/*
 * Reads the system status bar height and gives Activity and Fragment one shared way to open
 * PageFlowActivity. Both startPageFlow variants pass their arguments unchanged to
 * PageFlowActivity.startPageFlowActivity and differ only in which Activity they supply.
 */
package com.calmevan.util.ext

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.calmevan.web.PageFlowActivity

fun Context.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    //获取status_bar_height资源的ID
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform dimen is not found, so the height then stays 0.
    if (resourceId > 0) {
        //根据资源ID获取响应的尺寸值
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

fun Activity.startPageFlow(
    startResource: String,
    isReturnResultFromPagePath: Boolean = false,
    isOpenExternalLinks: Boolean = false,
    existedActivityClassPath: String? = null,
    requestCode: Int? = null
) {
    PageFlowActivity.startPageFlowActivity(
        this, startResource,
        isReturnResultFromPagePath,
        isOpenExternalLinks,
        existedActivityClassPath,
        requestCode
    )
}

fun Fragment.startPageFlow(
    startResource: String,
    isReturnResultFromPagePath: Boolean = false,
    isOpenExternalLinks: Boolean = false,
    existedActivityClassPath: String? = null,
    requestCode: Int? = null
) {
    // Uses the host activity from getActivity(), which is null while the fragment is not attached.
    PageFlowActivity.startPageFlowActivity(
        getActivity(), startResource,
        isReturnResultFromPagePath,
        isOpenExternalLinks,
        existedActivityClassPath,
        requestCode
    )
}
