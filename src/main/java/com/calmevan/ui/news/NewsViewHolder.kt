/*
 * Caches the title, time and dot views of one news row, found by id once at construction so each
 * bind reuses them without another lookup.
 */
package com.calmevan.ui.news

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calmevan.R

class NewsViewHolder: RecyclerView.ViewHolder {

    val titleView: TextView
    val timeView: TextView
    val dotView: ImageView

    constructor(view: View) : super(view) {
        titleView = view.findViewById(R.id.tv_item_title)
        timeView = view.findViewById(R.id.text_item_time)
        dotView = view.findViewById(R.id.item_newsList_dot)
    }

}
