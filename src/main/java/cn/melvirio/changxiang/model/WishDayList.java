/*
 * Serializable day-count option where Days is a String and isSelected holds its selection state.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class WishDayList implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String Days;
	 public String AddTime;
	 public String Sort;
	 public boolean isSelected;
}
