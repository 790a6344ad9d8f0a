/*
 * Callback receiving the position and data object of a clicked item.
 */
package com.calmevan.base

interface IViewItemClickListener {
    /**
     * 点击事件回调
     */
    fun onItemClick(position: Int, bean: Any)
}
