/*
 * Binds each BankInfoBean in a BaseQuickAdapter list to one row: Glide loads the bank icon from
 * the bean's image source, and the bank name, card number and content text fill three text views.
 * A null item is skipped, so a recycled row keeps what it showed before.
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
import com.calmevan.bean.BankInfoBean;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<BankInfoBean,BaseViewHolder>{

    public BankListAdapter(@LayoutRes int layoutResId, @Nullable List<BankInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankInfoBean item) {
        if(item!=null){
            // Memory caching is skipped but the disk cache keeps all stages, so each bind decodes
            // the image again from disk or the network instead of reusing a bitmap held in memory.
            Glide.with(mContext).load(item.getImg()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade().centerCrop().into((ImageView) helper.getView(R.id.img_bankIcon));
            helper.setText(R.id.text_bankName,item.getBankName());
            helper.setText(R.id.text_cardNum,item.getBankCard());
            helper.setText(R.id.text_content,item.getBankContent());
            // Registers the detail text as a child click target, so taps on it go to any
            // item-child click listener set on this adapter, not to the item click listener.
            helper.addOnClickListener(R.id.text_detail);
        }
    }
}
