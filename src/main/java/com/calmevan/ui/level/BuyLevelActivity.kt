/*
 * Shows the session user's level header and a tabbed pager of upgrade rates. onCreate fills the
 * toolbar, name, level label and avatar, then requests the rates. A successful reply with a list
 * goes to a pager adapter, and the tab that matches the user's group id is preselected. The user
 * is read once, when the activity is constructed.
 */
package com.calmevan.ui.level

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.TextView
import app.http.HttpMethod
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.level.BuyLevelChannelBean
import com.calmevan.bean.level.BuyLevelRequestBean
import com.calmevan.bean.level.BuyLevelResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.adapter.BuyLevelPagerAdapter
import com.calmevan.util.ext.loadImageUrl
import de.hdodenhof.circleimageview.CircleImageView

class BuyLevelActivity : BaseActivity() {

    /**
     * When this is null, the header texts are empty and no tab is preselected. The request also
     * sends group_id as the text null, because toString on a null value returns that text.
     */
    private val userInfo: UserInfo? = com.calmevan.user.UserSession.getOrCreateInstance().getUserInfo()
    private fun setupChannelPager(list:ArrayList<BuyLevelChannelBean>){
        val adapter = BuyLevelPagerAdapter(supportFragmentManager, list)
        findViewById<ViewPager>(R.id.buyLevel_pager)?.adapter = adapter
        // A limit equal to the page count keeps every page created, so switching tabs does not
        // rebuild them.
        findViewById<ViewPager>(R.id.buyLevel_pager)?.offscreenPageLimit = adapter.count
        findViewById<TabLayout>(R.id.buyLevel_tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.buyLevel_pager))

        // Group id 8 selects tab 0, 4 selects tab 1, 3 selects tab 2 and 2 selects tab 3. Other
        // ids keep the default tab, and a missing tab yields null, so nothing is selected.
        when(userInfo?.groupId){
            LEVEL_NORMAL_SHOP->{
                findViewById<TabLayout>(R.id.buyLevel_tabLayout)?.getTabAt(0)?.select()
            }
            LEVEL_PARTNER->{
                findViewById<TabLayout>(R.id.buyLevel_tabLayout)?.getTabAt(1)?.select()
            }
            LEVEL_REGIONAL_AGENT->{
                findViewById<TabLayout>(R.id.buyLevel_tabLayout)?.getTabAt(2)?.select()
            }
            LEVEL_SPECIAL_AGENT->{
                findViewById<TabLayout>(R.id.buyLevel_tabLayout)?.getTabAt(3)?.select()
            }
        }
    }

    /**
     * The loader is dismissed on every reply. Only a successful reply with a non-null list builds
     * the pager, and that step is posted to the UI thread because it touches views.
     */
    private fun requestRates(){
        showLoading()
        httpGet<BuyLevelResponseBean>{
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = BuyLevelRequestBean().apply {
                op = "RateNew"
                group_id = userInfo?.groupId.toString()
                number = "1"
            }
            onResult = { success, data, message ->
                dismissLoading()
                if (success && data!=null){
                    val list = data?.list
                    if (list != null) {
                        runOnUiThread { setupChannelPager(list) }
                    }
                }
            }
        }
    }

    private fun initViews(){
        findViewById<TitleToolbar>(R.id.buyLevel_toolbar).setTitle("升级费率")
        findViewById<TitleToolbar>(R.id.buyLevel_toolbar).setOnBackClickListener {
            onBackPressedSupport()
        }
        findViewById<TextView>(R.id.text_userName).text = userInfo?.nickName ?: ""
        // Any other group id, or no user, leaves the label empty.
        findViewById<TextView>(R.id.text_levelName)?.text = when(userInfo?.groupId){
            LEVEL_PARTNER->{
                "合作机构"
            }
            LEVEL_REGIONAL_AGENT->{
                "区域代理"
            }
            LEVEL_SPECIAL_AGENT->{
                "特级代理"
            }
            LEVEL_NORMAL_SHOP->{
                "普通微店"
            }
            else->{""}
        }
        findViewById<CircleImageView>(R.id.iv_touxiang).loadImageUrl(userInfo?.userPic ?: "")
    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buylevel)
        initViews()
        requestRates()
    }

    companion object {
        const val LEVEL_NORMAL_SHOP = 8
        const val LEVEL_PARTNER = 4
        const val LEVEL_REGIONAL_AGENT = 3
        const val LEVEL_SPECIAL_AGENT = 2
    }
}
