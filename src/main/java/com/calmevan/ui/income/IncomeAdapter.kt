/*
 * Binds a list of GetAmountBean entries into rows inflated from layout_myincome and held in
 * ItemViewHolder. A caller may replace items at any time and must then call notifyDataSetChanged
 * itself. Taps on a row's action button go to itemClickListener with that row's position and bean.
 */
package com.calmevan.ui.income

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.income.GetAmountBean

class IncomeAdapter(var items: ArrayList<GetAmountBean>) : RecyclerView.Adapter<ItemViewHolder>() {
    var itemClickListener: IViewItemClickListener? = null

    override fun getItemCount(): Int { return items.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_myincome, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = items[position]
        // The icon is chosen by a substring of the name, and the first match wins.
        if (data.name.contains("分润")) holder.icon.setImageResource(R.drawable.icon_fenrun)
        else if (data.name.contains("店铺收入")) holder.icon.setImageResource(R.drawable.icon_dianpu)

        holder.nameText.text = data.name
        holder.balanceText.text = data.balance
        // Only the exact string "0" hides the button; any other value, including empty, shows it.
        holder.actionButton.visibility = if (data.isEnable == "0") View.GONE else View.VISIBLE
        holder.actionButton.setOnClickListener { itemClickListener?.onItemClick(position, data) }
    }
}
