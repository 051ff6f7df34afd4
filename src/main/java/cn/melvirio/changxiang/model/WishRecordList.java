/*
 * Serializable entry recorded against a wish and linked to it by WishId, with Money held as a
 * String.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class WishRecordList implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String WishId;
	 public String Name;
	 public String Money;
	 public String AddTime;
}
