/*
 * Finds the icon and name views of one dialog row once, so each bind sets them without searching
 * the view tree.
 */
package com.calmevan.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class BankDialogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.img_bankIcon)
    val name: TextView = view.findViewById(R.id.text_bankName)
}
