/*
 * Keeps one process-wide list of OrderBean entries and a chosen UserAddressBean. getInstance
 * creates the instance and the list together under a class lock. The static add and remove work on
 * that same list, so getInstance must run before either of them.
 */
package com.calmevan.util;

import com.calmevan.bean.OrderBean;
import com.calmevan.bean.UserAddressBean;

import java.util.ArrayList;

public class Barrows {
	private UserAddressBean address;
	public UserAddressBean getAddress() {
		return address;
	}

	public void setAddress(UserAddressBean addr){
		this.address=addr;
	}

	private Barrows() {
	}

	private static Barrows barrows;
	private static ArrayList<OrderBean> barrowList;

	public static Barrows getInstance() {
		synchronized (Barrows.class) {
			if (barrows == null) {
				barrows = new Barrows();
				barrowList = new ArrayList<>();
			}
		}
		return barrows;
	}

	public ArrayList<OrderBean> getBarrowList() {
		return barrowList;
	}

	public static void add(OrderBean bean) {
		barrowList.add(bean);

	}

	/**
	 * Removes by index, so an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public static void remove(int position) {
		barrowList.remove(position);
	}
}
