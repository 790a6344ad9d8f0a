/*
 * Shows one common question: it reads the GetQuestionListBean passed under "question", sets its
 * title as plain text and renders its content as HTML.
 */
package com.calmevan.ui.customservice

import android.os.Build
import android.os.Bundle
import android.text.Html
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.customservice.GetQuestionListBean
import kotlinx.android.synthetic.main.activity_question_detail.*

class QuestionDetailActivity : BaseActivity() {
    companion object {
        const val EXTRA_QUESTION = "question"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_question_detail)

        questionDetail_toolbar.setTitle("常见问题")
        questionDetail_toolbar.setOnBackClickListener {
            onBackPressedSupport()
        }

        // The cast is non-null, so starting this screen without the extra throws here.
        val bean = intent.getSerializableExtra(EXTRA_QUESTION) as GetQuestionListBean
        text_title?.text = bean.title
        text_content?.text =  when {
            // API 24 and later need the flags overload; legacy mode keeps the older paragraph
            // spacing, and older devices use the single-argument form.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(bean.content, Html.FROM_HTML_MODE_LEGACY)
            else -> @Suppress("DEPRECATION") Html.fromHtml(bean.content)
        }
    }
}
