/*
 * Lists up to three privileges for the current user and lets the user share one as a web link
 * through the Umeng share panel. The activity is the ShareView for a SharePresenterImpl created in
 * onCreate, which immediately asks it to load privileges. The overridden view methods map loading
 * and errors onto BaseActivity dialogs and show results. Tapping a shown item runs sharePrivilege,
 * which checks is_enable, turns the HTML detail into plain text and opens the panel. A share
 * result triggers endShare, and onShareEnded shows a toast and, on success, reloads the list.
 * onActivityResult forwards results to UMShareAPI.
 */
package com.calmevan.ui.share

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.share.GetPrivilegeBean
import com.calmevan.user.UserSession
import com.hjq.toast.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_share_to_friend__image2.*

class ShareToFriendImage2Activity : BaseActivity(), ShareContract.ShareView {

    // Assigned in onCreate before the first load; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mPresenter: ShareContract.SharePresenter

    override val presenter: ShareContract.SharePresenter
        get() = mPresenter

    private val userInfo = UserSession.getOrCreateInstance().getUserInfo()

    // The message is ignored and the generic loading dialog is shown.
    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun onShareEnded(success: Boolean) {
        if (success) {
            ToastUtils.show("分享成功")
            // Reloading rebinds the items, so their is_enable state is re-read after the share.
            mPresenter.loadPrivileges(userInfo?.getUserId())
        } else {
            ToastUtils.show("分享失败")
        }
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun showPrivileges(listBean: ArrayList<GetPrivilegeBean>) {
        // Binding is by position: indexes 0 to 2 fill the three text views and any later item is
        // dropped. A reload replaces each filled view's text and click listener.
        listBean.forEachIndexed { index, bean ->
            when (index) {
                0 -> {
                    text_item_1?.text = bean.title
                    text_item_1?.visibility = View.VISIBLE
                    text_item_1?.setOnClickListener {
                        sharePrivilege(bean)
                    }
                }
                1 -> {
                    text_item_2?.text = bean.title
                    text_item_2?.visibility = View.VISIBLE
                    text_item_2?.setOnClickListener {
                        sharePrivilege(bean)
                    }
                }
                2 -> {
                    text_item_3?.text = bean.title
                    text_item_3?.visibility = View.VISIBLE
                    text_item_3?.setOnClickListener {
                        sharePrivilege(bean)
                    }
                }
            }
        }
    }

    private fun sharePrivilege(bean: GetPrivilegeBean) {
        // Only the exact string "1" allows sharing; any other value, null included, shows the
        // toast and returns.
        if (bean.is_enable != "1") {
            ToastUtils.show("您已参与过该活动")
            return
        } else {
            // API 24 and above use the flags overload and older versions the deprecated one; both
            // strip markup so the share description is plain text.
            val desc = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(bean.detail, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(bean.detail).toString()
            }

            // The shared link uses the item's url, title, the plain description and a thumbnail
            // from bean.img, and the panel offers only these five platforms.
            ShareAction(this)
                    .withMedia(
                            UMWeb(
                                    bean.url,
                                    bean.title,
                                    desc,
                                    UMImage(
                                            this,
                                            bean.img
                                    )
                            )
                    )
                    .setDisplayList(
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.SINA
                    )
                    .setCallback(object : UMShareListener {
                        // The user id and the item id as a String are sent to the presenter; the
                        // cancel, error and start callbacks are empty, so no endShare follows
                        // them.
                        override fun onResult(shareMedia: SHARE_MEDIA) {
                            // TODO: 未验结果
                            mPresenter.endShare(userInfo?.getUserId(), bean.id.toString())
                        }

                        override fun onCancel(shareMedia: SHARE_MEDIA) {

                        }

                        override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {

                        }

                        override fun onStart(shareMedia: SHARE_MEDIA) {

                        }
                    })
                    .open()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng needs activity results forwarded so that share flows returning this way can reach
        // the UMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_friend__image2)
        // The presenter must exist before loadPrivileges, since it is the only reference to it.
        mPresenter = SharePresenterImpl(this)
        mPresenter.loadPrivileges(userInfo?.getUserId())

        // The title text acts as a back control.
        text_item_title?.setOnClickListener {
            onBackPressedSupport()
        }
    }
}
