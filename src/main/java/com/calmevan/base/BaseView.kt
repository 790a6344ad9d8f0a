/*
 * Contract a view exposes: loading state, error alerts and its presenter.
 */
package com.calmevan.base

interface BaseView<T: BasePresenter> {
   fun hideLoading()
   fun showLoading(msg:String)
   fun errorAlert(msg: String? = null)
   val presenter:T

}
