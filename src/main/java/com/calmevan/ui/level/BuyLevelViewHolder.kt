/*
 * Looks up the four child views of one row once, when the holder is built. It then exposes them
 * through read-only getters, so the adapter can refill them on every bind without searching the
 * layout again.
 */
package com.calmevan.ui.level

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class BuyLevelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val image: ImageView = itemView.findViewById(R.id.iv_img)
    private val channelName: TextView = itemView.findViewById(R.id.tv_channelName)
    private val rate: TextView = itemView.findViewById(R.id.tv_rate)
    private val details: TextView = itemView.findViewById(R.id.tv_details)

    val detailsView: TextView get() = details
    val rateView: TextView get() = rate
    val channelNameView: TextView get() = channelName
    val imageView: ImageView get() = image
}
