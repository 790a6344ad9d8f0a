/*
 * Sends the account-type and withdraw requests through httpGet to one URL and forwards the outcome
 * to the view. Each call shows loading first and hides it in the result callback, before the other
 * view calls. A failure with a blank message is dropped without an alert.
 */
package com.calmevan.ui.withdraw

import com.calmevan.bean.withdraw.GetAccountTypeRequestBean
import com.calmevan.bean.withdraw.GetAccountTypeResponseBean
import com.calmevan.bean.withdraw.WithdrawRequestBean
import com.calmevan.bean.withdraw.WithdrawResponseBean
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull

class WithdrawPresenter(view: WithdrawContract.WithdrawView) : WithdrawContract.Presenter {

    /**
     * Held as returned by aliveOrNull, so every view call below is a safe call that is skipped
     * when this is null.
     */
    private val view = view.aliveOrNull()

    override fun loadAccountTypes(request: GetAccountTypeRequestBean) {
        view?.showLoading("正在加载")
        httpGet<GetAccountTypeResponseBean> {
            url = "/json/json.aspx"
            body = request
            onResult { success, data, msg ->
                view?.hideLoading()
                if (success && data != null) {
                    // A missing list or prompt becomes an empty list or an empty string, so the
                    // view never receives null.
                    view?.showAccountTypes((data.list ?: arrayListOf()), data.prompt ?: "")
                } else if (!msg.isNullOrBlank()) {
                    view?.errorAlert(msg)
                }
            }
        }
    }

    override fun submitWithdraw(request: WithdrawRequestBean) {
        view?.showLoading("正在加载")
        httpGet<WithdrawResponseBean> {
            url = "/json/json.aspx"
            body = request
            // The response data is ignored; only the success flag and the message matter.
            onResult { success, _, msg ->
                view?.hideLoading()
                if (success) {
                    view?.showWithdrawResult(true)
                } else if (!msg.isNullOrBlank()) {
                    view?.errorAlert(msg)
                }
            }
        }
    }
}
