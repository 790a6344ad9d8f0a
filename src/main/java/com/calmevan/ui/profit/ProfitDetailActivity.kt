/*
 * Shows a user's profit detail list, with an optional start date and end date as filters. onCreate
 * sets up the toolbar, the list and two date pickers, then loads once. Picking or clearing either
 * date also calls loadProfitDetail, which sends a GET request with the current startTime and
 * endTime. On success it replaces the adapter's items and the total on the UI thread. The two date
 * fields are shared between the pickers and the request, and each is sent as an empty string until
 * a date is chosen or after it is cleared.
 */
package com.calmevan.ui.profit

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Time
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.profit.GetProfitDetailRequestBean
import com.calmevan.bean.profit.GetProfitDetailResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.userInfo
import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder

class ProfitDetailActivity : BaseActivity() {

    private var adapter: ProfitDetailAdapter? = null
    /**
     * Each is built as year-month-day with no zero padding, e.g. year Y, picker month 2, day 5
     * gives "Y-3-5".
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * Read once when the activity is built; if it is null, the request sends an empty user_id.
     */
    private val userSession = userInfo.getUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profitdetail)

        findViewById<TitleToolbar>(R.id.profitDetail_toolbar)?.setTitle("收益明细")
        findViewById<TitleToolbar>(R.id.profitDetail_toolbar)?.setOnBackClickListener {
            onBackPressedSupport()
        }

        adapter = ProfitDetailAdapter(ArrayList()).apply {
            itemClickListener = object : IViewItemClickListener {
                override fun onItemClick(position: Int, item: Any) {
                }
            }
        }

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lv_shouyimingxi)?.layoutManager = manager
        findViewById<RecyclerView>(R.id.lv_shouyimingxi)?.adapter = adapter


        findViewById<TextView>(R.id.tv_shaixuan1)?.setOnClickListener {
            // Each time the dialog opens it starts at today's date, not at the date chosen before.
            val calendar = Time()
            calendar.setToNow()
            // DatePickerDialog months are 0-based, hence the +1 in the stored string.
            val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                startTime = year.toString() + "-" + (month + 1) + "-" + day
                findViewById<TextView>(R.id.tv_shaixuan1)!!.text = startTime
                loadProfitDetail()
            }, calendar.year, calendar.month, calendar.monthDay)
            dialog.setTitle("日期")
            // The negative button is relabelled to clear the filter: it resets startTime to empty,
            // blanks the label and reloads.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清除", DialogInterface.OnClickListener { _, _ ->
                startTime = ""
                findViewById<TextView>(R.id.tv_shaixuan1)!!.text = startTime
                loadProfitDetail()
            })
            dialog.show()
        }

        findViewById<TextView>(R.id.tv_shaixuan2)?.setOnClickListener {
            val calendar = Time()
            calendar.setToNow()
            val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                endTime = year.toString() + "-" + (month + 1) + "-" + day
                findViewById<TextView>(R.id.tv_shaixuan2)!!.text = endTime
                loadProfitDetail()
            }, calendar.year, calendar.month, calendar.monthDay)
            dialog.setTitle("日期")

            // Same as the start picker's clear button, for endTime.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清除", DialogInterface.OnClickListener { _, _ ->
                endTime = ""
                findViewById<TextView>(R.id.tv_shaixuan2)!!.text = endTime
                loadProfitDetail()
            })
            dialog.show()
        }

        loadProfitDetail()
    }


    private fun loadProfitDetail(){
        // Balanced by dismissLoading at the top of onResult, which runs on both success and
        // failure.
        showLoading()
        val request = RequestBuilder<GetProfitDetailResponseBean>()
        request.method = HttpMethod.GET
        request.url = "/json/json.aspx"

        val body = GetProfitDetailRequestBean()
        body.op = "GetProfit"
        body.user_id = userSession?.getUserId() ?: ""
        body.starTime = startTime
        body.endTime = endTime
        // One page of up to 10000 rows is requested, so the whole filtered range loads at once
        // with no paging.
        body.pageIndex = "1"
        body.pageSize = "10000"
        request.body = body
        request.onResult = { success, item, error ->
            dismissLoading()

            if (success && item != null) {
                // A null list becomes an empty list, so the adapter is cleared instead of keeping
                // old rows.
                val items = item.list ?: ArrayList()

                runOnUiThread {
                    // A missing total shows "0".
                    findViewById<TextView>(R.id.tv_zongshouyi)?.text = item.amountCount ?: "0"
                    adapter?.items = items
                    adapter?.notifyDataSetChanged()
                }
            }else{
                runOnUiThread {
                    // A failure with a null or blank error message shows no dialog, only the
                    // dismissed spinner.
                    if (!error.isNullOrBlank()) {
                        errorDialog(error)
                    }
                }
            }
        }

        // The encrypt flag comes from the body when it is a BaseRequest, otherwise MODE_PLAIN, and
        // is handed to ConverterCall.
        val encrypt = if (request.body is BaseRequest) {
            (request.body as BaseRequest).getEncrypt()
        } else {
            ConverterCall.MODE_PLAIN
        }
        val call = ApiClient.getInstance().createCall(request)
        val converterCall = ConverterCall<GetProfitDetailResponseBean>(GetProfitDetailResponseBean::class.java, call, encrypt)
        request.onSuccess = request.httpGetSuccessListener()
        request.onError = request.httpGetErrorListener()
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        // Sends the call asynchronously; the result comes back through onResult above.
        request.enqueueRequest(converterCall)

    }

}
