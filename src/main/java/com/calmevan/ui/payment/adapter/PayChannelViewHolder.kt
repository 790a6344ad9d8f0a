/*
 * Keeps the picture, check icon, name and title views of one channel row, found once per holder,
 * so PayChannelAdapter's bind only has to fill them in.
 */
package com.calmevan.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class PayChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val picture: ImageView = view.findViewById(R.id.iv_pic)
    val checkedIcon: ImageView = view.findViewById(R.id.iv_checked)
    val name: TextView = view.findViewById(R.id.name)
    val title: TextView = view.findViewById(R.id.title)
}
