/*
 * Carries out the base info screen's two server calls, both sent through httpGet to the same JSON
 * endpoint with different request bodies. Each call shows a loading state first and hides it in
 * its onResult callback before routing the outcome: code lists go to the view method matching
 * levelId, a successful modify goes to onModifySuccess, and a failure with a non-blank message
 * becomes an error alert.
 */
package com.calmevan.ui.myinfo

import com.calmevan.bean.myinfo.CityCodeBean
import com.calmevan.bean.myinfo.CityCodeRequestBean
import com.calmevan.bean.myinfo.CityCodeResponseBean
import com.calmevan.bean.myinfo.ModifyMyBaseInfoRequestBean
import com.calmevan.bean.myinfo.ModifyMyBaseInfoResponseBean
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull

class MyBaseInfoPresenterImpl(view: MyBaseInfoContract.MyBaseInfoView) : MyBaseInfoContract.MyBaseInfoPresenter {
    /**
     * Resolved once at construction; every view call below uses a safe call, so when this is null
     * the requests still run but nothing is shown.
     */
    private val mView = view.aliveOrNull()

    override fun getCityCode(levelId: String, parentCode: String, isRefreshing: Boolean) {
        mView?.showLoading("正在加载")
        httpGet<CityCodeResponseBean>{
            url = "/json/json.aspx"
            this.body = CityCodeRequestBean().apply {
                op = "GetCity"
                this.levelID = levelId
                this.parentCode = parentCode
            }
            onResult = { isSuccess, result, msg ->

                mView?.hideLoading()
                if(isSuccess && result != null){
                    // A missing list becomes empty so the view is still called. A levelId other
                    // than "1", "2" or "3" only hides the loading state.
                    val children: ArrayList<CityCodeBean> = result.list ?: ArrayList()
                    // levelId: "1" province, "2" city, "3" district
                    when(levelId){
                        "1" -> mView?.showProvinces(children, isRefreshing)
                        "2" -> mView?.showCities(children, isRefreshing)
                        "3" -> mView?.showDistricts(children, isRefreshing)
                    }
                }else if(!isRefreshing && !msg.isNullOrBlank()){
                    // A failed call made with isRefreshing true, or with a blank message, only
                    // hides the loading state; for example getCityCode("2", code, true) failing
                    // shows no alert.
                    mView?.errorAlert(msg)
                }
            }
        }
    }

    override fun modifyBaseInfo(request: ModifyMyBaseInfoRequestBean) {
        mView?.showLoading("正在加载")
        httpGet<ModifyMyBaseInfoResponseBean> {
            url = "/json/json.aspx"
            this.body = request
            this.onResult = { isSuccess, _, msg ->
                mView?.hideLoading()
                if(isSuccess) mView?.onModifySuccess(request) else if(!msg.isNullOrBlank()) mView?.errorAlert(msg)
            }

        }
    }

}
