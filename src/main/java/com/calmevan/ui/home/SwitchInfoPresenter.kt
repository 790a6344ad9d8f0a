/*
 * Loads the shop link info for the home screen. It first shows a copy decrypted from the local
 * cache, if one exists, and then requests fresh info over HTTP. Each possible result either builds
 * the tabs, updates the shop urls and the cache, does nothing, or tells the view that no info is
 * available.
 */
package com.calmevan.ui.home

import com.calmevan.base.gSon
import com.calmevan.bean.home.SwitchInfoRequestBean
import com.calmevan.bean.home.SwitchInfoResponseBean
import com.calmevan.http.httpGet
import com.calmevan.user.userInfo
import com.calmevan.util.cache.UserPreferences
import com.calmevan.util.ext.aliveOrNull

class SwitchInfoPresenter(parentView: HomeContract.HomeParentView) :
    HomeContract.Presenter {

    private val view = parentView.aliveOrNull()

    companion object {

        /** 商城链接信息缓存键 */
        const val SWITCH_INFO_KEY = "switchInfo"
    }

    override fun start() {
        val prefs = UserPreferences.getInstance()

        // 1. 读取并解密本地缓存
        val encryptedOldData = UserPreferences.getInstance().getRawString(SWITCH_INFO_KEY, "")
        // getRawString may return null, so decrypt runs only when a stored value exists.
        val oldData = encryptedOldData?.let { prefs.decrypt(it) }
        // Blank decrypted text counts as no cache, so the response handling takes the oldInfo ==
        // null branches.
        val oldInfo = oldData?.takeIf { it.isNotBlank() }
            ?.let { prefs.gSon.fromJson(it, SwitchInfoResponseBean::class.java) }

        // 2. 有缓存时先展示缓存内容
        if (oldInfo != null) {
            view?.initTabs(oldInfo)
        }

        // 3. 请求最新的商城链接
        val userId = userInfo.getUserInfo()?.getUserId() ?: ""

        httpGet<SwitchInfoResponseBean> {
            url = "/json/json.aspx"
            val request = SwitchInfoRequestBean()
            request.op = "GetShop"
            request.user_id = userId

            onResult { success, bean, _ ->
                if (success && bean != null) {
                    // This when has no else. If both urls match the cached ones, nothing is stored
                    // or shown, because the tabs were already built from the cache.
                    when {
                        oldInfo == null -> {
                            UserPreferences.getInstance().putObject(SWITCH_INFO_KEY, bean)
                            view?.initTabs(bean)
                        }
                        // For example, if the cached ShopUrl is "a" and the new one is "b", the
                        // bean is stored and only the urls are updated rather than rebuilding the
                        // tabs.
                        bean.ShopUrl != oldInfo.ShopUrl || bean.MyShopUrl != oldInfo.MyShopUrl -> {
                            UserPreferences.getInstance().putObject(SWITCH_INFO_KEY, bean)
                            view?.updateShopUrls(bean)
                        }
                    }
                } else if (oldInfo == null) {
                    // 无缓存且请求失败时通知界面
                    view?.initTabs(null)
                }
            }
            // The body is the request object filled in above, with op set to GetShop and the
            // current user id.
            body = request
        }
    }
}
