/*
 * Loads the promotional material list from the server and displays it as a vertical list, and
 * tapping an entry opens MaterialDetailActivity with that material. loadData sends a GET request
 * with a fixed body through a ConverterCall that carries the body's encrypt flag. ResponseCallback
 * forwards the list only when the call succeeds and the response is not null. Because the layout
 * manager, adapter and click handling are set up only inside that callback, nothing is shown
 * before the response arrives or after a failure.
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
import com.calmevan.bean.share.GetMaterialsBean
import com.calmevan.bean.share.GetMaterialsRequestBean
import com.calmevan.bean.share.GetMaterialsResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener

class ShareToFriendImage3_1Fragment : BaseFragment() {

    /**
     * Unlike the adapter, this field is public; it is assigned in onCreateView.
     */
    var recyclerView: RecyclerView? = null
    private var adapter: MaterialAdapter? = null

    companion object {
        /**
         * content is written directly to the field instead of to arguments, so it is preserved
         * across recreation only by the saved-state round trip below.
         */
        fun newInstance(s: String): ShareToFriendImage3_1Fragment {
            val fragment = ShareToFriendImage3_1Fragment()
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
            // The key here must equal the one used in onSaveInstanceState, and a missing key
            // yields "".
            content = savedInstanceState.getString("content","")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sharetofriendimage3, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        // A new decoration is added to each freshly inflated RecyclerView, so every view gets
        // exactly one.
        recyclerView?.addItemDecoration(ItemSpacingDecoration())
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", content)
    }

    /**
     * Each time the view is created, another request is sent, and the callback replaces any
     * earlier adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取网络数据
        loadData { list ->
            //设置布局管理器
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            //设置适配器
            adapter = MaterialAdapter(R.layout.item_material, list)
            adapter?.bindToRecyclerView(recyclerView)
            adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    // The cast assumes the adapter's list holds GetMaterialsBean, and the item is
                    // passed on under the "material" extra.
                    val item = adapter.getItem(position) as GetMaterialsBean
                    startActivity(Intent(activity, MaterialDetailActivity::class.java).putExtra("material",item))
                }
            })
        }
    }

    /**
     * Only the list consumer varies between calls, while the request parameters are fixed.
     */
    private fun loadData(function: (ArrayList<GetMaterialsBean>) -> Unit) {
        val builder = RequestBuilder<GetMaterialsResponseBean>()
        builder.method = HttpMethod.GET
        builder.url = "/json/json.aspx"

        val body = GetMaterialsRequestBean()
        body.op = "GetPromotionalcopy_materials"
        body.pageIndex = "1"
        // Asking for page 1 with a size of 10000 fetches the entire material list at once, and no
        // later page is ever requested.
        body.pageSize = "10000"

        builder.body = body
        builder.onResult = ResponseCallback(function)

        val bodyNoNull = builder.body
        val encrypt: Int
        // If the body is a BaseRequest, its own getEncrypt value is used, and any other body type
        // gets 0.
        if (bodyNoNull is BaseRequest) {
            encrypt = bodyNoNull.getEncrypt()
        } else {
            encrypt = 0
        }
        // The response class tells ConverterCall which type to build from the raw call created by
        // ApiClient.
        val converterCall = ConverterCall<GetMaterialsResponseBean>(GetMaterialsResponseBean::class.java, ApiClient.getInstance().createCall(builder), encrypt)

        // The listeners are set before the call is enqueued, so they already exist when the result
        // is delivered.
        builder.onSuccess = builder.httpGetSuccessListener()
        builder.onError = builder.httpGetErrorListener()
        //发起请求
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        builder.enqueueRequest(converterCall)
    }

    /**
     * As a function-typed class, an instance can be assigned directly as the builder's onResult.
     */
    private class ResponseCallback(private val callback: (ArrayList<GetMaterialsBean>) -> Unit) : (Boolean, GetMaterialsResponseBean?, String?) -> Unit {

        override fun invoke(isSuccess: Boolean, response: GetMaterialsResponseBean?, errorMsg: String?) {
            // Failures and null responses are dropped silently, with errorMsg unused here, and a
            // null list is replaced by an empty ArrayList.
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
            // Each item, the last one included, gets 20 pixels below it, and the other sides keep
            // their default offsets.
            outRect.bottom = 20
        }
    }
}
