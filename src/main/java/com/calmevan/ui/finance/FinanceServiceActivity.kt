/*
 * Shows a grid of up to nine finance service tiles fetched from the server for the signed-in user.
 * On create, the toolbar is set up and loadFinanceList sends a GET request behind a loading
 * indicator. When the list arrives, each entry's image, title and tap handler are bound to a fixed
 * tile. A tap hands the entry to openUrl, which opens its link through startPageFlow only when the
 * link is not blank. A failed request shows an error dialog instead and leaves the tiles as the
 * layout defines them.
 */
package com.calmevan.ui.finance

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.finance.GetFinanceBean
import com.calmevan.bean.finance.GetFinanceRequestBean
import com.calmevan.bean.finance.GetFinanceResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.util.ext.loadImageUrl
import com.calmevan.util.ext.startPageFlow

class FinanceServiceActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed, so a login change while this screen is open is
     * not picked up. A null session sends an empty user_id.
     */
    private val userSession: UserInfo? = userInfo.getUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_service)

        findViewById<TitleToolbar>(R.id.finance_toolbar).setTitle("商家收款")
        findViewById<TitleToolbar>(R.id.finance_toolbar).setOnBackClickListener { onBackPressedSupport() }

        // Each entry fills the tile at the same position in the layout; entries past the ninth are ignored
        loadFinanceList { list ->
            list.forEachIndexed { index, bean ->
                when (index) {
                    // The first tile's clickable container is index_payment_c, unlike the con_N
                    // ids of the other tiles. Tiles beyond the list size keep their layout
                    // defaults and get no click listener; for example, a three-entry list binds
                    // only tiles 1 to 3.
                    0 -> {
                        findViewById<ImageView>(R.id.image_1).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_1)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.index_payment_c)?.setOnClickListener {
                            openUrl(bean)
                        }
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.image_2).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_2)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_2)?.setOnClickListener { openUrl(bean) }
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.image_3).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_3)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_3)?.setOnClickListener { openUrl(bean) }
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.image_4).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_4)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_4)?.setOnClickListener { openUrl(bean) }
                    }
                    4 -> {
                        findViewById<ImageView>(R.id.image_5).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_5)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_5)?.setOnClickListener { openUrl(bean) }
                    }
                    5 -> {
                        findViewById<ImageView>(R.id.image_6).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_6)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_6)?.setOnClickListener { openUrl(bean) }
                    }
                    6 -> {
                        findViewById<ImageView>(R.id.image_7).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_7)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_7)?.setOnClickListener { openUrl(bean) }
                    }
                    7 -> {
                        findViewById<ImageView>(R.id.image_8).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_8)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_8)?.setOnClickListener { openUrl(bean) }
                    }
                    8 -> {
                        findViewById<ImageView>(R.id.image_9).loadImageUrl(bean.img)
                        findViewById<TextView>(R.id.text_9)?.text = bean.title
                        findViewById<ConstraintLayout>(R.id.con_9)?.setOnClickListener { openUrl(bean) }
                    }
                }
            }
        }
    }

    /**
     * Calls onLoaded only on success with a response body; on any other outcome it shows the error
     * message instead, so the callback may never run. The loading indicator is dismissed in both
     * cases.
     */
    private fun loadFinanceList(onLoaded: (ArrayList<GetFinanceBean>) -> Unit) {
        showLoading()

        val builder = RequestBuilder<GetFinanceResponseBean>()
        builder.method = HttpMethod.GET
        builder.url = "/json/json.aspx"

        val request = GetFinanceRequestBean()
        request.op = "GetFinanceService"
        request.user_id = userSession?.getUserId() ?: ""
        builder.body = request

        // The handler is registered on the builder before httpGet sends the request. The error
        // dialog is posted with runOnUiThread, while onLoaded is called directly from this
        // callback.
        builder.onResult { isSuccess, bean, msg ->
            dismissLoading()
            if (isSuccess && bean != null) {
                // A missing list becomes an empty one, so no tiles are bound and no error is
                // shown.
                onLoaded.invoke(bean.list ?: arrayListOf())
            } else {
                runOnUiThread { errorDialog(msg) }
            }
        }
        httpGet(builder)
    }

    /**
     * Entries with a blank url still get a click listener, but tapping them does nothing.
     */
    private fun openUrl(bean: GetFinanceBean) {
        if (bean.url.isNotBlank()) {
            startPageFlow(bean.url, true, true)
        }
    }
}
