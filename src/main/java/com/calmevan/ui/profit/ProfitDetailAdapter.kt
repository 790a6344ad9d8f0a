/*
 * Turns a list of profit detail records into recycler rows. It inflates item_profit_detail, and on
 * each bind it fills the time and amount views. ProfitDetailActivity replaces items and then calls
 * notifyDataSetChanged.
 */
package com.calmevan.ui.profit

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.profit.GetProfitDetailBean

class ProfitDetailAdapter(
    var items: ArrayList<GetProfitDetailBean>
) : RecyclerView.Adapter<ProfitDetailViewHolder>() {

    var itemClickListener: IViewItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfitDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_profit_detail,
            parent,
            false
        )
        return ProfitDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfitDetailViewHolder, position: Int) {
        val detail = items[position]
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position, detail)
        }

        // The type column is always set to empty text, so a reused row never shows stale text.
        holder.typeView.text = ""
        // The time column shows the record's tradeSuccess value.
        holder.timeView.text = detail.tradeSuccess
        holder.amountView.text = detail.amount

    }
}
