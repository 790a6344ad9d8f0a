/*
 * Renders the home screen: a user summary header, a banner carousel, an unread-news badge and a
 * grid of entry tiles, routing taps to other screens or URL flows. onViewCreated sizes the
 * status-bar spacer, creates the presenter and then calls bindViews, which fills views from cached
 * userInfo, wires click handlers and asks the presenter for index info, ads, news and the news
 * notice. Results return through the HomeInfoView callbacks showIndexInfo, showAdvertising,
 * showNews and showNewsInfo, so mPresenter must exist before bindViews runs. onLazyInitView
 * separately shows any stored push notice, and onStart/onStop start and stop banner autoplay.
 */
package com.calmevan.ui.home.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calmevan.R
import com.calmevan.bean.home.AdvertisingBean
import com.calmevan.bean.home.AdvertisingRequestBean
import com.calmevan.bean.home.IndexInfoBean
import com.calmevan.bean.home.IndexInfoRequestBean
import com.calmevan.bean.home.NewsBean
import com.calmevan.bean.home.NewsInfoBean
import com.calmevan.bean.home.NewsInfoRequestBean
import com.calmevan.bean.home.NewsRequestBean
import com.calmevan.ui.auth.IdentityPhotoUploadActivity
import com.calmevan.ui.customservice.CustomServiceActivity
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.finance.FinanceServiceActivity
import com.calmevan.ui.home.HomeContract
import com.calmevan.ui.home.fragment.presenter.HomeInfoPresenter
import com.calmevan.ui.income.MyIncomeActivity
import com.calmevan.ui.level.BuyLevelActivity
import com.calmevan.ui.manager.BusinessManagerActivty
import com.calmevan.ui.news.NewsListActivity
import com.calmevan.ui.payment.PaymentActivity
import com.calmevan.ui.profit.ProfitActivity
import com.calmevan.ui.profit.ProfitDetailActivity
import com.calmevan.ui.share.ShareToFriendActivity
import com.calmevan.user.userInfo
import com.calmevan.util.ext.getStatusBarHeight
import com.calmevan.util.ext.loadImage
import com.calmevan.util.ext.loadImageUrl
import com.calmevan.util.ext.logMessage
import com.calmevan.util.ext.startPageFlow
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_index.*
import org.jetbrains.anko.support.v4.startActivity

/***
 * 首页
 */
class IndexFragment : BaseHomeFragment(), HomeContract.HomeInfoView {
    /**
     * The count badge appears only for a non-empty list; for example, three news beans show "3",
     * and an empty list hides the badge and clears its text. The ?. calls skip the update when a
     * synthetic view lookup returns null.
     */
    override fun showNews(list: ArrayList<NewsBean>) {
        if (list.isNotEmpty()) {
            rl_newsNum?.visibility = View.VISIBLE
            tv_newsNum?.text = "${list.size}"
        } else {
            rl_newsNum?.visibility = View.GONE
            tv_newsNum?.text = ""
        }
    }

    // 加载首页信息
    private lateinit var mPresenter: HomeContract.HomeInfoContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    /**
     * A blank stored push message shows nothing. Confirming the dialog stores an empty string, so
     * the next lazy init finds a blank message and does not show the notice again.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val notice = userInfo.getJpushMsg()
        // 公告
        if (notice.isNotBlank()) {
            CustomDialog().apply {
                if ("提示".isNotEmpty()) {
                    setTitleText("提示")
                }

                if (notice.isNotEmpty()) {
                    setMessage(notice)

                }

                setPositiveText("确定")
                setPositiveAction {
                    userInfo.setJpushMsg("")
                }
            }.showInActivity(activity)
        }
    }

    /**
     * Autoplay follows the started/stopped lifecycle; banner!! throws if the view has not been
     * created.
     */
    override fun onStart() {
        super.onStart()
        banner!!.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner!!.stopAutoPlay()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

    }

