/*
 * Hosts the login flow. It creates one LoginPresenter and then either reuses the login, register
 * and reset-password fragments the fragment manager restored or creates new ones, wiring each to
 * this activity and the presenter. The presenter drives the screen through the LoginView methods,
 * which push fragments, route SMS results by tag to the matching fragment, toggle a loading
 * indicator, show errors and finish into MainActivity.
 */
package com.calmevan.ui.login

import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.MGMainApplication
import com.calmevan.ui.home.MainActivity
import com.calmevan.ui.login.fragment.LoginFragment
import com.calmevan.ui.login.fragment.RegisterFragment
import com.calmevan.ui.login.fragment.ResetPasswordFragment
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), LoginContract.LoginView {


    private lateinit var login: LoginFragment
    private lateinit var register: RegisterFragment
    private lateinit var resetPwd: ResetPasswordFragment
    private lateinit var mPresenter: LoginContract.LoginPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Created before the fragments because each one is handed this presenter; the casts below
        // to the concrete LoginPresenter succeed only because it is built here as that class.
        mPresenter = LoginPresenter(this)
        // Reflective creation needs a public no-argument constructor on the fragment. After a
        // rotation the fragment manager has restored the fragments, and those are bound instead.
        login = findFragment(LoginFragment::class.java) ?: LoginFragment::class.java.newInstance()
        login.apply {
            bindParentView(this@LoginActivity)
            putBundleData(null)
            presenter = mPresenter as LoginPresenter
        }
        register = findFragment(RegisterFragment::class.java) ?: RegisterFragment::class.java.newInstance()
        register.apply {
            bindParentView(this@LoginActivity)
            putBundleData(null)
            presenter = mPresenter as LoginPresenter
        }
        resetPwd = findFragment(ResetPasswordFragment::class.java) ?: ResetPasswordFragment::class.java.newInstance()
        resetPwd.apply {
            bindParentView(this@LoginActivity)
            putBundleData(null)
            // Unlike the other two fragments, the reset fragment receives the presenter through
            // setListener instead of a presenter property.
            setListener(mPresenter as LoginPresenter)
        }
        // Only the login fragment is loaded as the root, and only on a fresh start; register and
        // reset are pushed later with start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.login_container, login, true, true)
        }
    }

    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }


    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override val presenter: LoginContract.LoginPresenter
        get() = mPresenter

    override fun navigateToMain() {
        // initLater runs before MainActivity starts, and finish drops this activity so that back
        // from the main screen does not return to login.
        MGMainApplication.instance.initLater()
        startActivity<MainActivity>()
        finish()
    }

    override fun showLoginFragment() {
        showHideFragment(login)
    }

    override fun startRegister() {
        start(register)
    }

    override fun startResetPassword() {
        start(resetPwd)
    }

    /**
     * A tag matching neither constant is silently ignored, so the presenter must pass exactly
     * TAG_REGISTER or TAG_RESET_PWD.
     */
    override fun setFragmentFlag(tag: String, flag: Boolean) {
        when (tag) {
            TAG_REGISTER -> register.handleSmsResult(flag)
            TAG_RESET_PWD -> resetPwd.onSmsVerifyResult(flag)
        }
    }

    /**
     * The same message goes to different handlers: the register fragment gets it as a token, the
     * reset fragment as a code.
     */
    override fun setFragmentMessage(tag: String, message: String) {
        when (tag) {
            TAG_REGISTER -> register.onSmsTokenReceived(message)
            TAG_RESET_PWD -> resetPwd.onSmsCodeReceived(message)
        }
    }

    override fun goBack() {
        // Goes through the normal back handling, so a pushed register or reset fragment is popped
        // back to login.
        onBackPressedSupport()
    }

    companion object {
        const val TAG_REGISTER = "register"
        const val TAG_RESET_PWD = "resetPwd"
    }
}
