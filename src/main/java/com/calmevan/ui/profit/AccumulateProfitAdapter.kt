/*
 * Turns a list of profit order records into recycler rows. onCreateViewHolder inflates
 * item_accumulate_profit into an AccumulateProfitViewHolder, and onBindViewHolder copies the
 * order's title, amounts and add time into it. The items list is a public var, so a caller that
 * swaps it must also notify the adapter.
 */
package com.calmevan.ui.profit

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.profit.GetProfitOrderBean
import com.calmevan.util.ext.loadImageUrl

class AccumulateProfitAdapter(
    var items: ArrayList<GetProfitOrderBean>
) : RecyclerView.Adapter<AccumulateProfitViewHolder>() {

    var itemClickListener: IViewItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccumulateProfitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_accumulate_profit,
            parent,
            false
        )
        return AccumulateProfitViewHolder(view)
    }

    override fun onBindViewHolder(holder: AccumulateProfitViewHolder, position: Int) {
        val order = items[position]
        // The listener is set again on every bind, so a recycled row reports its current position
        // and order; with no itemClickListener set, a click does nothing.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position, order)
        }

        holder.titleView.text = order.title
        holder.orderAmountView.text = order.order_amount
        // The icon shows only when second is non-blank, and visibility is set in both branches
        // because holders are reused; INVISIBLE keeps the icon's layout space.
        if (!order.second.isBlank()) {
            holder.statusIcon.visibility = View.VISIBLE
            holder.statusIcon.loadImageUrl(order.second)
        } else {
            holder.statusIcon.visibility = View.INVISIBLE
        }
        holder.realAmountView.text = order.real_amount
        holder.confirmTimeView.text = order.add_time
    }
}
