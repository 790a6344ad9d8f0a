/*
 * JavaScript bridge that takes the app back to its home screen or logs the user out and returns to
 * login. baseActivity is the activity that was current when this plugin object was built, so every
 * navigation here starts from that one screen.
 */
package com.calmevan.plugin

import android.webkit.JavascriptInterface
import com.calmevan.base.ActivityManager
import com.calmevan.ui.home.MainActivity
import com.calmevan.ui.login.LoginActivity
import com.calmevan.user.userInfo
import com.calmevan.util.ext.logMessage
import org.jetbrains.anko.startActivity

/**
 * 操作跳转的插件
 */
class HomeViewPlugin : BasePlugin() {
    /**
     * 返回首页
     */
    @JavascriptInterface
    fun goAppHome() {
        logMessage("HomeViewPlugin->goAppHome")
        // An existing MainActivity is reused through popToView with its class name; a new one is
        // started only when none is tracked.
        if (ActivityManager.instance.isContainsActivity(MainActivity::class.java)) {
            ActivityManager.instance.popToView(MainActivity::class.java.name)
        } else {
            baseActivity.startActivity<MainActivity>()
        }
    }

    /**
     * 推出登出
     */
    @JavascriptInterface
    fun loginOut() {
        logMessage("HomeViewPlugin->loginOut")
        // The session is ended first, so the next start does not log the user in again.
        userInfo.logout(baseActivity)
        // LoginActivity is started before the clearing call, which is given LoginActivity's class.
        baseActivity.startActivity<LoginActivity>()
        ActivityManager.instance.finishAllWithoutActivity(LoginActivity::class.java)
    }
}
