/*
 * Serializable record of one event reminder. Every field is a public String except the boolean
 * isOverTime, so dates and day counts stay as text and callers must parse them.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class EventRemindDetails implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String UserId;
	 public String Color;
	 public String EvnentName;
	 public String ClendarType;
	 public String EventType;
	 public String GregorianCalendar;
	 public String NewLunarClendar;
	 public String LunarClendar;
	 public boolean isOverTime;
	 public String Icon;
	 public String DaysRemaining;
	 public String IsSystemMessage;
	 public String IsEmal;
	 public String AddTime;
	 public String TypeName;
}
