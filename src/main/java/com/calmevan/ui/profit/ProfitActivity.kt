/*
 * Shows the current user's profit or order records in a list, with two tabs and an optional date
 * range as filters. onCreate reads the type extra and wires the presenter, the adapter, the tab
 * listener and both date pickers, then requests the first load. loadOrders passes the user id,
 * both dates, the checked tab's ProfitType and an endpoint name to the presenter. The presenter
 * answers through showProfitOrders, which caches the list for its tab and swaps the adapter items.
 * A tab switch reuses its cached list if one exists, and any date change clears both caches and
 * reloads.
 */
package com.calmevan.ui.profit

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Time
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.profit.GetProfitOrderBean
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import org.jetbrains.anko.setTextColorResource

/**
 * Describe:收益详情
 */
class ProfitActivity : BaseActivity(), ProfitDetailContract.ProfitDetailView {

    /**
     * Set from EXTRA_TYPE; 1 selects the order query and its title, while 0 or any other value
     * selects accumulated profits.
     */
    private var type = 0
    lateinit override var presenter: ProfitDetailContract.ProfitDetailPresenter

    private lateinit var userBean: UserInfo
    /**
     * Null means this tab has not been loaded for the current date range, and non-null lists are
     * reused on a tab switch without a request.
     */
    private var teamOrders: ArrayList<GetProfitOrderBean>? = null
    private var personalOrders: ArrayList<GetProfitOrderBean>? = null
    private var adapter: AccumulateProfitAdapter? = null
    /**
     * Empty means no bound, otherwise "year-month-day" without zero padding, since picked months
     * and days are appended as plain integers.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    /**
     * Reads the checked radio button at call time, so the same call serves the first load, tab
     * switches and date changes; with no button checked the type argument is null.
     */
    private fun loadOrders() {
        // For example, rb_busnessTrade checked with type 1 requests TYPE_PERSONAL from "GetOrder".
        presenter.loadProfitOrders(userBean.getUserId(), startDate, endDate, when (findViewById<RadioGroup>(R.id.rg_qiehuan)?.checkedRadioButtonId) {
            R.id.rb_myTrade -> ProfitType.TYPE_TEAM
            R.id.rb_busnessTrade -> ProfitType.TYPE_PERSONAL
            else -> null
        }, when (type) {
            0 -> "GetProfitsOrder"
            1 -> "GetOrder"
            else -> "GetProfitsOrder"
        })
    }

