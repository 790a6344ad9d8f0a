/*
 * Merchant management screen with a group menu on the left and a paged merchant list on the right.
 * getLeftMenu fetches the groups, adds one row per group tagged with its id, highlights the first
 * row and loads that group's first page. getRightContentData sends the current pageIndex and
 * pageSize, appends the returned rows to the shared list, and advances pageIndex on success. The
 * footer's load-more button requests the next page for current_groupId. Tapping a group clears the
 * list, resets pageIndex to 1 and moves the highlight, which is tracked through selectIndex.
 */
package com.calmevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.adapter.RightContentListAdapter;
import com.calmevan.bean.RightContentBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.GlobalVars;
import com.calmevan.util.Tools;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户管理
 * 
 */
public class BusinessManagerActivty extends BaseActivity {
	/**
	 * Filled in getLeftMenu with one inflated row per group, in server order, so a child's index
	 * matches selectIndex.
	 */
	private LinearLayout ll_leftMenu;

	private ListView lv_rightContent;
	private TextView tv_loadmore;
	/**
	 * The load-more footer is inflated once here and only attached to the list when the first page
	 * is requested.
	 */
	private View moreView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_manager);
		initFakeTitle();
		setTitle("商户管理");

		lv_rightContent = (ListView) findViewById(R.id.lv_rightContent);
		// 设置右侧
		adapter = new RightContentListAdapter(this, list);
		lv_rightContent.setAdapter(adapter);

		moreView = inflater.inflate(R.layout.layout_loadmore, null);
		tv_loadmore = (TextView) moreView.findViewById(R.id.tv_loadmore);
		tv_loadmore.setOnClickListener(this);
		
		// Starts the chain of calls: the group reply selects the first group, which then requests
		// page 1 of the right list.
		getLeftMenu();
	}

	
	/**
	 * 获取左侧菜单列表
	 */
	private void getLeftMenu() {
		ll_leftMenu = (LinearLayout) findViewById(R.id.ll_leftMenu);
		
		AjaxParams params = new AjaxParams();
		params.put("op", "user_Groups");
		params.put("user_id", GlobalVars.getUid(context));

		// Only result 1 and result 0 get a response; any other result code leaves the menu empty
		// without a message.
		http.get("http://www.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Tools.showTextToast(BusinessManagerActivty.this, "左侧菜单栏数据获取失败!"+strMsg);

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					if (json.getInt("result") == 1) {
						JSONArray array = json.getJSONArray("list");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								LinearLayout ll_view = (LinearLayout) LayoutInflater.from(BusinessManagerActivty.this).inflate(R.layout.item_business_manager_leftmenu, null);
								LinearLayout ll_bg = (LinearLayout) ll_view.findViewById(R.id.ll_bg);
								TextView tv_title = (TextView) ll_view.findViewById(R.id.tv_title);
								// The first row gets the selected colours to match the initial
								// selectIndex of 0, and it alone starts a right-list load.
								if (i == 0) {
									ll_bg.setBackgroundResource(R.color.white);
									tv_title.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
									current_groupId = array.getJSONObject(i).optString("id");
									//获取右侧数据
									getRightContentData(current_groupId);
								}

								tv_title.setText(array.getJSONObject(i).optString("title"));
								// The group id is kept in the row's tag; the click handler reads
								// it back and also uses it to find the row's index.
								ll_view.setTag(array.getJSONObject(i).optString("id"));
								ll_leftMenu.addView(ll_view);
							}
							
							// Listeners are attached in a second pass over every child of
							// ll_leftMenu, after all rows have been added.
							for (int i = 0; i < ll_leftMenu.getChildCount(); i++) {
								View view = ll_leftMenu.getChildAt(i);
								view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Clearing the list and resetting pageIndex before the
										// request makes the new group start at page 1, instead of
										// adding to the previous group's rows.
										list.clear();
										adapter.notifyDataSetChanged();
										pageIndex=1;//页面加载恢复为初始化（加载）
										// The row at the old selectIndex is repainted with the
										// unselected colours before the tapped row is highlighted.
										ll_leftMenu.getChildAt(selectIndex).findViewById(R.id.ll_bg).setBackgroundResource(R.color.colorPrimary);
										((TextView)ll_leftMenu.getChildAt(selectIndex).findViewById(R.id.tv_title)).setTextColor(getApplicationContext().getResources().getColor(R.color.white));
										v.findViewById(R.id.ll_bg).setBackgroundResource(R.color.white);
										((TextView)v.findViewById(R.id.tv_title)).setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
										current_groupId = (String) v.getTag();
										// selectIndex is recovered by matching tags; for example,
										// tapping the third row with tag "7" sets it to 2. If two
										// rows share an id, the last match wins.
										for (int j = 0; j < ll_leftMenu.getChildCount(); j++) {
											if (current_groupId.equals(ll_leftMenu.getChildAt(j).getTag())) {
												selectIndex = j;
											}
										}
										getRightContentData(current_groupId);
									}
								});
							}
							
						} else {
							Tools.showTextToast(BusinessManagerActivty.this, "商户列表为空");
						}

					} else if (json.getInt("result") == 0) {
						Tools.showTextToast(BusinessManagerActivty.this, "没有商户");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	
	/**
	 * pageIndex is the next page to request; it starts at 1, goes up by one after each result-1
	 * reply, and is reset to 1 on a group change.
	 */
	private int pageIndex = 1;
	private int totalcount = 0;
	private final int pageSize = 10;
	private String current_groupId;
	private RightContentListAdapter adapter;
	private ArrayList<RightContentBean> list = new ArrayList<RightContentBean>();

	
	/**
	 * 获取右侧列表数据
	 * 
	 * @param group_id 分组id
	 */
	private void getRightContentData(String group_id) {
		// 加载更多只添加一次
		if (lv_rightContent.getFooterViewsCount() == 0) {
			// The footer is added only when the list has none, so later calls, including those
			// after result 0 removed it, do not stack footers.
			lv_rightContent.addFooterView(moreView);
		}

		// 加载数据
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("op", "user_Management");
		params.put("user_id", GlobalVars.getUid(context));
		params.put("group_id", group_id);
		// Example: the first call sends pageIndex "1" with pageSize "10"; after a result-1 reply,
		// load more sends "2".
		params.put("pageIndex", pageIndex + "");// 分页
		params.put("pageSize", pageSize + "");

		http.get("http://www.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissLoading();
				
				try {
					JSONObject json = new JSONObject(t);
					if (json.getInt("result") == 1) {
						totalcount = json.getInt("totalcount");
						JSONArray array = json.getJSONArray("list");
						// Rows are appended, never replaced, so each page adds to the ones already
						// shown for the current group.
						for (int i = 0; i < array.length(); i++) {
								RightContentBean content = new RightContentBean();
								content.setId(array.getJSONObject(i).optInt("id"));
								content.setStatus(array.getJSONObject(i).optInt("status"));
								content.setNick_name(array.getJSONObject(i).optString("nick_name"));
								content.setDayPrice(array.getJSONObject(i).optString("dayPrice"));
								content.setMonPrice(array.getJSONObject(i).optString("monPrice"));
								content.setReg_time(array.getJSONObject(i).optString("reg_time"));
								content.setSubordinateNumber(array.getJSONObject(i).optString("subordinateNumber"));
								
								list.add(content);
						}
						
						adapter.notifyDataSetChanged();
						
						if (totalcount <= pageSize) {
						}
						
						// pageIndex only advances on result 1, so after a failure, load more asks
						// for the same page again.
						pageIndex++;
					} else if (json.getInt("result") == 0) {
						Tools.showTextToast(BusinessManagerActivty.this, "没有商户");
						// On result 0 the footer is removed, so load more disappears until the
						// next request adds it back.
						lv_rightContent.removeFooterView(moreView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	// 拨打电话
	public void callPhone(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 
				phoneNumber));
		startActivity(intent);
	}

	/**
	 * 记录现在选择的位置
	 */
	private int selectIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requests the next page for the currently selected group, using the pageIndex left by the
		// last successful load.
		case R.id.tv_loadmore:
			getRightContentData(current_groupId);
			break;

		}
	}
	
}
