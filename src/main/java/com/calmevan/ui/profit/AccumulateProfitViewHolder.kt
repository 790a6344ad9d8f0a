/*
 * Looks up the five views of one accumulated-profit row once, when the holder is built, so
 * AccumulateProfitAdapter can fill them on each bind.
 */
package com.calmevan.ui.profit

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class AccumulateProfitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val orderAmountView: TextView = itemView.findViewById(R.id.tv_orderAmount)
    val statusIcon: ImageView = itemView.findViewById(R.id.tv_tradeSuccess)
    val realAmountView: TextView = itemView.findViewById(R.id.tv_realAmount)
    val confirmTimeView: TextView = itemView.findViewById(R.id.tv_confirmTime)

}
