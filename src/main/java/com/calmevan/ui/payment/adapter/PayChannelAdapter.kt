/*
 * Lists payment channels in a RecyclerView as single-choice rows, keeping the choice in each
 * PayChannelBean's isChecked flag. Tapping a row checks only the beans whose id equals its own,
 * then reports the position and channel to the listener. On bind, the flag sets the check icon's
 * selected state and a dark or white background.
 */
package com.calmevan.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.payment.PayChannelBean
import com.calmevan.util.ext.loadImageUrl

class PayChannelAdapter(var channels: ArrayList<PayChannelBean>) : RecyclerView.Adapter<PayChannelViewHolder>() {

    var listener: IViewItemClickListener? = null

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_way, parent, false)
        return PayChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: PayChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.itemView.setOnClickListener {
            // only the clicked channel stays checked
            channels.forEach { bean -> bean.isChecked = bean.id == channel.id }
            listener?.onItemClick(position, channel)
        }

        holder.picture.loadImageUrl(channel.pic)
        // A null name or title shows as empty text, so a reused view does not keep the previous
        // channel's text.
        holder.name.text = channel.name ?: ""
        holder.title.text = channel.title ?: ""

        // Both branches set the icon and the background, so a recycled row drops the last
        // channel's checked look.
        if (channel.isChecked) {
            holder.checkedIcon.isSelected = true
            holder.itemView.setBackgroundResource(R.color.colorDivider_black)
        } else {
            holder.checkedIcon.isSelected = false
            holder.itemView.setBackgroundResource(R.color.white)
        }
    }
}
