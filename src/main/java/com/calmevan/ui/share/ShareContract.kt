/*
 * Pairs the share screen's view and presenter: the view receives the results of the presenter's
 * loadPrivileges and endShare calls through showPrivileges and onShareEnded.
 */
package com.calmevan.ui.share

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.share.GetPrivilegeBean

interface ShareContract {
    interface ShareView : BaseView<SharePresenter> {
        fun showPrivileges(list: ArrayList<GetPrivilegeBean>)
        fun onShareEnded(success: Boolean)
    }

    interface SharePresenter : BasePresenter {
        fun loadPrivileges(userId: String?)
        fun endShare(userId: String?, privilegeId: String)
    }
}
