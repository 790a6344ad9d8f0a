/*
 * Binds each MainModuleBean to one cell, setting a drawable resource id as the image and the
 * bean's title as the text; a null item leaves the cell untouched.
 */
package com.calmevan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmevan.R;
import com.calmevan.bean.MainModuleBean;

import java.util.List;

public class MainRecyclerAdapter extends BaseQuickAdapter<MainModuleBean,BaseViewHolder> {


    public MainRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<MainModuleBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainModuleBean item) {
        if(item!=null){
            // The image is a resource id rather than a remote source, so no image loader is
            // involved here.
            helper.setImageResource(R.id.main_module_image,item.getImageResId());
            helper.setText(R.id.main_module_title,item.getTitle());
        }
    }
}
