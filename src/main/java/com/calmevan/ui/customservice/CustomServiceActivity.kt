/*
 * Builds the contact screen from one server response: onCreate sets up the toolbar and calls
 * loadQuestions, whose httpGet callback hands a successful response to populateViews on the UI
 * thread. populateViews wires the phone, QQ and WeChat icons to open an OnlineServiceDialog with
 * the matching list and fills the question list. Tapping a question starts QuestionDetailActivity
 * with the tapped item under the "question" extra. On a failed request or null response the
 * loading indicator is dismissed and no listeners or rows are set.
 */
package com.calmevan.ui.customservice

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.customservice.GetQuestionListBean
import com.calmevan.bean.customservice.GetQuestionListRequestBean
import com.calmevan.bean.customservice.GetQuestionListResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.dialog.customservice.OnlineServiceDialog
import kotlinx.android.synthetic.main.activity_custom_service.*

/**
 * 联系客服
 */
class CustomServiceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_custom_service)

        paymentSuccess_toolbar.setTitle("联系客服")
        paymentSuccess_toolbar.setOnBackClickListener {
            onBackPressedSupport()
        }

        // Runs after setContentView because populateViews later uses the synthetic views from that
        // layout.
        loadQuestions()
    }

    private fun loadQuestions() {
        showLoading(msg = "加载中")
        httpGet<GetQuestionListResponseBean> {
            url = "/json/json.aspx"
            body = GetQuestionListRequestBean().apply { op = "GetContactus" }
            // dismissLoading is called for both outcomes, so the indicator shown above always
            // closes once a result arrives.
            onResult { success, response, _ ->
                dismissLoading()
                if (success && response != null) {
                    // populateViews changes views, so it is posted with runOnUiThread, which runs
                    // it at once when already on the main thread.
                    runOnUiThread { populateViews(response) }
                }
            }
        }
    }

    private fun populateViews(bean: GetQuestionListResponseBean) {
        //电话，QQ等联系方式
        image_phone?.setOnClickListener {
            //打开电话
            val phonelist = bean.phonelist
            // Each tap builds a new dialog from the list captured from the response; the label
            // string selects which kind of contact it shows.
            val onlineServices = OnlineServiceDialog(this@CustomServiceActivity, "Phone", phonelist)
            onlineServices.show()
        }

        image_QQ?.setOnClickListener {
            //打开QQ
            val qqlist = bean.qqlist
            val onlineServices = OnlineServiceDialog(this@CustomServiceActivity, "QQ", qqlist)
            onlineServices.show()
        }

        image_WX?.setOnClickListener {
            //打开weixin
            val wx = bean.wx
            val onlineServices = OnlineServiceDialog(this@CustomServiceActivity, "Wechat", wx)
            onlineServices.show()
        }


        //常见问题列表
        var contactuslist = bean.contactuslist
        // A missing list becomes an empty one, so the adapter gets non-null data and simply shows
        // no rows.
        if (contactuslist == null) {
            contactuslist = arrayListOf()
        }

        recycler_question?.layoutManager = LinearLayoutManager(this@CustomServiceActivity)

        val mAdapter: BaseQuickAdapter<GetQuestionListBean, BaseViewHolder> = QuestionListAdapter(R.layout.item_question, contactuslist)
        mAdapter.bindToRecyclerView(recycler_question)
        // The item is looked up by the clicked position; a null result is still sent as the extra.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as GetQuestionListBean?
            startActivity(Intent(this@CustomServiceActivity, QuestionDetailActivity::class.java).putExtra("question", bean))
        }
    }
}
