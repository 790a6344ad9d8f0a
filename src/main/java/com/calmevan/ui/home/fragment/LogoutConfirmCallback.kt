/*
 * Function object run when logout is confirmed. It logs the user out through the callbacks'
 * fragment, starts the login screen and finishes the current activity.
 */
package com.calmevan.ui.home.fragment

import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.login.LoginActivity
import com.calmevan.user.userInfo
import org.jetbrains.anko.support.v4.startActivity

class LogoutConfirmCallback(
    private val dialog: CustomDialog,
    private val title: String,
    private val message: String,
    private val negativeText: String,
    private val positiveText: String,
    private val callbacks: LogoutDialogCallbacks
) : (() -> Unit) {

    /**
     * The fragment must be attached to an activity, because both activity!! calls throw otherwise.
     */
    override operator fun invoke() {
        //退出登录操作
        callbacks.fragment.userInfo.logout(callbacks.fragment.activity!!)
        callbacks.fragment.startActivity<LoginActivity>()
        callbacks.fragment.activity!!.finish()
    }
}
