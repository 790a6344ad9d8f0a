/*
 * Collects feedback text and a contact, checks that both are filled in, and sends them to the
 * server while a loading indicator shows. The request's success flag goes to SubmitResultToast,
 * which tells the user whether the submission went through.
 */
package com.calmevan.ui.advice

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import app.http.HttpMethod

import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.advice.FeedBackRequestBean
import com.calmevan.bean.advice.FeedBackResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.userInfo
import com.hjq.toast.ToastUtils

/**
 * @详细: 意见反馈
 */

class AdviceActivity : BaseActivity() {

    /**
     * Read once when the activity object is constructed; with no session, the request carries an
     * empty user ID.
     */
    private val userSession = userInfo.getUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advice)

        val adviceTitleTool = findViewById<TitleToolbar>(R.id.advice_toolbar)

        adviceTitleTool?.setTitle("意见反馈")

        adviceTitleTool?.setOnBackClickListener {
            onBackPressedSupport()
        }

        val buttonSubmit = findViewById<Button>(R.id.btn_submit)
        buttonSubmit?.setOnClickListener {
            val adviceContent = findViewById<EditText>(R.id.et_advice_content)?.text.toString()
            val adviceContact = findViewById<EditText>(R.id.et_advice_contact)?.text.toString()
            // Contact is checked before content, so when both are blank only the contact message
            // appears.
            if (adviceContact.isBlank()) {
                ToastUtils.show("联系方式不能为空")
                return@setOnClickListener
            }

            if (adviceContent.isBlank()) {
                ToastUtils.show("内容不能为空")
                return@setOnClickListener
            }
            postFeedback(adviceContent, adviceContact, SubmitResultToast)
        }

    }

    private fun postFeedback(content: String, contact: String, callback: (Boolean) -> Unit) {
        showLoading()
        // The fields travel in a FeedBackRequestBean body on a GET request; onResult dismisses the
        // loading indicator before passing the success flag to the callback.
        httpGet<FeedBackResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = FeedBackRequestBean().apply {
                op = "Feedback"
                this.contact = contact
                this.content = content
                userAgent = "1"
                userID = userSession?.getUserId() ?: ""
            }
            onResult { success, _, _ -> dismissLoading(); callback(success) }
        }
    }
}
