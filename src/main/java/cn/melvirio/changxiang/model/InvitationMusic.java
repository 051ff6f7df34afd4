/*
 * Serializable background music entry; isSelected is the only boolean, and every other field, Sort
 * included, is a String.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class InvitationMusic implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String Titile;
	 public String Type;
	 public String Music;
	 public String AddTime;
	 public String DelState;
	 public String Sort;
	 public boolean isSelected;
}
