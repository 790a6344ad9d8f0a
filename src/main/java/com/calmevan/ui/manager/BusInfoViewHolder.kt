/*
 * Holds the six text views of one bus information list row, each looked up once by id when the
 * holder is created so binding code can set them directly.
 */
package com.calmevan.ui.manager

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calmevan.R

class BusInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.tv_title)
    val status: TextView = view.findViewById(R.id.tv_status)
    val dayPrice: TextView = view.findViewById(R.id.tv_dayPrice)
    val monPrice: TextView = view.findViewById(R.id.tv_monPrice)
    val busNum: TextView = view.findViewById(R.id.tv_busNum)
    val regTime: TextView = view.findViewById(R.id.tv_regTime)
}
