package com.calmevan.ui.home.fragment

import android.view.View
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.login.LoginActivity
import com.calmevan.user.UserManager
import org.jetbrains.anko.support.v4.startActivity

/**
 * Logout happens only through the positive button of this confirm dialog.
 */
private class LogoutClickListener(private val userFragment: UserFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = CustomDialog()
        val title = "提醒"
        val message = "是否退出当前账号"
        val negativeText = "暂时不了"
        val positiveText = "确定退出"
        if (title.isNotEmpty()) {
            dialog.setTitle(title)
        }
        if (message.isNotEmpty()) {
            dialog.setMessage(message)
        }
        dialog.setNegativeText(negativeText)
        // Cancelling runs no logout code.
        dialog.setOnNegativeClick { }
        dialog.setPositiveText(positiveText)
        // Logout first, then open login, then finish the host so back cannot return. Needs the
        // fragment attached, or activity!! throws.
        dialog.setOnPositiveClick {
            //退出登录操作
            UserManager.getUserSession(userFragment).logout(userFragment.activity!!)
            userFragment.startActivity<LoginActivity>()
            userFragment.activity!!.finish()
        }
        dialog.show(userFragment.activity!!)
    }
}
