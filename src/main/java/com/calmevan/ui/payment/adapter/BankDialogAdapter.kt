/*
 * Shows BankBean rows, each with a loaded icon and bank name, in a RecyclerView and hands a tapped
 * row's position and bean to an optional listener. Rows are inflated from item_bank_dialog, and
 * BankDialogViewHolder holds their views.
 */
package com.calmevan.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.payment.BankBean
import com.calmevan.util.ext.loadImageUrl

class BankDialogAdapter(var banks: ArrayList<BankBean>) : RecyclerView.Adapter<BankDialogViewHolder>() {

    var listener: IViewItemClickListener? = null

    override fun getItemCount(): Int {
        return banks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankDialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_dialog, parent, false)
        return BankDialogViewHolder(view)
    }

    override fun onBindViewHolder(holder: BankDialogViewHolder, position: Int) {
        val bank = banks[position]
        holder.icon.loadImageUrl(bank.Img)
        holder.name.text = bank.BankName

        // With no listener set a tap does nothing. The handler is replaced on every bind, so a
        // reused view reports the row it shows now.
        holder.itemView.setOnClickListener {
           listener?.onItemClick(position, bank)
        }
    }

}
