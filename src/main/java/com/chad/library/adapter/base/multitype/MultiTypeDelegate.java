/*
 * Maps list items to view types, and view types to layout resources, for an adapter with several
 * layouts. Subclasses decide each item's type in getItemType. Layouts are registered either by
 * position through registerLayoutIds, where type i gets the i-th layout, or by explicit
 * type–layout pairs through registerLayoutId. Mixing the two ways throws. A null item gets type
 * -255.
 */
package com.chad.library.adapter.base.multitype;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

/**
 *  布局多类型
 */
public abstract class MultiTypeDelegate<T> {
    private static final int UNDEFINED_TYPE=-255;
    private boolean arrayRegistered;
    private boolean pairRegistered;
    private SparseIntArray layoutIds;

    /**
     * get the item type
     *
     * @param t entity type
     * @return item type
     *
     */
    protected abstract int getItemType(T t);

    public MultiTypeDelegate(SparseIntArray layoutIds) {
        this.layoutIds = layoutIds;
    }

    public MultiTypeDelegate() {
    }


    private void putLayoutId(int type, @LayoutRes int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }

        layoutIds.put(type, layoutResId);
    }

    public final int getItemViewType(List<T> mData, int position) {
        T item = mData.get(position);
        if (item != null) {
            return getItemType(item);
        }
        return UNDEFINED_TYPE;
    }

    // 未注册的类型返回 -404
    public final int getLayoutId(int viewType) {
        // Needs a registration or a map from the constructor first, because layoutIds is only
        // created on demand in putLayoutId.
        return layoutIds.get(viewType, -404);
    }

    public MultiTypeDelegate registerLayoutIds(@LayoutRes int... layoutIds) {
        arrayRegistered = true;
        checkRegisterMode(pairRegistered);
        // For example, registerLayoutIds(a, b) maps type 0 to a and type 1 to b. Any later
        // registerLayoutId call then throws, since arrayRegistered is already set.
        for (int i = 0; i < layoutIds.length; i++) {
            putLayoutId(i, layoutIds[i]);
        }
        return this;
    }

    public MultiTypeDelegate registerLayoutId(int type, @LayoutRes int layoutResId) {
        pairRegistered = true;
        checkRegisterMode(arrayRegistered);
        putLayoutId(type, layoutResId);
        return this;
    }

    private void checkRegisterMode(boolean anotherRegistered) {
        if (anotherRegistered) {
            throw new RuntimeException("Don't mess two register mode");
        }
    }

}
