/*
 * Drives a commerce settings view: each method shows a loading text, builds a RequestBuilder
 * around a request bean, sets an onResult callback and sends it with httpGet or httpFormPost.
 * Every callback hides loading first and then reports to the view. Loaded settings go to
 * showCommerce, switch changes call refresh so the view can reload, and uploads report their
 * outcome together with the passed bitmap. The only state is the view reference, and every call on
 * it goes through ?. because it may be null.
 */
package com.calmevan.ui.home.fragment.presenter

import android.graphics.Bitmap
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.bean.home.GetCommerceRequestBean
import com.calmevan.bean.home.GetCommerceResponseBean
import com.calmevan.bean.home.SetProfitSwitchRequestBean
import com.calmevan.bean.home.SetProfitSwitchResponseBean
import com.calmevan.bean.home.SetPushSwitchRequestBean
import com.calmevan.bean.home.SetPushSwitchResponseBean
import com.calmevan.bean.home.UploadPhotoRequestBean
import com.calmevan.bean.home.UploadPhotoResponseBean
import com.calmevan.http.httpFormPost
import com.calmevan.http.httpGet
import com.calmevan.ui.home.HomeContract
import com.calmevan.util.ext.aliveOrNull

class CommercePresenter(view : HomeContract.CommerceView) : HomeContract.CommerceContract{
    /**
     * Set once from aliveOrNull and never reassigned; when it is null the requests are still sent,
     * but nothing reaches the screen.
     */
    private val view : HomeContract.CommerceView?
    init {
        this.view = view.aliveOrNull()
    }
    override fun loadSettings() {
        view?.showLoading("正在加载")
        val request = GetCommerceRequestBean()
        request.op = "GetCommerce"
        val requestBuilder = RequestBuilder<GetCommerceResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        // A success whose entity is null is sent to the else branch. A success with no first item
        // (an empty or missing list) is reported the same way, with errorMsg.
        requestBuilder.onResult = onResult@{ issuccess, entity, errorMsg ->
            view?.hideLoading()
            if (issuccess && entity != null) {
                val commerceBean = entity?.list?.firstOrNull()
                if(commerceBean == null){
                    view?.parentView?.errorAlert(errorMsg)
                    return@onResult
                }
                view?.showCommerce(commerceBean)
            } else {
                view?.parentView?.errorAlert(errorMsg)
            }
        }
        httpGet(requestBuilder)
    }

    override fun setProfitSwitch(request: SetProfitSwitchRequestBean) {
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<SetProfitSwitchResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        // Only a success calls refresh; on failure this just hides loading and errorMsg goes
        // unused.
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            view?.hideLoading()
            if (issuccess) {
                view?.refresh()
            }
        }

        httpGet(requestBuilder)
    }

    override fun setPushSwitch(request: SetPushSwitchRequestBean) {
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<SetPushSwitchResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        // Same handling as setProfitSwitch: success calls refresh, anything else only hides
        // loading.
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            view?.hideLoading()
            if (issuccess) {
                view?.refresh()
            }
        }

        httpGet(requestBuilder)
    }

    /**
     * The bitmap is held only by the callback and handed to showUploadPhotoResult with the success
     * flag, whatever the outcome.
     */
    override fun uploadPhoto(request: UploadPhotoRequestBean,bitmap:Bitmap) {
        view?.showLoading("正在上传头像...")
        val requestBuilder = RequestBuilder<UploadPhotoResponseBean>()
        // The only form post in this class, sent through httpFormPost to an absolute url; the
        // other requests use GET with a relative path.
        requestBuilder.method = HttpMethod.FORMPOST
        requestBuilder.url = "http://www.app.example/json/json.aspx"
        requestBuilder.body = request
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            view?.hideLoading()
            view?.showUploadPhotoResult(issuccess, bitmap)
        }

        httpFormPost(requestBuilder)
    }
}
