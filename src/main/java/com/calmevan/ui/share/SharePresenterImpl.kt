/*
 * Fetches privileges and ends a share through requests to /json/json.aspx, where the op field
 * picks the operation, and reports each outcome back to the view. Each call shows a loading
 * indicator first and hides it when the result arrives.
 */
package com.calmevan.ui.share

import app.http.HttpMethod
import com.calmevan.bean.share.GetPrivilegeRequestBean
import com.calmevan.bean.share.GetPrivilegeResponseBean
import com.calmevan.bean.share.GetShareEndRequestBean
import com.calmevan.bean.share.GetShareEndResponseBean
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull

class SharePresenterImpl(view: ShareContract.ShareView) : ShareContract.SharePresenter {
    /**
     * Nullable, so every view call below uses ?. and is skipped when this is null.
     */
    private val view = view.aliveOrNull()

    override fun loadPrivileges(userId: String?) {
        // A null userId returns at once, with no loading indicator and no request.
        if (userId == null) return

        view?.showLoading("\u6b63\u5728\u52a0\u8f7d")

        httpGet<GetPrivilegeResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = GetPrivilegeRequestBean().apply {
                op = "GetPrivilege"
                user_id = userId
            }
            onResult { success, bean, error ->
                view?.hideLoading()

                if (success && bean != null) {
                    // A missing list becomes an empty one, so on success the view always gets a
                    // list.
                    val list = bean.list ?: ArrayList()
                    view?.showPrivileges(list)
                } else {
                    // On failure with a null or blank error, only the loading indicator is hidden
                    // and nothing else is shown.
                    if (!error.isNullOrBlank()) {
                        view?.errorAlert(error)
                    }
                }
            }
        }
    }

    override fun endShare(userId: String?, privilegeId: String) {
        if (userId == null) return

        view?.showLoading("\u6b63\u5728\u52a0\u8f7d")

        httpGet<GetShareEndResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = GetShareEndRequestBean().apply {
                op = "GetShareEnd"
                user_id = userId
                this.privilegeId = privilegeId
            }
            onResult { success, bean, error ->
                view?.hideLoading()

                // Only the success flag is passed on; the response bean and the error text are not
                // used.
                view?.onShareEnded(success)
            }
        }
    }
}
