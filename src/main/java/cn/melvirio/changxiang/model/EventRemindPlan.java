/*
 * Serializable plan item tied to an event through EventId, with IsDone held as a String rather
 * than a boolean.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class EventRemindPlan implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String UserId;
	 public String EventId;
	 public String Name;
	 public String IsDone;
	 public String AddTime;
}
