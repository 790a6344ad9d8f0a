/*
 * Each click builds a fresh confirm dialog for the given user fragment and shows it over the
 * fragment's activity. Only the positive action touches the session: it logs out through userInfo,
 * opens LoginActivity and finishes the host activity. The negative action is empty, so dismissing
 * the dialog leaves the user logged in.
 */
package com.calmevan.ui.home.fragment

import android.view.View
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.login.LoginActivity
import com.calmevan.user.userInfo
import org.jetbrains.anko.support.v4.startActivity

/**
 * Logout happens only through the positive button of this confirm dialog.
 */
class LogoutClickListener(private val userFragment: UserFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = CustomDialog()
        val title = "提醒"
        val message = "是否退出当前账号"
        val negativeText = "暂时不了"
        val positiveText = "确定退出"
        if (title.isNotEmpty()) {
            dialog.setTitleText(title)
        }
        if (message.isNotEmpty()) {
            dialog.setMessage(message)
        }
        dialog.setNegativeText(negativeText)
        // Cancelling runs no logout code.
        dialog.setNegativeAction { }
        dialog.setPositiveText(positiveText)
        // Logout first, then open login, then finish the host so back cannot return. Needs the
        // fragment attached, or activity!! throws.
        dialog.setPositiveAction {
            //退出登录操作
            userFragment.userInfo.logout(userFragment.activity!!)
            userFragment.startActivity<LoginActivity>()
            userFragment.activity!!.finish()
        }
        // The fragment must also be attached at click time, because its activity is dereferenced
        // with !! here.
        dialog.showInActivity(userFragment.activity!!)
    }
}
