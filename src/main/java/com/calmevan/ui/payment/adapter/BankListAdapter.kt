/*
 * Lists bank cards in a RecyclerView as single-choice rows, keeping the choice in each BankBean's
 * isChecked flag. Tapping a row moves the choice and reports the row to the listener. Tapping the
 * row's action view goes to the listener's child-click callback instead. On bind, the flag picks
 * the red or white border and the radio state.
 */
package com.calmevan.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemChildClickListener
import com.calmevan.bean.payment.BankBean
import com.calmevan.util.ext.loadImageUrl

class BankListAdapter(var banks: ArrayList<BankBean>) : RecyclerView.Adapter<BankViewHolder>() {

    var listener: IViewItemChildClickListener? = null

    override fun getItemCount(): Int {
        return banks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank, parent, false);
        return BankViewHolder(view)
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val bank = banks[position]
        holder.itemView.setOnClickListener {
            // only the clicked bank stays checked
            banks.forEach { bean -> bean.isChecked = bean.bankId == bank.bankId }
            listener?.onItemClick(position, bank)
        }

        // Both branches set the border and the radio, so a recycled view never keeps the previous
        // card's look.
        if (bank.isChecked) {
            holder.container.setBackgroundResource(R.drawable.corner_bank_red_stroke)
            holder.radio.isChecked = true
        } else {
            holder.container.setBackgroundResource(R.drawable.corner_bank_white_stroke)
            holder.radio.isChecked = false
        }

        holder.icon.loadImageUrl(bank.Img)
        holder.bankName.text = bank.BankName
        holder.cardNumber.text = bank.BankCard
        holder.content.text = bank.BankContent
        holder.action.setOnClickListener {
            // Passes 0 instead of the row position, so the bean is what tells the listener which
            // card it was.
            listener?.onItemChildClick(0, bank)
        }

    }
}
