/*
 * Result of creating an order: the amount as a double, the order number, and the numeric pay type
 * code.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class AddOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	public double money;// 90.4,
	public String OrderNumber;//"829120180831145051611173647",
	public int  type;//Type 支付类型 1-微信 2-支付宝
}
