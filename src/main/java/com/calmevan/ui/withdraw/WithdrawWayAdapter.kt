/*
 * Binds each account type's name into a row and reports taps to the listener with the row position
 * and its bean. The activity replaces items and calls notifyDataSetChanged when the types load.
 */
package com.calmevan.ui.withdraw

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.withdraw.GetAccountTypeBean

class WithdrawWayAdapter(var items: ArrayList<GetAccountTypeBean>) :
    RecyclerView.Adapter<WithdrawWayViewHolder>() {

    /**
     * Assigned after construction; taps before then do nothing.
     */
    var listener: IViewItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawWayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_withdrawcash_way, parent, false)
        return WithdrawWayViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: WithdrawWayViewHolder, position: Int) {
        val item = items[position]
        // The click passes the position and bean captured at bind time, not values looked up again
        // at tap time.
        holder.itemView.setOnClickListener { listener?.onItemClick(position, item) }
        holder.nameView.text = item.name
    }

}
