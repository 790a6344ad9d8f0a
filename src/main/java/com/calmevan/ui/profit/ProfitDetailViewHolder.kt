/*
 * Holds the type, time and amount text views of one profit detail row, which ProfitDetailAdapter
 * fills on each bind.
 */
package com.calmevan.ui.profit

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calmevan.R

class ProfitDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val typeView: TextView = itemView.findViewById(R.id.tv_leixing)
    val timeView: TextView = itemView.findViewById(R.id.tv_shijian)
    val amountView: TextView = itemView.findViewById(R.id.tv_jiner)

}
