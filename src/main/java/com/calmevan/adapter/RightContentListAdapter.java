/*
 * Supplies ListView rows for RightContentBean entries. Each row shows the nickname, day and month
 * price, subordinate number and registration time, plus a status badge whose label, text colour
 * and background come from the bean's status code. Tapping the name passes the displayed name text
 * to callPhone on the hosting BusinessManagerActivty, so the adapter must be created with that
 * activity as its context.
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
import com.calmevan.activity.BusinessManagerActivty;
import com.calmevan.bean.RightContentBean;

import java.util.List;

public class RightContentListAdapter extends BaseAdapter {

	private List<RightContentBean> data;
	private Context con;
	private BusinessManagerActivty activty;
	private LayoutInflater lif;

	public RightContentListAdapter(Context c, List<RightContentBean> d) {
		con = c;
		// The cast throws ClassCastException for any other kind of context; the reference is kept
		// for the click handler set up in getView.
		activty = (BusinessManagerActivty) c;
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
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null or child-less recycled view is replaced by a new inflation so that the lookups
		// below find their views.
		if (view == null) {
			view = lif.inflate(R.layout.item_business_manager_rightcontentlist_new, null);
		} else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
			view = lif.inflate(R.layout.item_business_manager_rightcontentlist_new, null);
		}
		RightContentBean content = data.get(position);
		final TextView name = view.findViewById(R.id.tv_name);
		TextView status = view.findViewById(R.id.tv_status);
		TextView dayPrice = view.findViewById(R.id.tv_dayPrice);
		TextView monPrice = view.findViewById(R.id.tv_monPrice);
		TextView busNum = view.findViewById(R.id.tv_busNum);
		TextView regTime = view.findViewById(R.id.tv_regTime);
		name.setText(content.getNick_name());
		dayPrice.setText(content.getDayPrice());
		monPrice.setText(content.getMonPrice());
		busNum.setText(content.getSubordinateNumber());
		regTime.setText(content.getReg_time());
		
		// Code 0 gets a white label on one background. Codes 1, 2 and 3 share a second background
		// and the secondary text colour and differ only in label text; for example, status 2 shows
		// the third label in that shared style.
		switch (content.getStatus()) {
		case 0:
			status.setText("正常");
			status.setTextColor(con.getResources().getColor(R.color.white));
			status.setBackgroundResource(R.drawable.icon_businessmanager_status_2);
			break;
		case 1:
			status.setText("待验证");
			status.setTextColor(con.getResources().getColor(R.color.colorText_black_second));
			status.setBackgroundResource(R.drawable.icon_businessmanager_status_1);
			break;
		case 2:
			status.setText("待审核");
			status.setTextColor(con.getResources().getColor(R.color.colorText_black_second));
			status.setBackgroundResource(R.drawable.icon_businessmanager_status_1);
			break;
		case 3:
			status.setText("禁用");
			status.setTextColor(con.getResources().getColor(R.color.colorText_black_second));
			status.setBackgroundResource(R.drawable.icon_businessmanager_status_1);
			break;

		// Any other code changes nothing, so a recycled row keeps the badge text and style of the
		// item it showed before.
		default:
			break;
		}
		
		// A new listener is set on every bind, replacing the one left from the row's earlier item.
		name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read at click time, so this passes whatever nick_name was last bound
				// to this row.
				activty.callPhone(name.getText().toString());
			}
		});

		return view;
	}

	/**
	 * Returns the live backing list; edits to it show only after notifyDataSetChanged.
	 */
	public List<RightContentBean> getData() {
		return data;
	}
}
