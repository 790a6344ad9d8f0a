/*
 * Fills each row of the phone list in OnlineServiceDialog, putting remark into the number view and
 * content into the content view. A null item returns early, leaving that row's views unchanged.
 */
package com.calmevan.ui.dialog.customservice

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmevan.R
import com.calmevan.bean.customservice.GetCustomServiceBean

class PhoneServiceAdapter(@LayoutRes layoutResId: Int, data: MutableList<GetCustomServiceBean>) :
    BaseQuickAdapter<GetCustomServiceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: GetCustomServiceBean?) {
        if (null == item) {
            return
        }
        // helper is nullable here, so both setText calls are skipped when it is null.
        helper?.setText(R.id.text_onlineservice_number, item.remark)
        helper?.setText(R.id.text_onlineservice_content, item.content)
    }

}
