/*
 * Lets the signed-in user share an invite link carrying their user name to five social platforms,
 * then shows a reward dialog once they come back. In the share listener, onStart builds the
 * RedBagDialogFragment and sets its click to open MyIncomeActivity, and onResult sets
 * isOpenDialog. onResume then uses up that flag to show the dialog. onActivityResult passes
 * results on to UMShareAPI so the share SDK can finish its callbacks.
 */
package com.calmevan.ui.share

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.ui.dialog.DialogClickListener
import com.calmevan.ui.dialog.RedBagDialogFragment
import com.calmevan.ui.income.MyIncomeActivity
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_invite_new_business.*
import org.jetbrains.anko.startActivity

/**
 * 描述： 客人邀请新客人
 */
class InviteNewBusinessActivity : BaseActivity() {
    /**
     * Stays null until a share starts. It is created in the listener's onStart and shown later
     * from onResume.
     */
    var fragment: RedBagDialogFragment? = null
    private lateinit var userBean: UserInfo
    /**
     * Set by a successful share result and cleared in onResume. This shows the dialog once per
     * successful share, on the next resume rather than inside the callback.
     */
    var isOpenDialog = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK relies on this forwarding to report platform results back to the
        // UMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_new_business)
        // The `!!` means this screen needs a stored user; a null user throws here before any view
        // is set up.
        userBean = userInfo.getUserInfo()!!
        invite_toolbar.setTitle("邀请好友")
        invite_toolbar.setOnBackClickListener { onBackPressedSupport() }
        v_bottom.setOnClickListener {
            // The user's userName is put into the link as the TelPhone query value, so each invite
            // points back to the sharer.
            val inviteUrl = "http://www.invite-portal.example/Register.aspx?TelPhone=" + userBean.userName
            ShareAction(this)
                    .withMedia(UMWeb(inviteUrl, userBean.shareTitle, userBean.shareContent, UMImage(this, BitmapFactory.decodeResource(resources, resources.getIdentifier("ic_launcher", "drawable", packageName)))))
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                    .setCallback(object : UMShareListener {
                        override fun onResult(platform: SHARE_MEDIA) {
                            isOpenDialog = true
                        }

                        override fun onCancel(platform: SHARE_MEDIA) {

                        }

                        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {

                        }

                        override fun onStart(platform: SHARE_MEDIA) {
                            // A new dialog is made for each share start, so repeated shares
                            // replace the previous instance. Its only click action opens
                            // MyIncomeActivity.
                            fragment = RedBagDialogFragment.newInstance()
                            fragment!!.setListener(object : DialogClickListener {
                                override fun onClick() {
                                    startActivity<MyIncomeActivity>()
                                }
                            })

                        }
                    })
                    .open()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isOpenDialog) {
            // The flag is cleared before showing, so later resumes don't show the dialog again
            // until another share succeeds.
            isOpenDialog = false
            fragment!!.show(supportFragmentManager, "RedBagDialogFragment")
        }
    }
}
