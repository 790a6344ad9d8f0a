/*
 * Holds the views of one bank card row, found once when the holder is made. On each bind
 * BankListAdapter sets the container's border, the icon, the three texts, the action's click
 * handler and the radio's check.
 */
package com.calmevan.ui.payment.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.calmevan.R

class BankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val container: ConstraintLayout = view.findViewById(R.id.constraint_bank)
    val icon: ImageView = view.findViewById(R.id.img_bankIcon)
    val bankName: TextView = view.findViewById(R.id.text_bankName)
    val cardNumber: TextView = view.findViewById(R.id.text_cardNum)
    val content: TextView = view.findViewById(R.id.text_cardContent)
    val action: TextView = view.findViewById(R.id.tv_action)
    val radio: RadioButton = view.findViewById(R.id.radio_bank)
}
