/*
 * Serializable invitation record that combines content, location, music and payment fields.
 * Coordinates, money and times are all held as Strings, and isShareSuccess is the only boolean.
 * Titile and Title are separate fields, so their values can differ.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class InvitationList implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String UserId;
	 public String BackgroundPicture;
	 public String ImagePath;
	 public String Titile;
	 public String DateType;
	 public String BackgroundMusic;
	 public String Title;
	 public String LunarClendar;
	 public String GregorianCalendar;
	 public String Address;
	 public String Longitude;
	 public String Latitude;
	 public String Content;
	 public String AddTime;
	 public String Money;
	 public boolean isShareSuccess;
	 public String OrderNumber;
	 public String PayStatus;
	 public String PayType;
	 public String PayTime;
	 public String IsNeedMermber;
	 public String InvitationId;
	 public String TemplateMoney;
}
