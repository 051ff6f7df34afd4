/*
 * Serializable wish whose money amounts, status and times are all Strings, so callers must parse
 * them before doing arithmetic.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class WishList implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String Wish;
	 public String NonWish;
	 public String Title;
	 public String Money;
	 public String GetMoney;
	 public String Status;
	 public String AddTime;
	 public String EndTime;
}
