/*
 * Binds each MaterialBean to one row: Glide loads the bean's image into the row image view, and
 * the title and remark go into two text views. Null items are skipped.
 */
package com.calmevan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmevan.R;
import com.calmevan.bean.MaterialBean;

import java.util.List;

public class MaterialListAdapter extends BaseQuickAdapter<MaterialBean,BaseViewHolder>{
    public MaterialListAdapter(@LayoutRes int layoutResId, @Nullable List<MaterialBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item) {
        if(item!=null){
            // The placeholder shows until loading ends; memory caching is off and the disk cache
            // keeps all stages, so recycled rows reload through disk or network before the
            // centre-crop and cross-fade.
            Glide.with(mContext).load(item.getImg()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.pic_yqhy_tqtc).crossFade().centerCrop().into((ImageView) helper.getView(R.id.image_item_img));
            helper.setText(R.id.text_item_title,item.getTitle());
            helper.setText(R.id.text_item_remark,item.getRemark());
        }
    }
}
