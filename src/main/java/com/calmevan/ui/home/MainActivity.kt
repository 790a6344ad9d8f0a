/*
 * Hosts the home screen as four tabs (index, two shop web pages and the user page), switched by a
 * radio group. onCreate starts a switch-info presenter that calls back initTabs to build or
 * recover the tab fragments, and updateShopUrls to point the web tabs at new addresses. initTabs
 * has to run before the other tab methods, since they read lateinit fragments. currentTab and
 * currentFragment track the shown tab, and showTab and showFragment keep them in step with the
 * fragment manager. Back first steps back inside a shop web page; otherwise it writes a timestamp
 * to a delegate that finishes on a quick second press.
 */
package com.calmevan.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.SwitchInfoResponseBean
import com.calmevan.jpush.PushManager
import com.calmevan.ui.home.fragment.IndexFragment
import com.calmevan.ui.home.fragment.ShoppingMallWebFragment
import com.calmevan.ui.home.fragment.UserFragment
import com.calmevan.ui.news.NewsListActivity
import com.calmevan.user.UserInfoRepo
import com.calmevan.user.userInfo
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.ISupportFragment

class MainActivity : BaseActivity(), HomeContract.HomeParentView {

    private lateinit var mPresenter: HomeContract.Presenter
    /**
     * Writes in onKeyDown go through ExitTimeProperty, which finishes the activity when two
     * presses are at most 2000 ms apart.
     */
    private var exitTime: Long by ExitTimeProperty(placeholder = 0,
            initialValue = 0,
            activity = this)


    private lateinit var frontFragment: IndexFragment
    private lateinit var webShoppingFragment: ShoppingMallWebFragment
    private lateinit var webMyShopFragment: ShoppingMallWebFragment


    private lateinit var mineFragment: UserFragment
    private var currentFragment: ISupportFragment? = null

