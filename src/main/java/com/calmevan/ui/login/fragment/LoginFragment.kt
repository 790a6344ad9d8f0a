/*
 * Login form fragment. It inflates the layout, sends register and forgot-password taps to the
 * parent view, and opens the privacy text from a bundled asset in a dialog. It also checks the
 * phone number and password before logging in through LoginHelper. Results go back through
 * parentView, which either navigates to the main screen or shows an error, so bindParentView must
 * have run before these listeners fire.
 */
package com.calmevan.ui.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.agreement.AgreementBean
import com.calmevan.ui.dialog.AgreementDetailDialogFragment
import com.calmevan.ui.login.LoginPresenter
import com.calmevan.util.LoginHelper
import com.calmevan.util.ext.isPhoneNumber
import com.calmevan.util.ext.readAsset
import com.hjq.toast.ToastUtils
import com.calmevan.util.ext.requireView

class LoginFragment : BaseLoginFragment() {

    var presenter: LoginPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn_register).setOnClickListener {
            parentView?.startRegister()
        }
        requireView().findViewById<TextView>(R.id.tv_forgotpassword).setOnClickListener {
            parentView?.startResetPassword()
        }
        val agreementClick = requireView().findViewById<TextView>(R.id.tv_agreement)
        val linkTitle = getString(R.string.app_privacy)
        // The link title comes from a string resource, so the visible label follows the app's
        // configured privacy title.
        val rawText = "点击查看$linkTitle"
        
        agreementClick.text = rawText
        requireView().findViewById<TextView>(R.id.tv_agreement).setOnClickListener { 
            // When the activity is gone or the asset reads empty, text is blank and the tap does
            // nothing.
            val text = activity?.assets?.readAsset("privacy.html").orEmpty()
            if (text.isNotBlank()){
                AgreementDetailDialogFragment.newInstance(
                    AgreementBean().apply {
                        protocolTitle = getString(R.string.app_privacy_text)
                        purposeText = text
                    }
                ).showInActivity(activity)
            }
        }

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            val account = requireView().findViewById<EditText>(R.id.et_username).text.toString()
            val password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
            
            // 参数验证
            if (account.isPhoneNumber()){
                // Only the length is checked: "12345" has length 5 and shows the toast, while
                // "123456" goes on to log in.
                if (password.isNotEmpty() && password.length >= 6){
                    showLoading("加载中")
                    // The callback hides the loading indicator before acting on the outcome. A
                    // failure passes its message, which may be null, to errorAlert.
                    LoginHelper.login(account,password){ success: Boolean, message: String? ->
                        hideLoading()
                        if (success) {
                            parentView?.navigateToMain()
                        } else {
                            parentView?.errorAlert(message)
                        }
                    }
                }else{
                    ToastUtils.show("密码为空或不正确，请输入6位以上的密码")
                }
            }else{
                // A failed phone check is reported before the password is looked at, so only one
                // toast appears per tap.
                ToastUtils.show("手机号为空或不正确，请输入正确的手机号")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
