/*
 * Binds bank entries to the rows of a selection list, using the row layout passed to the
 * constructor. Each non-null BankInfoBean shows its image, loaded by Glide into img_bankIcon, and
 * its bank name in text_bankName.
 */
package com.calmevan.adapter.bankcard;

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

public class BankSelectDialogListAdapter extends BaseQuickAdapter<BankInfoBean, BaseViewHolder> {

    public BankSelectDialogListAdapter(@LayoutRes int layoutResId, @Nullable List<BankInfoBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, BankInfoBean item) {
        if (item != null) {

            // The icon skips the memory cache but is kept on disk in both source and transformed
            // form. It then fades in and is center-cropped to fill the view.
            Glide.with(mContext)
                    .load(item.getImg())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.img_bankIcon));

            helper.setText(R.id.text_bankName, item.getBankName());
        }
    }
}
