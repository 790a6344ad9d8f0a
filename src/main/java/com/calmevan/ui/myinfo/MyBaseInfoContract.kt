/*
 * Pairs the base info screen's view and presenter: the presenter loads province, city and district
 * codes one level at a time and submits the modify request, and the view receives each list or the
 * success callback.
 */
package com.calmevan.ui.myinfo

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.myinfo.CityCodeBean
import com.calmevan.bean.myinfo.ModifyMyBaseInfoRequestBean

interface MyBaseInfoContract{

    interface MyBaseInfoView : BaseView<MyBaseInfoPresenter> {
        /**
         * The isRefreshing flag given to getCityCode comes back unchanged in these three
         * callbacks.
         */
        fun showProvinces(provinces: ArrayList<CityCodeBean>, isRefreshing: Boolean)
        fun showCities(cities: ArrayList<CityCodeBean>, isRefreshing: Boolean)
        fun showDistricts(districts: ArrayList<CityCodeBean>, isRefreshing: Boolean)

        fun onModifySuccess(request: ModifyMyBaseInfoRequestBean)
    }


    interface MyBaseInfoPresenter : BasePresenter {
        fun modifyBaseInfo(request: ModifyMyBaseInfoRequestBean)
        /**
         * 查询城市 code 信息的接口
         * */
        fun getCityCode(levelId: String, parentCode: String, isRefreshing : Boolean = false)
    }


}