    /**
     * Tab numbers start at 1, so lists of the four fragments are indexed with currentTab - 1.
     */
    var currentTab: Int = TAB_MAIN
    override fun initTabs(bean: SwitchInfoResponseBean?) {
        // The index and user fragments are bound to this activity as their parent view so they can
        // call back into it.
        frontFragment = IndexFragment::class.java.newInstance().apply {
            bindParentView(this@MainActivity)
            putBundleData(null)
        }

        // A null bean gives both web tabs an empty URL, which updateShopUrls can replace later.
        webShoppingFragment = ShoppingMallWebFragment.newInstance(this,
                bean?.ShopUrl
                        ?: "")
        webMyShopFragment = ShoppingMallWebFragment.newInstance(this,
                bean?.MyShopUrl
                        ?: "")

        mineFragment = UserFragment::class.java.newInstance().apply {
            bindParentView(this@MainActivity)
            putBundleData(null)
        }





        // User taps pass false so showTab does not re-check the button that fired this listener.
        tabBarGroup.setOnCheckedChangeListener { group, checkedId ->
            when (group.checkedRadioButtonId) {
                R.id.tab_main -> showTab(TAB_MAIN,
                                         false)
                R.id.tab_shop -> showTab(TAB_SHOP,
                                         false)
                R.id.tab_store -> showTab(TAB_STORE,
                                          false)
                R.id.tab_mine -> showTab(TAB_MINE,
                                         false)
                else -> {
                }
            }
        }

        // Root fragments are only loaded when no IndexFragment is already in the fragment manager;
        // otherwise the restored ones are taken (see below).
        if (findFragment(IndexFragment::class.java) == null) {

            val id = userInfo.getUserId()

            // With the shop switch on, the app opens on the shop tab without the tab bar
            if ("on" == UserInfoRepo.findUserInfo(this,id)?.shopSwitch?:"") {
                currentTab = TAB_SHOP

                tabBarContainer.visibility = View.GONE
            } else {
                // Any value other than "on", including no stored user record, lands here.
                currentTab = TAB_MAIN

                tabBarContainer.visibility = View.VISIBLE
            }



            // The second argument is the zero-based index shown first; TAB_SHOP (2) shows
            // webShoppingFragment at index 1 and hides the rest.
            loadMultipleRootFragment(R.id.contentContainer,
                                     currentTab - 1,
                                     frontFragment,
                                     webShoppingFragment,
                                     webMyShopFragment,
                                     mineFragment)


            currentFragment = listOf(frontFragment,
                                     webShoppingFragment,
                                     webMyShopFragment,
                                     mineFragment)[currentTab - 1]
            // currentTab already equals the target, so showFragment returns at once; this call
            // mainly checks the matching radio button.
            showTab(currentTab,
                    true)
        } else {
            // Recreated: the fragment manager has restored the root fragments (the two web tabs in
            // tab order), so the tabs take those, bound again, and the one left shown.
            val webFragments = supportFragmentManager.fragments.filterIsInstance<ShoppingMallWebFragment>()
            frontFragment = findFragment(IndexFragment::class.java).apply { bindParentView(this@MainActivity) }
            webShoppingFragment = webFragments[0]
            webMyShopFragment = webFragments[1]
            mineFragment = findFragment(UserFragment::class.java).apply { bindParentView(this@MainActivity) }
            val roots = listOf(frontFragment, webShoppingFragment, webMyShopFragment, mineFragment)
            // Takes the first root that is not hidden; if only the user fragment is shown, index 3
            // gives TAB_MINE (4).
            currentTab = roots.indexOfFirst { !it.isHidden } + 1
            currentFragment = roots[currentTab - 1]
            // Web tabs hide the tab bar, matching what showTab does when they are selected.
            tabBarContainer.visibility = if (currentTab == TAB_SHOP || currentTab == TAB_STORE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Each web tab gets its new URL, with null as empty, through setUrl; only a tab currently
     * visible is also asked to load it at once.
     */
    override fun updateShopUrls(bean: SwitchInfoResponseBean) {
        webShoppingFragment.setUrl(bean.ShopUrl ?: "")
        if (webShoppingFragment.isVisible) {
            webShoppingFragment.loadUrlIfChanged(bean.ShopUrl)
        }
        webMyShopFragment.setUrl(bean.MyShopUrl ?: "")
        if (webMyShopFragment.isVisible) {
            webMyShopFragment.loadUrlIfChanged(bean.MyShopUrl)
        }
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun hideLoading() {
        dismissLoading()
    }


    /**
     * Brings back the tab bar that the shop tabs hide, and checks the home radio button.
     */
    fun showHomeTab() {
        showTab(TAB_MAIN,
                true)
        tabBarContainer.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        // News picked in NewsListActivity come back as a parcelable list under "news" and go to
        // the index fragment; other results go to the UMeng share SDK.
        if (requestCode == NewsListActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getParcelableArrayListExtra<NewsBean>("news")
                        ?.let { frontFragment.showNews(it) }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode,
                                                  resultCode,
                                                  data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        mPresenter = SwitchInfoPresenter(this)
        mPresenter.start()

        val userName = userInfo.getUserInfo()?.userName

        if (userName != null) {
            // The shared sequence is bumped before each send so every alias message carries a new
            // seq.
            PushManager.seq++
            val message = PushManager.PushMessage().apply {
                type = PushManager.TYPE_ALIAS
                flag = true
                content = userName
            }

            // Hand the user name to the push manager
            PushManager.instance.let {
                // A null push manager instance means nothing is sent.
                it?.send(context = this,
                        seq = PushManager.seq,
                        message = message)
            }
        }
    }


    override fun onKeyDown(keyCode: Int,
                           event: KeyEvent): Boolean {
        if (keyCode ==
                KeyEvent.KEYCODE_BACK) {
            // Inside a shop web page with history, Back runs the page's own goBack script instead
            // of leaving; true marks the key as consumed.
            if (currentFragment == webShoppingFragment && webShoppingFragment.webView?.canGoBack() == true) {
                webShoppingFragment.webView?.loadUrl("javascript:goBack()")
                return true
            }
            if (currentFragment == webMyShopFragment && webMyShopFragment.webView?.canGoBack() == true) {
                webMyShopFragment.webView?.loadUrl("javascript:goBack()")
                return true
            }

            // Writing the time lets the delegate choose between finishing and the toast; Back is
            // consumed here either way, so super never sees it.
            exitTime = System.currentTimeMillis()
            return true
        }
        return super.onKeyDown(keyCode,
                event)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
    }

    /**
     * The message is ignored and the base class's parameterless loading dialog is shown.
     */
    override fun showLoading(msg: String) {
        showLoading()
    }


    override val presenter: HomeContract.Presenter
        get() = mPresenter

    /**
     * If checking the button changes the group's selection, the listener runs showTab(tab, false)
     * first and does the switch; the showFragment call after it then returns early because
     * currentTab already matches.
     */
    private fun showTab(tab: Int,
                        checkedRadioBtn: Boolean) {
        when (tab) {
            TAB_MAIN -> {
                if (checkedRadioBtn) {
                    tab_main.isChecked = true
                }
                showFragment(tab,
                             frontFragment)
            }
            TAB_SHOP -> {
                if (checkedRadioBtn) {
                    tab_shop.isChecked = true
                }
                showFragment(tab,
                             webShoppingFragment)
                // The shop tabs take the full screen; showHomeTab brings the bar back.
                tabBarContainer.visibility = View.GONE
            }
            TAB_STORE -> {
                if (checkedRadioBtn) {
                    tab_store.isChecked = true
                }
                showFragment(tab,
                             webMyShopFragment)
                tabBarContainer.visibility = View.GONE
            }
            TAB_MINE -> {
                if (checkedRadioBtn) {
                    tab_mine.isChecked = true
                }
                showFragment(tab,
                             mineFragment)
            }
        }
    }

    /**
     * Returns early for the tab already shown; otherwise it shows the new fragment, hides the old
     * one and records both as current.
     */
    private fun showFragment(tab: Int,
                             fragment: ISupportFragment) {
        if (currentTab == tab) return
        showHideFragment(fragment,
                currentFragment)
        currentFragment = fragment
        currentTab = tab
    }


    /**
     * Numbers start at 1 and follow the order of the root fragment lists in initTabs.
     */
    companion object Tabs {
        const val TAB_MAIN = 1
        const val TAB_SHOP = 2
        const val TAB_STORE = 3
        const val TAB_MINE = 4
    }
}
