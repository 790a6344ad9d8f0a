/*
 * Pairs the merchant-management view and presenter: the presenter loads groups and group members
 * by user id, and the view receives the resulting lists.
 */
package com.calmevan.ui.manager

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.manager.GetLeftMenuBean
import com.calmevan.bean.manager.GetRightContentBean

interface BusinessManagerContract {

  /**
   * Results come back through BusinessManagerView, and Presenter issues the requests.
   */
  interface BusinessManagerView : BaseView<Presenter> {
    fun showRightContent(list: ArrayList<GetRightContentBean>)
    fun showLeftMenu(list: ArrayList<GetLeftMenuBean>)
  }
  interface Presenter : BasePresenter {
    fun loadRightContent(userId: String, groupId: String)
    fun loadLeftMenu(userId: String)
  }
}
