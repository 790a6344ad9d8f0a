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
import com.calmevan.user.UserManager
import com.calmevan.util.LoginHelper
import com.calmevan.util.NetworkMonitor
import com.calmevan.util.ext.logMessage
import com.calmevan.util.ext.readAsset
import com.gzh.adcountdownview.CountDownView
import com.tbruyelle.rxpermissions2.RxPermissions
import e.a.b0
import e.a.f1.b_2
import e.a.s0.d.a_2
import org.jetbrains.anko.startActivity

/**
 * Entry screen: agreement consent, phone-state permission, version check, countdown, then main or
 * login screen.
 */
class SplashActivity : BaseActivity() {

    companion object

    override fun finish() {
        super.finish()
    }

    private fun showAgreement() {
        val agree = AgreementTextDialogFragment.isAgreed()
        if (!agree) {
            val agreeTittle = getString(R.string.agree_tittle)
            val agreeText = SpannableString(getString(R.string.agree_text))
            // agree_text must contain 《 and 》; if either is missing, indexOf gives -1 and setSpan
            // throws.
            val firstStart = agreeText.indexOf("《")
            // Plus one because the span end is exclusive, so the closing 》 is clickable too.
            val firstEnd = agreeText.indexOf("》") + 1
            agreeText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    logMessage("click 1")
                    // A missing or blank asset opens no dialog.
                    val text = assets?.let { readAsset(it, "userRegister.html") } ?: ""
                    if (!text.isBlank()) {
                        val agreementBean = AgreementBean()
                        agreementBean.protocolTitle = "示例用户注册协议"
                        agreementBean.purposeText = text
                        AgreementDetailDialogFragment.newInstance(agreementBean).showInActivity(this@SplashActivity)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the link colour from super but drops the underline.
                    ds.isUnderlineText = false
                }
            }, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The second link starts one character after the first and covers 5 characters. For
            // example, 》 at index 10 gives 12 to 17. It depends on how agree_text is laid out.
            val secondStart = firstEnd + 1
            val secondEnd = secondStart + 5
            agreeText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    logMessage("click 2")
                    val text = assets?.let { readAsset(it, "privacy.html") } ?: ""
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
            // Declining closes the splash; accepting continues to the permission request.
            AgreementTextDialogFragment.newInstance(agreementBean).withCallback {
                if (it) {
                    requestReadPhoneState()
                } else {
                    finish()
                }
            }.show(this)
        } else {
            // Already agreed, so the dialog is skipped.
            requestReadPhoneState()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestReadPhoneState() {
        // The version check runs whatever value is emitted, so a denied permission still moves on.
        RxPermissions(this).f(Manifest.permission.READ_PHONE_STATE).subscribe { requestVersion() }
    }

    private fun navigateNext() {
        // A logged-in user is logged in again with stored credentials. A failed login falls back
        // to the login screen.
        if (UserManager.getUserInfo2(this).isLoggedIn()) {
            val userInfo: UserInfo? =
                    UserInfoRepo.findUserInfo(this, UserManager.getUserInfo2(this).userId)
            if (userInfo != null) {
                LoginHelper.login(userInfo.userName, userInfo.password) { success, mesg ->
                    if (success) {
                        MGMainApplication.instance.initLater()
                        startActivity<MainActivity>()
                    } else {
                        startActivity<LoginActivity>()
                    }
                    finish()
                }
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
        httpGet<CheckAppVersionRequestBean, CheckAppVersionResponseBean> {
            method = HttpMethod.GET
            httpPath = "/json/json.aspx"
            reqData = CheckAppVersionRequestBean().apply {
                this.op = "Version"
                this.version_Type = "1"
            }
            result = { bool, responseBean, mesg ->
                if (bool) {
                    val checkAppVersionBean: CheckAppVersionBean? = responseBean?.list?.get(0)
                    if (checkAppVersionBean != null) {
                        // Plain string comparison. A null server version counts as empty and never
                        // flags an update.
                        if ((checkAppVersionBean.version_number ?: "").compareTo(
                                        UserManager.getUserInfo2(this).appVersion) > 0) {
                            UserManager.getUserInfo2(this).updateAvailable = true
                            UserManager.getUserInfo2(this).versionInfo = checkAppVersionBean
                        } else {
                            UserManager.getUserInfo2(this).updateAvailable = false
                        }
                    }
                    // Shown even when the response carries no version entry.
                    showCountDown()
                } else {
                    // Only a device with no connection gets the error dialog. A failed request
                    // while connected still starts the countdown.
                    handleAgreement(NetworkMonitor.instance.isNetworkConnected(this@SplashActivity))
                }
            }
        }
    }

    private fun showCountDown() {
        // Tapping skips the countdown; both paths navigate and hide the view.
        findViewById<CountDownView>(R.id.cdv_splash).setOnClickListener {
            navigateNext()
            hideCountDown()
        }
        findViewById<CountDownView>(R.id.cdv_splash).setCountDownTimerListener(object : CountDownView.b_2 {
            override fun a() {
            }

            override fun b() {
                navigateNext()
                hideCountDown()
            }
        })
        findViewById<CountDownView>(R.id.cdv_splash).a()
        findViewById<CountDownView>(R.id.cdv_splash).visibility = View.VISIBLE
    }

    private fun hideCountDown() {
        findViewById<CountDownView>(R.id.cdv_splash).b()
        findViewById<CountDownView>(R.id.cdv_splash).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When other activities are already on the stack, this splash closes without the agreement
        // or version check.
        if (ActivityManager.instance.getActivityStack().size > 1) {
            finish()
            return
        }
        showAgreement()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back is swallowed, so only declining the agreement or closing the network dialog
            // ends the splash.
            KeyEvent.KEYCODE_BACK -> return true
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private fun handleAgreement(result: Boolean) {
        if (!result) {
            NetworkErrorDialogs.createDialog(object : NetworkErrorDialogs.NetworkErrorListener {
                override fun onClose() {
                    finish()
                }

                override fun onRefresh() {
                    // Retry runs the full version check again, which can reopen this dialog.
                    requestVersion()
                }

                override fun onSolution() {
                    val bridger = ActivityBridger().attachTo(this@SplashActivity)
                    val intent = Intent(this@SplashActivity, NetWorkErrorSolutionActivity::class.java)
                    // The target class is cleared so the explicit intent is used.
                    bridger.setTargetClass(null)
                    bridger.setTargetIntent(intent)
                    // 从解决页面返回后重新请求版本信息
                    b0.create(bridger.resultSource())
                            .subscribeOn(b_2.b())
                            .map {
                                requestVersion()
                                true
                            }
                            .observeOn(a_2.a())
                            .subscribe(NoOpBooleanConsumer)
                }
            }).show(this)
        } else {
            showCountDown()
        }
    }
}
