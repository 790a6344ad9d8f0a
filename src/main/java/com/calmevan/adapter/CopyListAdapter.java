/*
 * Binds each PromotionalCopyBean to one list row, loading its image with Glide and filling the
 * title, remark and user name text views. A null item is skipped, so a recycled row keeps whatever
 * it showed before.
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
import com.calmevan.bean.PromotionalCopyBean;

import java.util.List;

public class CopyListAdapter extends BaseQuickAdapter<PromotionalCopyBean,BaseViewHolder>{
    public CopyListAdapter(@LayoutRes int layoutResId, @Nullable List<PromotionalCopyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionalCopyBean item) {
        if(item!=null){
            // A placeholder drawable shows until the image arrives. With memory caching off, each
            // bind reads from the disk cache, which keeps all stages, or from the network, then
            // centre-crops with a cross-fade.
            Glide.with(mContext).load(item.getImg()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.pic_yqhy_tqtc).crossFade().centerCrop().into((ImageView) helper.getView(R.id.image_item_img));
            helper.setText(R.id.text_item_title,item.getTitle());
            helper.setText(R.id.text_item_remark,item.getRemark());
            helper.setText(R.id.text_item_userName,item.getUsername());
        }
    }
}
