/*
 * Binds each member of the chosen group into a row that shows the name, day and month prices,
 * subordinate count, registration time and a status badge. The activity replaces items and calls
 * notifyDataSetChanged. Tapping the name passes the row's bean to itemClickListener.
 */
package com.calmevan.ui.manager

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.manager.GetRightContentBean
import org.jetbrains.anko.setTextColorResource

/**
 * items is a var, so the owner can swap in whole lists without creating a new adapter.
 */
class RightContentAdapter(var items: ArrayList<GetRightContentBean>) : RecyclerView.Adapter<BusInfoViewHolder>() {
    var itemClickListener: IViewItemClickListener? = null
    override fun getItemCount():Int{
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): BusInfoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_business_manager_rightcontentlist_new, parent, false)
        return BusInfoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BusInfoViewHolder,position: Int) {
        val bean = items[position]
        // position is captured at bind time, so the listener reports the index this row had when
        // it was last bound.
        holder.title.setOnClickListener{
            itemClickListener?.onItemClick(position,bean)
        }
        holder.title.text = bean.nick_name
        holder.dayPrice.text = bean.dayPrice
        holder.monPrice.text = bean.monPrice
        holder.busNum.text = bean.subordinateNumber
        holder.regTime.text = bean.reg_time
        // Status 0 gets a white-text badge. Statuses 1 to 3 share the dark-text badge and differ
        // only in label. Any other value sets nothing here, so the view keeps whatever a recycled
        // holder last showed.
        when(bean.status){
            0->{
                holder.status.text = "正常"
                holder.status.setTextColorResource(R.color.white)
                holder.status.setBackgroundResource(R.drawable.icon_businessmanager_status_2)
            }
            1->{
                holder.status.text = "待验证"
                holder.status.setTextColorResource(R.color.colorText_black_second)
                holder.status.setBackgroundResource(R.drawable.icon_businessmanager_status_1)
            }
            2->{
                holder.status.text = "待审核"
                holder.status.setTextColorResource(R.color.colorText_black_second)
                holder.status.setBackgroundResource(R.drawable.icon_businessmanager_status_1)
            }
            3->{
                holder.status.text = "禁用"
                holder.status.setTextColorResource(R.color.colorText_black_second)
                holder.status.setBackgroundResource(R.drawable.icon_businessmanager_status_1)
            }
        }

    }
}
