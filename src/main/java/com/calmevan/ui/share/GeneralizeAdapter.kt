/*
 * Binds each GetGeneralizeBean in a BaseQuickAdapter list to one row, filling an image, a title, a
 * remark and a user name. The caller supplies the row layout through layoutResId.
 */
package com.calmevan.ui.share

import android.support.annotation.LayoutRes
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmevan.R
import com.calmevan.bean.share.GetGeneralizeBean
import com.calmevan.util.ext.loadImageUrl

class GeneralizeAdapter(@LayoutRes layoutResId: Int, list: List<GetGeneralizeBean>?)
    : BaseQuickAdapter<GetGeneralizeBean, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, bean: GetGeneralizeBean?) {
        // A null item leaves the row's views as they already were.
        if (null == bean) return

        helper.getView<ImageView>(R.id.image_item_img).loadImageUrl(bean.img, R.drawable.pic_yqhy_tqtc)
        helper.setText(R.id.text_item_title, bean.title)
        helper.setText(R.id.text_item_remark, bean.remark)
        helper.setText(R.id.text_item_userName, bean.username)
    }
}
