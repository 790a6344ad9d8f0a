/*
 * Shows a merchant-management screen with a left column of groups and a right list of the members
 * in the chosen group. On create it builds the presenter and asks for the current user's groups.
 * The presenter answers through showLeftMenu, which inflates one row per group, highlights the
 * first row and requests that group's members. showRightContent then fills the adapter. The
 * activity and its row listeners share the current choice through selectedIndex and
 * selectedGroupId.
 */
package com.calmevan.ui.manager

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.manager.GetLeftMenuBean
import com.calmevan.bean.manager.GetRightContentBean
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.util.ext.isPhoneNumber
import kotlinx.android.synthetic.main.activity_business_manager.*
import org.jetbrains.anko.setTextColorResource

/**
 * 描述：商户管理的页面
 */

class BusinessManagerActivty : BaseActivity(),BusinessManagerContract.BusinessManagerView {
    private lateinit var mPresenter: BusinessManagerContract.Presenter
    override val presenter: BusinessManagerContract.Presenter
        get() = mPresenter
    /**
     * Read once when the activity is constructed; a null session sends an empty user id in every
     * request.
     */
    private val userSession: UserInfo? = userInfo.getUserInfo()
    private var adapter: RightContentAdapter? = null
    /**
     * Index of the highlighted left row, which is also its child position in ll_leftMenu.
     */
    private var selectedIndex = 0
    private var selectedGroupId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_manager)
        // Must be assigned before loadLeftMenu, because the replies call back here and
        // loadRightContent uses mPresenter.
        mPresenter = BusinessManagerPresenter(this)
        mPresenter.loadLeftMenu(userSession?.getUserId() ?: "")
        manager_toolbar?.setTitle("商户管理")
        manager_toolbar?.setOnBackClickListener {
            onBackPressedSupport()
        }
    }

    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun showLeftMenu(list: ArrayList<GetLeftMenuBean>) {
        // A fresh, empty adapter is made for each menu load; showRightContent fills it later.
        adapter = RightContentAdapter(ArrayList())
        adapter?.itemClickListener = object :IViewItemClickListener{
            override fun onItemClick(position: Int, item: Any) {
                val bean = item as GetRightContentBean
                dialPhone(bean.nick_name)
            }
        }
        lv_rightContent?.layoutManager = LinearLayoutManager(this)
        lv_rightContent?.adapter = adapter
        list.forEachIndexed{ index,bean->
            val menuItem = LayoutInflater.from(this).inflate(R.layout.item_business_manager_leftmenu,ll_leftMenu,false)
            val ll_bg = menuItem.findViewById<LinearLayout>(R.id.ll_bg)
            val tv_title = menuItem.findViewById<TextView>(R.id.tv_title)
            // The first group starts selected, so its members load at once; an empty group list
            // loads no content.
            if (index==0){
                ll_bg.setBackgroundResource(R.color.white)
                tv_title.setTextColorResource(R.color.colorPrimary)
                selectedIndex = index
                selectedGroupId = bean.id.toString()
                loadRightContent(selectedGroupId)
            }
            tv_title.text = bean.title
            menuItem.tag = bean.id
            menuItem.setOnClickListener(LeftMenuClickListener(index,bean,this))
            ll_leftMenu?.addView(menuItem)
        }
    }
    /**
     * Holds the row's index and group along with the activity, so it can read and move the shared
     * selection.
     */
    private class LeftMenuClickListener(private val index:Int,private val bean:GetLeftMenuBean,private val activity: BusinessManagerActivty):View.OnClickListener{
        override fun onClick(v: View) {
            // Tapping the row that is already selected does nothing, so no repeat request is made.
            if(index==activity.selectedIndex)return
            // Clearing the list first keeps the previous group's members off screen while the new
            // request runs.
            activity.adapter?.items = ArrayList()
            activity.adapter?.notifyDataSetChanged()
            // Finds the old row by child position, which matches the list index because rows were
            // added in list order.
            val oldSelectedMenuItem = activity.ll_leftMenu?.getChildAt(activity.selectedIndex)
            oldSelectedMenuItem?.findViewById<LinearLayout>(R.id.ll_bg)?.setBackgroundResource(R.color.colorPrimary)
            oldSelectedMenuItem?.findViewById<TextView>(R.id.tv_title)?.setTextColorResource(R.color.white)


            v.findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.color.white)
            val tv_title = v.findViewById<TextView>(R.id.tv_title)
            tv_title.setTextColorResource(R.color.colorPrimary)
            activity.selectedGroupId = bean.id.toString()
            activity.selectedIndex = index
            activity.loadRightContent(activity.selectedGroupId)
        }
    }
    override fun showRightContent(list: ArrayList<GetRightContentBean>) {
        adapter?.items = list
        adapter?.notifyDataSetChanged()
    }
    private fun loadRightContent(groupId:String){
        mPresenter.loadRightContent(userSession?.getUserId()?:"",groupId)
    }

    private fun dialPhone(phone:String){
        // Only strings that pass isPhoneNumber open the dialer, and ACTION_DIAL shows the number
        // without calling it; other strings are ignored silently.
        if(phone.isPhoneNumber()){
            startActivity(Intent(Intent.ACTION_DIAL,Uri.parse("tel:$phone")))
        }
    }
}
