/*
 * Binds each question bean's title into item_question_title of the row layout the caller passes
 * in; rows are recycled, so a null bean leaves the row showing its previous text.
 */
package com.calmevan.ui.customservice

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmevan.R
import com.calmevan.bean.customservice.GetQuestionListBean

class QuestionListAdapter(@LayoutRes layoutResId: Int, data: List<GetQuestionListBean>?) : BaseQuickAdapter<GetQuestionListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: GetQuestionListBean?) {
        bean?.let {
            helper.setText(R.id.item_question_title, it.title)
        }
    }
}
