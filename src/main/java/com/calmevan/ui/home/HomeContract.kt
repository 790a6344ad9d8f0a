/*
 * Declares the contract between the home screen's presenters and views. The parent view is driven
 * by a presenter with a single start call, and two child views, commerce and home info, pair with
 * presenters whose load calls feed the views' show methods. The child views are typed against the
 * parent view, so each reports to the screen hosting it. MainActivity implements the parent view
 * and builds its tabs from the switch info it receives.
 */
package com.calmevan.ui.home

import android.graphics.Bitmap
import com.calmevan.base.BaseChildView
import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.home.AdvertisingBean
import com.calmevan.bean.home.AdvertisingRequestBean
import com.calmevan.bean.home.GetCommerceBean
import com.calmevan.bean.home.IndexInfoBean
import com.calmevan.bean.home.IndexInfoRequestBean
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.NewsInfoBean
import com.calmevan.bean.home.NewsInfoRequestBean
import com.calmevan.bean.home.NewsRequestBean
import com.calmevan.bean.home.SetProfitSwitchRequestBean
import com.calmevan.bean.home.SetPushSwitchRequestBean
import com.calmevan.bean.home.SwitchInfoResponseBean
import com.calmevan.bean.home.UploadPhotoRequestBean
import java.util.ArrayList

interface HomeContract {


    interface Presenter : BasePresenter {

        /**
         * MainActivity calls this once in onCreate, right after creating the presenter.
         */
        fun start()

    }



    interface CommerceContract : BasePresenter {
        fun uploadPhoto(bean: UploadPhotoRequestBean, file: Bitmap)
        fun setProfitSwitch(profitSwitchRequest: SetProfitSwitchRequestBean)
        fun setPushSwitch(pushSwitchRequest: SetPushSwitchRequestBean)
        fun loadSettings()
    }

    interface CommerceView : BaseChildView<Presenter, HomeParentView> {
        fun finishRefresh()
        fun showCommerce(bean: GetCommerceBean)
        fun refresh()
        /**
         * Gets the uploaded bitmap back together with the outcome, so the view can display it.
         */
        fun showUploadPhotoResult(success: Boolean, bitmap: Bitmap)
    }


    interface HomeInfoContract : BasePresenter {
        fun loadIndexInfo(param: IndexInfoRequestBean)

        fun loadNews(requestBean: NewsRequestBean)
        fun loadAdvertising(requestBean: AdvertisingRequestBean)
        fun loadNewsInfo(param: NewsInfoRequestBean)
    }

    interface HomeInfoView : BaseChildView<Presenter, HomeParentView> {
        fun showIndexInfo(bean: IndexInfoBean?)

        fun showAdvertising(advertisingBean: ArrayList<AdvertisingBean>)
        fun showNews(newsBean: ArrayList<NewsBean>)
        fun showNewsInfo(bean: NewsInfoBean)
    }


    interface HomeParentView : BaseView<Presenter> {
        /**
         * Null is accepted; MainActivity then gives both web tabs an empty URL.
         */
        fun initTabs(bean: SwitchInfoResponseBean?)
        fun updateShopUrls(bean: SwitchInfoResponseBean)
    }
}
