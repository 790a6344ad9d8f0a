/*
 * Binds each GetMaterialsBean to one list row built from the caller's layoutResId, setting the
 * image and the title and remark texts.
 */
package com.calmevan.ui.share

import android.support.annotation.LayoutRes
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmevan.R
import com.calmevan.bean.share.GetMaterialsBean
import com.calmevan.util.ext.loadImageUrl

class MaterialAdapter(@LayoutRes layoutResId: Int, list: List<GetMaterialsBean>?)
	: BaseQuickAdapter<GetMaterialsBean, BaseViewHolder>(layoutResId, list) {

	override fun convert(helper: BaseViewHolder, bean: GetMaterialsBean?) {
		// Null items are skipped, so the row keeps whatever its views showed before.
		if (null == bean) return

		helper.getView<ImageView>(R.id.image_item_img).loadImageUrl(bean.img, R.drawable.pic_yqhy_tqtc)
		helper.setText(R.id.text_item_title, bean.title)
		helper.setText(R.id.text_item_remark, bean.remark)
	}
}
