/*
 * Holds the name label of one account-type row, looked up once per inflated view.
 */
package com.calmevan.ui.withdraw

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calmevan.R

class WithdrawWayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView = itemView.findViewById(R.id.name)

}
