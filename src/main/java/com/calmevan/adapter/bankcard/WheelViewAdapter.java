package com.calmevan.adapter.bankcard;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source for a wheel view. Item indexes run from 0 to getItemsCount() - 1. Implementations
 * must notify registered observers when data changes so the wheel rebuilds its rows.
 */
public interface WheelViewAdapter {
    /**
     * 获取指定Item的View
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets count
     */
    int getItemsCount();
    
    /**
     * 当数据少于 显示个数 时  尾部填充空白项
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
