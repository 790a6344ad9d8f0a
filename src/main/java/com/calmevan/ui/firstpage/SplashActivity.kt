/*
 * Runs the startup sequence: an agreement prompt, a phone-state permission request, a version
 * check against the server, a countdown, and then a route to the main or login screen.
 * showAgreement opens the agreement dialog unless AgreementTextDialogFragment reports prior
 * agreement, and agreeing or skipping leads to requestReadPhoneState, which calls requestVersion
 * whatever the permission result. A successful version check records update state on userInfo and
 * starts the countdown, while a failed one goes to handleNetworkState, which either starts the
 * countdown or offers a retry. When the countdown ends or is tapped, navigateNext logs in again
 * with stored credentials when it can, and every branch there finishes this activity.
 */
package com.calmevan.ui.firstpage

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import app.http.HttpMethod
import com.calmevan.AppConfig
import com.calmevan.R
import com.calmevan.base.ActivityManager
import com.calmevan.base.BaseActivity
import com.calmevan.base.MGMainApplication
import com.calmevan.bean.agreement.AgreementBean
import com.calmevan.bean.first.CheckAppVersionBean
import com.calmevan.bean.first.CheckAppVersionRequestBean
import com.calmevan.bean.first.CheckAppVersionResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.ActivityBridger
import com.calmevan.ui.dialog.AgreementDetailDialogFragment
import com.calmevan.ui.dialog.AgreementTextDialogFragment
import com.calmevan.ui.dialog.NetworkErrorDialogs
import com.calmevan.ui.home.MainActivity
import com.calmevan.ui.login.LoginActivity
import com.calmevan.ui.solution.NetWorkErrorSolutionActivity
import com.calmevan.user.UserInfo
import com.calmevan.user.UserInfoRepo
import com.calmevan.user.userInfo
import com.calmevan.util.LoginHelper
import com.calmevan.util.NetWorkUtil
import com.calmevan.util.ext.logMessage
import com.calmevan.util.ext.readAsset
import com.gzh.adcountdownview.CountDownView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    companion object {}

    override fun finish() {
        super.finish()
    }

    private fun showAgreement() {
        val agree = AgreementTextDialogFragment.isAgreed()
        if (!agree) {
            val agreeTittle = getString(R.string.agree_tittle)
            val agreeText = SpannableString(getString(R.string.agree_text))
            // The agreement string must contain 《 and 》; the first span runs from 《 through the
            // first 》 inclusive, hence the + 1.
            val firstStart = agreeText.indexOf("《")
            val firstEnd = agreeText.indexOf("》") + 1
            agreeText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    logMessage("click 1")
                    // A null AssetManager or a blank asset leaves the tap with no effect.
                    val text = assets?.readAsset("userRegister.html") ?: ""
                    if (!text.isBlank()) {
                        val agreementBean = AgreementBean()
                        agreementBean.protocolTitle = "示例用户注册协议"
                        agreementBean.purposeText = text
                        AgreementDetailDialogFragment.newInstance(agreementBean).showInActivity(this@SplashActivity)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the link colour from the default styling but drops the underline.
                    ds.isUnderlineText = false
                }
            }, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The second span starts one character past the first 》 and covers five characters, so
            // it depends on the exact layout of the string; e.g. with firstEnd 12 it spans 13 up
            // to 18.
            val secondStart = firstEnd + 1
            val secondEnd = secondStart + 5
            agreeText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    logMessage("click 2")
                    val text = assets?.readAsset("privacy.html") ?: ""
                    if (!text.isBlank()) {
                        val agreementBean = AgreementBean()
                        agreementBean.protocolTitle = getString(R.string.app_privacy_text)
                        agreementBean.purposeText = text
                        AgreementDetailDialogFragment.newInstance(agreementBean).showInActivity(this@SplashActivity)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val agreementBean = AgreementBean()
            agreementBean.protocolTitle = agreeTittle
            agreementBean.purposeSpannableText = agreeText
            // Agreeing continues the startup chain; declining closes the splash screen and ends
            // the flow.
            AgreementTextDialogFragment.newInstance(agreementBean).withCallback {
                if (it) {
                    requestReadPhoneState()
                } else {
                    finish()
                }
            }.show(this)
        } else {
            requestReadPhoneState()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestReadPhoneState() {
        // requestEach emits a result whether the permission is granted or denied, and the
        // subscriber ignores it, so the version check follows either way.
        RxPermissions(this).requestEach(Manifest.permission.READ_PHONE_STATE).subscribe { requestVersion() }
    }

    private fun navigateNext() {
        // The logged-in flag alone does not open the main screen: the stored record supplies the
        // name and password for a fresh login.
        if (userInfo.isUserLoggedIn()) {
            val userInfo: UserInfo? =
                    UserInfoRepo.findUserInfo(this, userInfo.getUserId())
            if (userInfo != null) {
                LoginHelper.login(userInfo.userName, userInfo.password) { success, mesg ->
                    if (success) {
                        // Deferred application setup runs only after a successful login, before
                        // the main screen opens.
                        MGMainApplication.instance.initLater()
                        startActivity<MainActivity>()
                    } else {
                        startActivity<LoginActivity>()
                    }
                    // Finishes in both outcomes so the splash screen is not left under the next
                    // screen.
                    finish()
                }
            } else {
                // No stored record for the user: log in again on the login screen.
                startActivity<LoginActivity>()
                finish()
            }
        } else {
            startActivity<LoginActivity>()
            finish()
        }
    }

    /**
     * 检查应用版本
     */
    private fun requestVersion() {
        // 根据版本号进行更新
        httpGet<CheckAppVersionResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = CheckAppVersionRequestBean().apply {
                this.op = "Version"
                this.Version_Type = "1"
            }
            onResult { bool, responseBean, mesg ->
                if (bool) {
                    // Only the first entry of the list is read; a null or empty list leaves
                    // updateAvailable as it was but still starts the countdown.
                    val checkAppVersionBean: CheckAppVersionBean? = responseBean?.list?.firstOrNull()
                    if (checkAppVersionBean != null) {
                        // Compared part by part as numbers, so 2.0.10 is newer than 2.0.9. A null
                        // server version counts as empty and never flags an update.
                        if (compareVersions(checkAppVersionBean.version_number ?: "",
                                        AppConfig.VERSION_NAME) > 0) {
                            userInfo.updateAvailable = true
                            userInfo.setAppVersion(checkAppVersionBean)
                        } else {
                            userInfo.updateAvailable = false
                        }
                    }
                    showCountDown()
                } else {
                    // A failed request while the network is up still goes on to the countdown;
                    // only a missing connection shows the error dialog.
                    handleNetworkState(NetWorkUtil.instance.isNetworkConnected(this@SplashActivity))
                }
            }
        }
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    private fun compareVersions(version: String, other: String): Int {
        val a = version.split(".")
        val b = other.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            // E.g. "1.2" against "1.2.0" gives 0, since the missing third part is 0, and
            // "1.3-beta" against "1.2" also gives 0, because "3-beta" is not numeric. The result
            // is the first non-zero part difference, so callers use only its sign.
            val diff = (a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0) - (b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    private fun showCountDown() {
        // Tapping the view and the timer finishing take the same path: navigate, then stop and
        // hide the countdown.
        findViewById<CountDownView>(R.id.cdv_splash).setOnClickListener {
            navigateNext()
            hideCountDown()
        }
        findViewById<CountDownView>(R.id.cdv_splash).setCountDownTimerListener(object : CountDownView.CountDownTimerListener {
            override fun onStartCount() {
            }

            override fun onFinishCount() {
                navigateNext()
                hideCountDown()
            }
        })
        findViewById<CountDownView>(R.id.cdv_splash).start()
        findViewById<CountDownView>(R.id.cdv_splash).visibility = View.VISIBLE
    }

    private fun hideCountDown() {
        findViewById<CountDownView>(R.id.cdv_splash).stop()
        findViewById<CountDownView>(R.id.cdv_splash).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When ActivityManager's stack holds more than one activity, the splash screen closes at
        // once and skips the startup chain.
        if (ActivityManager.instance.activityStack.size > 1) {
            finish()
            return
        }
        showAgreement()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Consumes Back so the user cannot leave the startup sequence midway.
            KeyEvent.KEYCODE_BACK -> return true
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private fun handleNetworkState(connected: Boolean) {
        if (!connected) {
            // Close ends the screen, refresh repeats the version request, and solution opens the
            // help screen.
            NetworkErrorDialogs.createDialog(object : NetworkErrorDialogs.NetworkErrorListener {
                override fun onClose() {
                    finish()
                }

                override fun onRefresh() {
                    requestVersion()
                }

                override fun onSolution() {
                    // The bridger gets the explicit intent and no target class; each emission of
                    // its source re-runs requestVersion inside map.
                    val bridger = ActivityBridger().attachTo(this@SplashActivity)
                    val intent = Intent(this@SplashActivity, NetWorkErrorSolutionActivity::class.java)
                    bridger.setTargetClass(null)
                    bridger.setTargetIntent(intent)
                    // 从解决页面返回后重新请求版本信息
                    Observable.create(bridger.getSource())
                            .subscribeOn(Schedulers.io())
                            .map {
                                requestVersion()
                                // The true only gives NoOpBooleanConsumer a value to discard.
                                true
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(NoOpBooleanConsumer)
                }
            }).showInActivity(this)
        } else {
            showCountDown()
        }
    }
}
