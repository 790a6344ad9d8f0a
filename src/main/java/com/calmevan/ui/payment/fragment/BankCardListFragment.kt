/*
 * Shows the banks available for one payment channel and amount, and opens card binding for the
 * chosen bank. On view creation it reads the money and channel ID from its arguments. loadBanks
 * then shows the parent's loading view, fetches the list off the main thread and hands the
 * response back on the UI thread, where the adapter is built. A tap on a bank starts a
 * BindCardFragment tied to the same parent view, with a bundle built from the response and the
 * bank name. bindParentView must be called before the view is created, since loading and the back
 * button both go through the parent.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.payment.BankBean
import com.calmevan.bean.payment.GetBankListRequestBean
import com.calmevan.bean.payment.GetBankListResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.payment.adapter.BankDialogAdapter

import kotlinx.android.synthetic.main.fragment_bankcard_list.*

import org.jetbrains.anko.doAsync

class BankCardListFragment : BasePaymentFragment() {
    companion object {
        //传递的金额
        const val BUNDLE_MONEY = "money"

        //传递的支付类型ID
        const val BUNDLE_CHANNEL_ID = "channelId"
    }

    var adapter: BankDialogAdapter? = null

    private var bindCardFragment: BindCardFragment? = null

    //传递的金额
    var money = ""

    //传递的支付类型ID
    var channelId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bankcard_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            channelId = it.getString(BUNDLE_CHANNEL_ID, "")
            money = it.getString(BUNDLE_MONEY, "")
        }

        bankList_toolbar.setTitle("银行卡列表")
        bankList_toolbar.setOnBackClickListener {
            parentView?.hideChannels()
        }

        // The callback runs only when a response arrives, and until then the recycler has no
        // adapter.
        loadBanks { response ->
            adapter = BankDialogAdapter(response.list ?: arrayListOf())
            adapter?.let {
                it.listener = object : IViewItemClickListener {
                    override fun onItemClick(position: Int, data: Any) {
                        // The cast assumes the adapter reports BankBean items, and any other type
                        // throws ClassCastException.
                        val bean = data as BankBean
                        val _parentView = parentView
                        if (null != _parentView) {
                            val bundle = Bundle().apply {
                                // These keys match the values of BUNDLE_CHANNEL_ID and
                                // BUNDLE_MONEY.
                                putString("channelId", channelId)
                                putString("money", money)//TODO 考虑字符编码问题
                                putString("is_enable", response.is_enable ?: "")
                                putString("add_url", response.url ?: "")
                                putString("msg", response.msg ?: "")
                                putString("bankName", bean.BankName ?: "")
                            }
                            // Each tap creates a new instance by reflection, which needs a
                            // no-argument constructor, and the parent is bound before the bundle
                            // is passed and the fragment is started.
                            bindCardFragment = BindCardFragment::class.java.newInstance().apply {
                                bindParentView(_parentView)
                                putBundleData(bundle)
                            }
                            start(bindCardFragment)
                        }
                    }
                }
            }
            recycler_bank.layoutManager = (LinearLayoutManager(activity))
            recycler_bank.adapter = (adapter)
        }
    }

    private fun loadBanks(onLoaded: (response: GetBankListResponseBean) -> Unit) {
        showLoading("加载中")
        doAsync {
            httpGet<GetBankListResponseBean> {
                url = "/json/json.aspx"
                body = GetBankListRequestBean().apply {
                    op = "GetPayChannelIDBank"
                    // The qualifier is needed because inside apply a bare money would name the
                    // request bean's own field.
                    money = this@BankCardListFragment.money //TODO 考虑字符编码问题
                    payChannelID = channelId      //拿到channelID
                }
                onResult { _, response, _ ->
                    hideLoading()
                    response?.let {
                        // The list is built on the UI thread because it touches views.
                        // Nothing is shown if the fragment is detached by then.
                        activity?.runOnUiThread { onLoaded(it) }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
