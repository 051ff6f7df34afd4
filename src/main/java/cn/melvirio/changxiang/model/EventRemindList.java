/*
 * Same fields as EventRemindDetails, kept as a separate type with its own serialVersionUID.
 */
package cn.melvirio.changxiang.model;

public class EventRemindList extends EventRemindDetails {

	private static final long serialVersionUID = 1L;
}