    /**
     * The spacer's height is set to the status bar height so content starts below it; activity!!
     * assumes the fragment is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this@IndexFragment.logMessage("**IndexFragment onViewCreated()**")
        index_view.layoutParams =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                activity!!.getStatusBarHeight())

        mPresenter = HomeInfoPresenter(this@IndexFragment)
        bindViews()
    }

    /**
     * A null bean leaves the views as bindViews set them. When a workbench URL exists, the header
     * keeps the workbench label instead of today's count; missing counts fall back to "0" and
     * "0.0".
     */
    override fun showIndexInfo(bean: IndexInfoBean?) {
        if (bean == null)
            return
        text_today_open.text = if (userInfo.getWorkBench().isNotBlank()) {
            "我的工作台"
        } else {
            "今日开户 ${bean.TodayLower ?: "0"} 位"
        }

        text_accumulated_income.text = "累积收益 ${bean.amountCount ?: "0.0"} 元"
        text_today_icome.text = "${bean.TodayProfit}"
    }

    /**
     * An empty response is replaced by one blank AdvertisingBean, so the carousel still shows a
     * single default image. Slides change every 5000 ms.
     */
    override fun showAdvertising(element: ArrayList<AdvertisingBean>) {
        var bannerList = ArrayList<AdvertisingBean>()

        if (element.size > 0)
            bannerList = element
        else
            bannerList.add(AdvertisingBean())

        banner?.apply {
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            isAutoPlay(true)
            setDelayTime(5000)
            setImages(bannerList)
            setImageLoader(object : ImageLoader() {
                // Items without a non-blank thumb_path show the default drawable; otherwise the
                // URL is loaded, with the default drawable passed along as well.
                override fun displayImage(context: Context, item: Any, imageView: ImageView) {
                    val bean = item as AdvertisingBean
                    when {
                        bean.thumb_path?.isNotBlank() == true -> {
                            imageView.loadImageUrl(bean.thumb_path, R.drawable.image_banner_default)
                        }

                        else -> {
                            imageView.setImageResource(R.drawable.image_banner_default)
                        }
                    }
                }
            })

            // Clicks index into bannerList, the same list given to setImages, so positions match.
            // A non-blank urlLink opens through startPageFlow; otherwise the tap goes to
            // FinanceServiceActivity.
            setOnBannerListener {
                val bean = bannerList[it]
                if (bean.urlLink?.isNotBlank() == true) {
                    startPageFlow(bean.urlLink ?: "")
                } else {
                    startActivity(Intent(activity, FinanceServiceActivity::class.java))
                }
            }
            start()
        }
    }

    /**
     * Title and message are set only when they are non-null and non-empty. The confirm action does
     * nothing further.
     */
    override fun showNewsInfo(bean: NewsInfoBean) {
        val title = bean.title
        val content = bean.remark
        CustomDialog().apply {
            if (title?.isNotEmpty() ?: false) {
                setTitleText(title)
            }

            if (content?.isNotEmpty() ?: false) {
                setMessage(content)
            }

            setPositiveText("确定")
            setPositiveAction {

            }
        }.showInActivity(activity)
    }

