/*
 * Holds the four views of one income row, looked up by id once when the holder is created, so
 * IncomeAdapter can bind them without searching again.
 */
package com.calmevan.ui.income

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_img)
    val nameText: TextView = itemView.findViewById<TextView>(R.id.incom_item_text)
    val balanceText: TextView = itemView.findViewById<TextView>(R.id.balance)
    val actionButton: TextView = itemView.findViewById<TextView>(R.id.btn1)
}