    private fun dropCachedOrders() {
        teamOrders = null
        personalOrders = null
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Also updates the total text, and the adapter shows whichever list arrived in the latest
     * callback.
     */
    override fun showProfitOrders(profitType: ProfitType, profitText: String, orders: ArrayList<GetProfitOrderBean>) {
        findViewById<TextView>(R.id.tv_zongshouyi)?.text = profitText
        when (profitType) {
            ProfitType.TYPE_TEAM -> {
                this.teamOrders = orders
                // The cache was assigned on the line above, so the non-null assertion holds here.
                this.adapter?.items = this.teamOrders!!
                this.adapter?.notifyDataSetChanged()
            }
            ProfitType.TYPE_PERSONAL -> {
                this.personalOrders = orders
                this.adapter?.items = this.personalOrders!!
                this.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the title is set below, because both the title and the endpoint name depend
        // on it.
        type=intent.getIntExtra(EXTRA_TYPE,0)
        setContentView(R.layout.activity_profit)
        presenter = ProfitOrderPresenter(this)

        // Throws if no user info is stored, and userBean must be set before the first loadOrders
        // call at the end of onCreate.
        userBean = userInfo.getUserInfo()!!
        val toolbar = findViewById<TitleToolbar>(R.id.profit_toolbar)
        toolbar.setTitle(when (type) {
            0 -> "累积收益"
            1 -> "交易查询"
            else -> "累积收益"
        })
        toolbar.setOnBackClickListener {
            onBackPressedSupport()
        }

        // The list starts empty and is replaced by the first showProfitOrders result.
        val list = ArrayList<GetProfitOrderBean>()
        adapter = AccumulateProfitAdapter(list)
        adapter?.itemClickListener = OrderItemClickListener()
        findViewById<RecyclerView>(R.id.lv_jiaoyimingxi)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lv_jiaoyimingxi)?.adapter = adapter

        //查询/交易 事件响应
        val myTradeButton = findViewById<RadioButton>(R.id.rb_myTrade)
        val businessTradeButton = findViewById<RadioButton>(R.id.rb_busnessTrade)

        // Each branch highlights the checked button, dims the other, and either shows that tab's
        // cached list or requests it.
        findViewById<RadioGroup>(R.id.rg_qiehuan)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_myTrade -> {              //myTradeButton被选中
                    myTradeButton.setBackgroundResource(R.drawable.corner_title_select_bg)
                    myTradeButton.setTextColorResource(R.color.white)
                    businessTradeButton.setBackgroundResource(R.drawable.corner_title_unselect_bg)
                    businessTradeButton.setTextColorResource(R.color.colorText_black_second)
                    if (this.teamOrders != null) {
                        this.adapter?.items = this.teamOrders!!
                        this.adapter?.notifyDataSetChanged()
                    } else {
                        loadOrders()
                    }
                }
                R.id.rb_busnessTrade -> {              //businessTradeButton被选中
                    businessTradeButton.setBackgroundResource(R.drawable.corner_title_select_bg)
                    businessTradeButton.setTextColorResource(R.color.white)
                    myTradeButton.setBackgroundResource(R.drawable.corner_title_unselect_bg)
                    myTradeButton.setTextColorResource(R.color.colorText_black_second)
                    if (this.personalOrders != null) {
                        this.adapter?.items = this.personalOrders!!
                        this.adapter?.notifyDataSetChanged()
                    } else {
                        loadOrders()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_shaixuan1)?.setOnClickListener {
            // The picker opens on today's date; Time.month is zero-based like the picker's own
            // month argument.
            val mCalendar = Time();
            mCalendar.setToNow();
            // Constructing the dialog is enough to display it, because its init block calls
            // show().
            StartDatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                startDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                findViewById<TextView>(R.id.tv_shaixuan1)?.text = startDate
                // A new range makes both cached lists stale; the checked tab reloads now, the other
                // when it is next checked.
                dropCachedOrders()
                loadOrders()
            }, mCalendar.year, mCalendar.month, mCalendar.monthDay)
        }
        findViewById<TextView>(R.id.tv_shaixuan2)?.setOnClickListener {
            val mCalendar = Time();
            mCalendar.setToNow();
            EndDatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                endDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                findViewById<TextView>(R.id.tv_shaixuan2)?.text = endDate
                dropCachedOrders()
                loadOrders()
            }, mCalendar.year, mCalendar.month, mCalendar.monthDay)
        }
        // The first load runs with both dates empty and for whichever tab the layout checks
        // initially.
        loadOrders()
    }


    /**
     * Attached to the adapter, but item clicks have no effect.
     */
    class OrderItemClickListener : IViewItemClickListener {
        override fun onItemClick(position: Int, item: Any) {
        }
    }

    /**
     * An inner class so its clear button can reset the activity's startDate, label and caches.
     */
    inner class StartDatePickerDialog(context: Context?, callBack: DatePickerDialog.OnDateSetListener?, year: Int, monthOfYear: Int, dayOfMonth: Int)
        : DatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth) {
        override fun onStop() {
            // Intentionally skips DatePickerDialog's own onStop handling
        }

        init {
            // This replaces the cancel button with a clear action: it resets the stored date and
            // the label, then reloads like a date change.
            setButton(DialogInterface.BUTTON_NEGATIVE, "清除", { dialog: DialogInterface, which: Int ->
                startDate = ""
                this@ProfitActivity.findViewById<TextView>(R.id.tv_shaixuan1)?.text = "起始日期"
                dropCachedOrders()
                loadOrders()
            })
            show()
        }
    }

    inner class EndDatePickerDialog(context: Context?, callBack: DatePickerDialog.OnDateSetListener?, year: Int, monthOfYear: Int, dayOfMonth: Int)
        : DatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth) {
        override fun onStop() {
            // Intentionally skips DatePickerDialog's own onStop handling
        }

        init {
            // Like the start picker, the cancel button becomes a clear action that empties
            // endDate, restores the label, drops both caches and reloads.
            setButton(DialogInterface.BUTTON_NEGATIVE, "清除", { dialog: DialogInterface, which: Int ->
                endDate = ""
                this@ProfitActivity.findViewById<TextView>(R.id.tv_shaixuan2)?.text = "结束日期"
                dropCachedOrders()
                loadOrders()
            })
            show()
        }
    }

    companion object {
        /**
         * Intent key read in onCreate; callers pass 0 for profits or 1 for orders.
         */
        const val EXTRA_TYPE = "type"
    }
}
