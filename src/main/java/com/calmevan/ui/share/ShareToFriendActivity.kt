/*
 * Shows up to four invitation entries, each opening its own screen, filled from a server list for
 * the current user. onCreate hides all four image slots, attaches their click targets, then calls
 * loadInvitations with a callback that reveals only the slots whose item id matches.
 * loadInvitations builds a GET request whose body carries the user id, reads the body's encrypt
 * flag, wraps the call in a ConverterCall, attaches the listeners and only then enqueues it. The
 * callback runs only when the request succeeds with a non-null response, so on failure the loading
 * indicator closes and every slot stays hidden.
 */
package com.calmevan.ui.share

import android.os.Bundle
import android.view.View
import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.share.GetInvitationBean
import com.calmevan.bean.share.GetInvitationRequestBean
import com.calmevan.bean.share.GetInvitationResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.user.UserSession
import com.calmevan.util.ext.loadImageUrl
import kotlinx.android.synthetic.main.activity_share_to_friend.*
import org.jetbrains.anko.startActivity

class ShareToFriendActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed; if it is null the request is sent with an empty
     * user id.
     */
    private val userInfo = UserSession.getOrCreateInstance().getUserInfo()

    private fun loadInvitations(callback: (list: ArrayList<GetInvitationBean>) -> Unit) {
        showLoading()
        val builder = RequestBuilder<GetInvitationResponseBean>()
        builder.method = HttpMethod.GET
        builder.url = "/json/json.aspx"
        val requestBean = GetInvitationRequestBean()
        requestBean.op = "GetInvitaion"
        // The prefix turns whatever getUserId returns into a String, e.g. 42 becomes "42", and a
        // missing user becomes "".
        requestBean.user_id = "" + (userInfo?.getUserId() ?: "")
        builder.body = requestBean
        // Loading is dismissed whatever the outcome, but the callback fires only on success; a
        // null list becomes an empty one, which leaves all slots hidden.
        builder.onResult = { isOk, response, message ->
            dismissLoading()
            if (isOk && response != null) {
                callback(response.list ?: arrayListOf())
            }
        }
        //请求体自带的加密标记
        var encrypt = 0
        // The flag stays 0 unless the body is a BaseRequest, and it is passed on to the
        // ConverterCall.
        if (builder.body is BaseRequest) {
            encrypt = (builder.body as BaseRequest).getEncrypt()
        }
        val responseClass = GetInvitationResponseBean::class.java
        val call = ApiClient.getInstance().createCall(builder)
        val converterCall = ConverterCall<GetInvitationResponseBean>(responseClass, call, encrypt)
        // The response and error bridges are assigned before enqueueRequest at the end, so they are
        // in place when the request runs.
        builder.onSuccess = builder.httpGetSuccessListener()
        builder.onError = builder.httpGetErrorListener()
        //预先加载该地址的 Cookie
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        builder.enqueueRequest(converterCall)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_friend)
        //构造工具栏
        share_toolbar?.setTitle("邀请好友")
        share_toolbar?.setOnBackClickListener { onBackPressedSupport() }

        // Slots start hidden so that any id absent from the response never shows an empty image.
        image_1?.visibility = View.GONE
        image_2?.visibility = View.GONE
        image_3?.visibility = View.GONE
        image_4?.visibility = View.GONE

        // Listeners are set before data arrives; a slot cannot be tapped while it is GONE.
        image_1?.setOnClickListener {
            startActivity<InviteNewBusinessActivity>()
        }
        image_2?.setOnClickListener {
            startActivity<ShareToFriendImage2Activity>()
        }
        image_3?.setOnClickListener {
            startActivity<ShareToFriendImage3Activity>()
        }
        image_4?.setOnClickListener {
            startActivity<ShareToFriendImage4Activity>()
        }


        loadInvitations { list ->
            list.forEach {
                // Items are matched by id, not list position: ids outside 1 to 4 are ignored, and
                // a repeated id overwrites the earlier item's image and title.
                when (it.id) {
                    1 -> {
                        image_1?.loadImageUrl(it.img)
                        image_1?.visibility = View.VISIBLE
                        text_1?.text = it.title
                    }
                    2 -> {
                        image_2?.loadImageUrl(it.img)
                        image_2?.visibility = View.VISIBLE
                        text_2?.text = it.title
                    }
                    3 -> {
                        image_3?.loadImageUrl(it.img)
                        image_3?.visibility = View.VISIBLE
                        text_3?.text = it.title
                    }
                    4 -> {
                        image_4?.loadImageUrl(it.img)
                        image_4?.visibility = View.VISIBLE
                        text_4?.text = it.title
                    }
                }
            }
        }
    }
}
