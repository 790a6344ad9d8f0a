/*
 * Contract for a child view that shows and hides loading and binds its parent view.
 */
package com.calmevan.base

interface BaseChildView<T : BasePresenter, V : BaseView<T>> {
    fun hideLoading()
    fun showLoading(msg: String)

    val parentView: V?
    fun bindParentView(view:V)
}
