package com.calmevan.base

/**
 * Separate callbacks for a child view tap and a whole-item tap.
 */
interface IViewItemChildClickListener {

    /**
     * 子控件点击事件
     *
     * @param bean 数据
     */
    fun onItemChildClick( index: Int, bean: Any)

    /**
     * 点击事件回调
     */
    fun onItemClick(position: Int, bean: Any)
}
