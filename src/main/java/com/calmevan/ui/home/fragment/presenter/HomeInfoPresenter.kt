/*
 * Loads the home screen's index info, advertising, news list and single news items, and forwards
 * each result to the view. Each method shows loading, sends a GET to the shared relative endpoint
 * and handles the reply in onResult, which hides loading and passes what arrived to the view.
 * loadNews also keeps read state per news id across calls. It reads the news map stored by
 * userInfo, merges the response into it, writes it back and then shows only unread items.
 */
package com.calmevan.ui.home.fragment.presenter

import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.bean.home.AdvertisingBean
import com.calmevan.bean.home.AdvertisingRequestBean
import com.calmevan.bean.home.AdvertisingResponseBean
import com.calmevan.bean.home.IndexInfoRequestBean
import com.calmevan.bean.home.IndexInfoResponseBean
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.NewsInfoRequestBean
import com.calmevan.bean.home.NewsInfoResponseBean
import com.calmevan.bean.home.NewsRequestBean
import com.calmevan.bean.home.NewsResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.home.HomeContract
import com.calmevan.user.userInfo
import com.calmevan.util.ext.aliveOrNull

class HomeInfoPresenter(view : HomeContract.HomeInfoView) : HomeContract.HomeInfoContract {
    private val view = view.aliveOrNull()
    override fun loadIndexInfo(request: IndexInfoRequestBean) {
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<IndexInfoResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        requestBuilder.onResult = onResult@{ issuccess, entity, errorMsg ->
            view?.hideLoading()
            // A success with a null entity alerts with errorMsg as given, while a failure falls
            // back to a fixed message when errorMsg is null. A success with an empty list still
            // calls showIndexInfo, passing null.
            if (issuccess) {
                if (entity == null) {
                    view?.parentView?.errorAlert(errorMsg)
                    return@onResult
                }
                view?.showIndexInfo(entity?.list?.firstOrNull())
            } else {
                view?.parentView?.errorAlert(errorMsg ?: "数据获取失败")
            }
        }

        httpGet(requestBuilder)
    }

    override fun loadAdvertising(request: AdvertisingRequestBean) {
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<AdvertisingResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        // The success flag is ignored: on failure or a missing list the view gets an empty
        // ArrayList, never null.
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            view?.hideLoading()
            view?.showAdvertising(entity?.list ?: ArrayList<AdvertisingBean>())
        }
        httpGet(requestBuilder)
    }

    override fun loadNews(request: NewsRequestBean) {
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<NewsResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        // Loading is hidden at the end here rather than first; on failure or a null entity that is
        // all that happens.
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            if(issuccess && entity != null) {
                var list = entity?.list
                val newsMap = requestBuilder.userInfo.getNewsMapBean().newsMap ?: HashMap<String, NewsBean>()
                val unreadList = ArrayList<NewsBean>()
                // Only a non-empty ArrayList is merged; null, an empty list or another List type
                // takes the else branch.
                if(list is ArrayList && list.isNotEmpty()){
                    // Carry the stored read state over and collect only unread news
                    list?.forEach {
                        // Example: stored {a: read} and response [a, b]. Here a copies isRead true
                        // and is skipped, while b is unknown, so it is marked unread, added to the
                        // map and shown. Ids absent from a non-empty response stay in the map.
                        val newsBean = newsMap[it.id]
                        if (newsBean == null) {
                            it.isRead = false
                            newsMap[it.id] = it
                        } else {
                            it.isRead = newsBean.isRead
                        }
                        if (!it.isRead) {
                            unreadList.add(it)
                        }
                    }
                    // The merged map is saved before showNews, so the next call treats b as known.
                    val map = requestBuilder.userInfo.getNewsMapBean()
                    map.newsMap = newsMap
                    requestBuilder.userInfo.updateNewsMapBean(map)
                    view?.showNews(unreadList)

                }else{
                    // An empty response wipes all stored read state, so items that return later
                    // count as unread again; showNews still gets the empty list.
                    newsMap.clear()
                    val map = requestBuilder.userInfo.getNewsMapBean()
                    map.newsMap = newsMap
                    requestBuilder.userInfo.updateNewsMapBean(map)
                    view?.showNews(unreadList)
                }
            }
            view?.hideLoading()
        }

        httpGet(requestBuilder)
    }

    override fun loadNewsInfo(request: NewsInfoRequestBean){
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<NewsInfoResponseBean>()
        requestBuilder.method = HttpMethod.GET
        requestBuilder.url = "/json/json.aspx"
        requestBuilder.body = request
        requestBuilder.onResult = { issuccess, entity, errorMsg ->
            view?.hideLoading()
            if(issuccess && entity != null){
                // Only the first item is shown; a failure, null entity or empty list shows
                // nothing.
                entity?.list?.firstOrNull()?.let {
                    view?.showNewsInfo(it)
                }
            }
        }

        httpGet(requestBuilder)
    }
}
