/*
 * Binds a list of NewsBean items to rows inflated from item_newslist, with NewsViewHolder holding
 * each row's title, time and unread-dot views. Rows are read from displayList, which starts as the
 * same list object passed in as sourceList. A tap on a row is passed to the optional
 * itemClickListener.
 */
package com.calmevan.ui.news

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.home.NewsBean

class NewsListAdapter(val sourceList: ArrayList<NewsBean>) : RecyclerView.Adapter<NewsViewHolder>() {

    var displayList = sourceList
    var itemClickListener: IViewItemClickListener? = null

    override fun getItemCount(): Int {
        return this.displayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_newslist, parent, false)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val item = this.displayList[position]
        // The dot marks unread items: it is shown only while isRead is false.
        holder.dotView.visibility = if (item.isRead) View.GONE else View.VISIBLE
        holder.titleView.text = item.title
        holder.timeView.text = item.datetime
        holder.itemView.setOnClickListener {
            holder.dotView.visibility = View.GONE
            itemClickListener?.onItemClick(position, item)
        }
    }

}
