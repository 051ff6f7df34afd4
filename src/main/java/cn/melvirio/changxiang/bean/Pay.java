/*
 * Returned after placing an order: the order number plus a separate balance-order number.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class Pay implements Serializable {

	private static final long serialVersionUID = 1L;
	public String OrderNumber;//得到订单号
	public String banlance_order;//余额订单号
}
