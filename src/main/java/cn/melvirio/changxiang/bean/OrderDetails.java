/*
 * Extends OrderList with the delivery address list for one order.
 */
package cn.melvirio.changxiang.bean;

import java.util.List;

public class OrderDetails extends OrderList {

	private static final long serialVersionUID = 1L;
	public List<MyAddressList> Address;//收货地址
}
