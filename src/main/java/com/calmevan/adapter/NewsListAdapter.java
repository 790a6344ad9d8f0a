/*
 * Supplies ListView rows from a list of NewsBean, each showing a title and a time. The title
 * colour depends on whether GlobalVars reports that news id as read: read items get the secondary
 * colour and unread ones the primary black.
 */
package com.calmevan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.bean.NewsBean;
import com.calmevan.util.GlobalVars;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private List<NewsBean> data;
	private Context con;
	private LayoutInflater lif;

	public NewsListAdapter(Context c, List<NewsBean> d) {
		con = c;
		data = d;
		lif = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused only if it is non-null and, when it is a ViewGroup, still has
		// children. An empty one is replaced by a fresh inflation so that the findViewById calls
		// below find their text views.
		if (view == null) {
			view = lif.inflate(R.layout.item_newslist, null);
		} else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
			view = lif.inflate(R.layout.item_newslist, null);
		} 
		NewsBean news = data.get(position);
		TextView tv_title = view.findViewById(R.id.tv_item_title);
		TextView text_time = view.findViewById(R.id.text_item_time);
		// Both branches set a colour, so a recycled row never keeps the read state colour of its
		// previous item.
		if(GlobalVars.getNewsReadOrNoRead(con, news.getId())){
			tv_title.setTextColor(con.getResources().getColor(R.color.colorText_black_second));
		}else{
			tv_title.setTextColor(con.getResources().getColor(R.color.colorText_black));
		}
		tv_title.setText(news.getTitle());
		text_time.setText(news.getTime());

		return view;
	}

	/**
	 * Returns the same list the adapter reads, so changes made through it show after
	 * notifyDataSetChanged.
	 */
	public List<NewsBean> getData() {
		return data;
	}
}
