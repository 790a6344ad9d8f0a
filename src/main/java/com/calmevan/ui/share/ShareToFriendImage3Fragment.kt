/*
 * Fetches the promotional copy list from the server and shows it in a vertical list, and tapping
 * an entry opens PromotionalCopyDetailActivity with that item. loadData builds a GET request and
 * wraps it in a ConverterCall together with an encrypt flag taken from the request body, then
 * enqueues it. ResponseCallback passes the list on only after a successful, non-null response. The
 * layout manager, adapter and click listener are all created inside that callback, so the list
 * stays blank until data arrives and stays blank if the request fails.
 */
package com.calmevan.ui.share

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmevan.R
import com.calmevan.base.BaseFragment
import com.calmevan.bean.share.GetGeneralizeBean
import com.calmevan.bean.share.GetGeneralizeRequestBean
import com.calmevan.bean.share.GetGeneralizeResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener

class ShareToFriendImage3Fragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: GeneralizeAdapter? = null

    companion object {
        /**
         * content is set straight on the field rather than through fragment arguments, so it
         * survives recreation only through the onSaveInstanceState and onCreate pair below.
         */
        fun newInstance(s: String): ShareToFriendImage3Fragment {
            val fragment = ShareToFriendImage3Fragment()
            fragment.content = s
            return fragment
        }
    }

    /**
     * 额外传进来的数据
     */
    private var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(savedInstanceState!=null){
            // The "content" key must match the one written in onSaveInstanceState, and "" is the
            // default when the key is absent.
            content = savedInstanceState.getString("content","")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sharetofriendimage3, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Every inflation adds a fresh decoration to the newly found RecyclerView, so each new
        // view gets exactly one spacing decoration.
        recyclerView?.addItemDecoration(ItemSpacingDecoration())
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", content)
    }

    /**
     * A new request is sent every time the view is created, and the adapter is rebuilt whenever
     * its callback runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取网络数据
        loadData { list ->
            //设置布局管理器
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            //设置适配器
            adapter = GeneralizeAdapter(R.layout.item_copy, list)
            adapter?.bindToRecyclerView(recyclerView)
            adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    // The cast relies on the adapter having been built from a list of
                    // GetGeneralizeBean, and the item is sent to the detail screen under the
                    // "copy" key.
                    val item = adapter.getItem(position) as GetGeneralizeBean
                    startActivity(Intent(activity, PromotionalCopyDetailActivity::class.java).putExtra("copy",item))
                }
            })
        }
    }

    /**
     * The request body is fixed, and callers only supply the function that receives the resulting
     * list.
     */
    private fun loadData(function: (ArrayList<GetGeneralizeBean>) -> Unit) {
        val builder = RequestBuilder<GetGeneralizeResponseBean>()
        builder.method = HttpMethod.GET
        builder.url = "/json/json.aspx"

        val body = GetGeneralizeRequestBean()
        body.op = "GetPromotionalcopy"
        body.pageIndex = "1"
        // Page 1 with a size of 10000 asks for the whole list in a single page, so no further
        // pages are ever requested.
        body.pageSize = "10000"

        builder.body = body
        builder.onResult = ResponseCallback(function)

        val bodyNoNull = builder.body
        val encrypt: Int
        // The body assigned above decides the flag: if it is a BaseRequest, its getEncrypt value
        // is used, and otherwise 0 is used.
        if (bodyNoNull is BaseRequest) {
            encrypt = bodyNoNull.getEncrypt()
        } else {
            encrypt = 0
        }
        // The response class is passed so ConverterCall can convert the raw call's result into
        // GetGeneralizeResponseBean.
        val converterCall = ConverterCall<GetGeneralizeResponseBean>(GetGeneralizeResponseBean::class.java, ApiClient.getInstance().createCall(builder), encrypt)

        // Both listeners are attached before enqueueRequest so that they are in place when the
        // response comes back.
        builder.onSuccess = builder.httpGetSuccessListener()
        builder.onError = builder.httpGetErrorListener()
        //发起请求
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        builder.enqueueRequest(converterCall)
    }

    /**
     * Implementing the function type lets an instance be assigned directly to builder.onResult.
     */
    private class ResponseCallback(private val callback: (ArrayList<GetGeneralizeBean>) -> Unit) : (Boolean, GetGeneralizeResponseBean?, String?) -> Unit {

        override fun invoke(isSuccess: Boolean, response: GetGeneralizeResponseBean?, errorMsg: String?) {
            // On failure, or on a success with no response, the callback is never invoked and
            // errorMsg is ignored here; a null list becomes an empty one.
            if (isSuccess && response != null) {
                callback(response.list ?: ArrayList())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Each row, including the last one, gets 20 pixels of space below it, and no other
            // sides are changed.
            outRect.bottom = 20
        }
    }
}
