/*
 * Shows the signed-in user's income accounts in a RecyclerView and opens WithdrawCashActivity for
 * a tapped account, passing its id and balance as extras. onCreate wires the toolbar, a button to
 * MyBaseInfoActivity and an adapter over an empty list, then calls loadAmounts; onRestart calls it
 * again. loadAmounts shows a loading indicator, sends a GetAmount request and hands the returned
 * list to its callback. That callback swaps the adapter's items and redraws every row.
 */
package com.calmevan.ui.income

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.income.GetAmountBean
import com.calmevan.bean.income.GetAmountRequestBean
import com.calmevan.bean.income.GetAmountResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.myinfo.MyBaseInfoActivity
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.ui.withdraw.WithdrawCashActivity
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import org.jetbrains.anko.startActivity

/**
 * 我的收入界面
 */
class MyIncomeActivity : BaseActivity() {
    /**
     * This is read once, when the activity is constructed. If it is null, requests are sent with
     * an empty user id.
     */
    private val userSession: UserInfo? = userInfo.getUserInfo()
    private var adapter: IncomeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_income)

        findViewById<TitleToolbar>(R.id.myIncome_toolbar).setTitle("我的收入")
        findViewById<TitleToolbar>(R.id.myIncome_toolbar).setOnBackClickListener { onBackPressedSupport() }
        findViewById<Button>(R.id.btn_modifyPassWord).setOnClickListener { startActivity<MyBaseInfoActivity>() }

        val list: ArrayList<GetAmountBean> = arrayListOf()
        adapter = IncomeAdapter(list)
        adapter?.itemClickListener = object : IViewItemClickListener {
            override fun onItemClick(position: Int, item: Any) {
                // The adapter only ever passes GetAmountBean items, so this cast holds for every
                // row it binds.
                val data = item as GetAmountBean
                startActivity(
                    Intent(this@MyIncomeActivity, WithdrawCashActivity::class.java)
                        .putExtra("id", data.id)
                        .putExtra("MONEY_COUNT", data.balance)
                )
            }
        }

        val rvIncomeList = findViewById<RecyclerView>(R.id.lv_myincome)
        rvIncomeList.layoutManager = LinearLayoutManager(this)
        rvIncomeList.adapter = adapter
        // The callback replaces the adapter's list reference instead of filling the empty list the
        // adapter was built with.
        loadAmounts { list -> adapter?.items = list; adapter?.notifyDataSetChanged() }
    }

    // Back from a withdrawal (WithDrawCashSuccessActivity pops to this screen) the balances have
    // changed, so they are read again.
    override fun onRestart() {
        super.onRestart()
        loadAmounts { list -> adapter?.items = list; adapter?.notifyDataSetChanged() }
    }

    private fun loadAmounts(callback: (ArrayList<GetAmountBean>) -> Unit) {
        showLoading()
        httpGet<GetAmountResponseBean> {
            url = "/json/json.aspx"
            body = GetAmountRequestBean().apply {
                op = "GetAmount"
                userID = userSession?.getUserId() ?: ""
            }
            onResult { isSuccess, resp: GetAmountResponseBean?, errorMsg ->
                dismissLoading()
                if (isSuccess && resp != null) {
                    // A successful response with a null list becomes an empty list, which clears
                    // the rows.
                    callback(resp.list ?: arrayListOf())
                } else runOnUiThread {
                    // On failure, a dialog opens only for a non-blank message; otherwise the only
                    // visible effect is that the loader is dismissed.
                    if (!(errorMsg.isNullOrBlank())) errorDialog(errorMsg)
                }
            }
        }
    }
}
