/*
 * Binds a list of BuyLevelBean entries to rows inflated from item_buylevel_channel, filling each
 * BuyLevelViewHolder's image and three text fields and passing row taps to an optional listener
 * along with the row's position and bean.
 */
package com.calmevan.ui.level

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.level.BuyLevelBean
import com.calmevan.util.ext.loadImageUrl

/**
 * Reassigning or changing data does not redraw the list by itself; the RecyclerView notify methods
 * must be called afterwards.
 */
class BuyLevelAdapter(var data: ArrayList<BuyLevelBean>) :
    RecyclerView.Adapter<BuyLevelViewHolder>() {

    var itemClickListener: IViewItemClickListener? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyLevelViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_buylevel_channel, parent, false)
        return BuyLevelViewHolder(view)
    }

    override fun onBindViewHolder(holder: BuyLevelViewHolder, position: Int) {
        val bean = data[position]
        // Each bind sets a new listener that holds this bind's position and bean, so a reused
        // holder never reports an earlier row.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position, bean)
        }
        holder.apply {
            // Null bean fields become empty strings, so a reused row's old image or text is
            // replaced rather than left showing.
            imageView.loadImageUrl(bean.img ?: "")
            channelNameView.text = bean.ChannelName ?: ""
            rateView.text = bean.Rate ?: ""
            detailsView.text = bean.Details ?: ""
        }
    }

}
