/*
 * Shows a customer-service dialog whose content depends on type. For "Wechat" it sets a title and
 * loads the first entry's image; for "QQ" and "Phone" it lists the entries in a RecyclerView
 * through QqServiceAdapter or PhoneServiceAdapter and acts on a tapped row. All of this runs once
 * in init, after the window gets the same look and size as the share dialog, so changing type
 * later does not rebuild the view. A QQ row opens a chat with its content as the uin when QqUtils
 * reports QQ installed; a Phone row asks for CALL_PHONE and, if granted, dials its content.
 */
package com.calmevan.ui.dialog.customservice

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmevan.R
import com.calmevan.bean.customservice.GetCustomServiceBean
import com.calmevan.util.QqUtils
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.ArrayList

/**
 * list may be null; then the Wechat image and both lists stay empty, while titles and visibility
 * are still set.
 */
class OnlineServiceDialog(
    activity: FragmentActivity,
    var type: String,
    list: ArrayList<GetCustomServiceBean>?
) : AppCompatDialog(activity) {
    init {
        setTitle(null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(R.drawable.corner_bank_white)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        this.setContentView(layoutInflater.inflate(R.layout.dialog_onlineservice, null))
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        // Same sizing as the share dialog: five-sixths of the width and two-thirds of the height,
        // by integer division.
        params.width = (dm.widthPixels - dm.widthPixels / 6)
        params.height = (dm.heightPixels - dm.heightPixels / 3)
        window.attributes = params
        // Any type other than the three strings leaves the layout as inflated.
        when (type) {
            "Wechat" -> {
                findViewById<TextView>(R.id.text_onlineservice_dialog_title/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/)?.text =
                    "关注我们"
                findViewById<ImageView>(R.id.image_onlineservice_dialog_WX/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/)?.visibility =
                    View.VISIBLE
                //加载网络图片
                if (null != list) {
                    // Only list[0] is used, and a null url is passed as an empty string to
                    // loadImageUrl.
                    findViewById<ImageView>(R.id.image_onlineservice_dialog_WX)!!.loadImageUrl(list[0].url ?: "")
                }
            }
            "QQ" -> {
                findViewById<TextView>(R.id.text_onlineservice_dialog_title/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/)!!.text =
                    "QQ在线客服"
                findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list)!!.visibility =
                    View.VISIBLE
                if (null != list) {
                    // Without a layout manager the RecyclerView lays out no rows.
                    findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list)!!.layoutManager =
                        LinearLayoutManager(activity)
                    val adapter = QqServiceAdapter(R.layout.item_onlineservice, list!!)
                    // bindToRecyclerView attaches the adapter to this RecyclerView and sets it as
                    // its adapter.
                    adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list))
                    adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { baseAdapter, _, position ->
                        val cell = baseAdapter.getItem(position) as GetCustomServiceBean
                        if (QqUtils.isQqInstalled(activity)) {
                            // The chat URI carries the row's content as the uin and is opened with
                            // ACTION_VIEW; without QQ only a toast is shown.
                            val qqChatUrl =
                                "mqq://im/chat?chat_type=crm&uin=${cell.content}"
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qqChatUrl)))
                        } else {
                            ToastUtils.show("如需使用客服功能,请先安装QQ！")
                        }
                    })
                }
            }
            "Phone" -> {
                findViewById<TextView>(R.id.text_onlineservice_dialog_title/*使用findViewById,必须先初始化contentView,即执行setContentView()方法*/)!!.text =
                    "电话在线客服"
                findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list)!!.visibility =
                    View.VISIBLE
                if (null != list) {
                    findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list)!!.layoutManager =
                        LinearLayoutManager(activity)
                    val adapter = PhoneServiceAdapter(R.layout.item_onlineservice, list!!)
                    adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_onlineservice_dialog_list))
                    // The permission is requested anew on every tap; requestEach emits one result
                    // for CALL_PHONE, and if it is denied nothing happens.
                    adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { baseAdapter, _, position ->
                        RxPermissions(activity)
                            .requestEach("android.permission.CALL_PHONE")
                            .subscribe { permission ->
                                if (permission.granted) {
                                    val cell = baseAdapter.getItem(position) as GetCustomServiceBean
                                    // ACTION_CALL dials at once with no confirmation screen, which
                                    // is why CALL_PHONE must be granted first; the row's content
                                    // is used as the number.
                                    val intent = Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:${cell.content}")
                                    )
                                    activity.startActivity(intent)
                                }
                            }
                    })
                }
            }
        }
    }
}
