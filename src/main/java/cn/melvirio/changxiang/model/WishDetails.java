/*
 * Serializable wish detail that reuses every WishList field.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class WishDetails extends WishList implements Serializable  {

	 private static final long serialVersionUID = 1L;

	public WishDetails() {
	}

	/**
	 * Sets seven of WishList's fields and leaves Wish and NonWish null; the no-argument
	 * constructor leaves every field null.
	 */
	public WishDetails(String id, String title, String money, String getMoney,
			String status, String addTime, String endTime) {
		Id = id;
		Title = title;
		Money = money;
		GetMoney = getMoney;
		Status = status;
		AddTime = addTime;
		EndTime = endTime;
	}
}