    /**
     * Reads userInfo once per view creation, so badges, labels and tile targets reflect the cached
     * user at that moment; only the index and news data are refreshed later through the callbacks.
     */
    private fun bindViews() {

        // A missing user gives -1, which falls under level <= 2 and hides the buy-level badge;
        // only groupId 3 and above shows it.
        val level = userInfo.getUserInfo()?.groupId ?: -1

        if (level <= 2) {
            image_buylevel_badges.visibility = View.GONE
        } else {
            image_buylevel_badges.visibility = View.VISIBLE
        }

        when {
            // picSwitch "on" turns both the collect-money and share badges on together; any other
            // value or a missing user hides both.
            userInfo.getUserInfo()?.picSwitch == "on" -> {
                image_colectmoney_badges.visibility = View.VISIBLE
                image_share_badges.visibility = View.VISIBLE
            }
            else -> {
                image_colectmoney_badges.visibility = View.GONE
                image_share_badges.visibility = View.GONE
            }
        }

        image_share.loadImage(R.drawable.main_module_share2)

        tv_username.text = "${userInfo.getUserInfo()?.nickName}(${userInfo.getUserInfo()?.groupName})"
        text_today_icome.text = userInfo.getUserInfo()?.todayProfit ?: ""

        // Any status other than "正常", including a missing user, opens the verification dialog
        // immediately. The payment tile repeats the check on each tap.
        when {
            userInfo.getUserInfo()?.status != "正常" ->
                showAuthDialog()
            else -> {
                // nothing todo...
            }
        }

        index_payment_c.setOnClickListener {
            if (userInfo.getUserInfo()?.status != "正常") {
                showAuthDialog()
            } else {
                startActivity<PaymentActivity>()
            }
        }

        con_2.setOnClickListener {
            startActivity<MyIncomeActivity>()
        }

        // A configured URL takes priority over the in-app screen; the fourth and sixth tiles
        // follow the same pattern.
        con_3.setOnClickListener {
            if (userInfo.getRateUrl().isNotBlank()) {
                startPageFlow(userInfo.getRateUrl())
            } else {
                startActivity<BuyLevelActivity>()
            }
        }

        // With a life-service URL, the fourth tile is relabelled and opens that URL. Otherwise it
        // keeps its layout icon and text and opens customer service.
        if (userInfo.getLifeService().isNotBlank()) {
            image_4.setImageResource(R.drawable.icon_index_life)
            text_4.text = "生活服务"
            con_4.setOnClickListener {
                startPageFlow(userInfo.getLifeService())
            }
        } else {
            con_4.setOnClickListener {
                startActivity<CustomServiceActivity>()
            }
        }

        con_5.setOnClickListener {
            startActivity<FinanceServiceActivity>()
        }

        con_6.setOnClickListener {
            if (userInfo.getPopularize().isNotBlank()) {
                startPageFlow(userInfo.getPopularize())
            } else {
                startActivity<ShareToFriendActivity>()
            }
        }

        // startActivityForResult is called on the host activity rather than the fragment, so the
        // result for NewsListActivity.REQUEST_CODE is delivered to the activity's
        // onActivityResult.
        iv_news.setOnClickListener {
            val mActivity = activity
            if (null != mActivity) {
                val intent = Intent(mActivity, NewsListActivity::class.java)
                mActivity.startActivityForResult(intent, NewsListActivity.REQUEST_CODE)
            }
        }

        // The "type" extra selects the ProfitActivity mode: 0 from the accumulated-income text
        // here, and 1 from the transaction-query text below.
        text_accumulated_income.setOnClickListener {
            val intent = Intent(activity, ProfitActivity::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
        }

        text_today_open.apply {

            // Uses the same label that showIndexInfo writes later, so the header stays consistent
            // when index info arrives.
            if (userInfo.getWorkBench().isNotBlank()) {
                text = "我的工作台"
                setOnClickListener {
                    startPageFlow(userInfo.getWorkBench())
                }
            } else {
                setOnClickListener {
                    startActivity<BusinessManagerActivty>()
                }
            }
        }
        text_history_income.setOnClickListener {
            startActivity<ProfitDetailActivity>()
        }
        text_transaction_query.setOnClickListener {
            val intent = Intent(activity, ProfitActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        // Index info and ads need a user id and are skipped without one. News (page 1, up to 100
        // items) and the news notice are always requested.
        val userId = userInfo.getUserInfo()?.getUserId()

        if (userId != null) {
            IndexInfoRequestBean().apply {
                op = "GetIndexInfo"
                userID = userId
            }.also {
                mPresenter.loadIndexInfo(it)
            }

            AdvertisingRequestBean().apply {
                op = "advertising"
                user_id = userId
            }.also {
                mPresenter.loadAdvertising(it)
            }
        }

        NewsRequestBean().apply {
            op = "news"
            pageIndex = "1"
            pageSize = "100"
        }.also {
            mPresenter.loadNews(it)
        }

        NewsInfoRequestBean().apply {
            op = "newsInfo"
        }.also {
            mPresenter.loadNewsInfo(it)
        }
    }

    /**
     * Cancel runs an empty action. The confirm button opens IdentityPhotoUploadActivity, and the
     * this@IndexFragment qualifier makes the fragment, not the dialog receiver of apply, the
     * caller.
     */
    private fun showAuthDialog() {
        CustomDialog().apply {
            if ("提示".isNotEmpty()) {
                setTitleText("提示")
            }

            if ("用户未审核，暂时不能使用，需进行实名认证方可使用，有问题请拨打4000000000".isNotEmpty()) {
                setMessage("用户未审核，暂时不能使用，需进行实名认证方可使用，有问题请拨打4000000000")
            }
            setNegativeText("取消")
            setNegativeAction {

            }

            setPositiveText("去认证")
            setPositiveAction {
                this@IndexFragment.startActivity<IdentityPhotoUploadActivity>()
            }
        }.showInActivity(activity)
    }

    companion object
}
