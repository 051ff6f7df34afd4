/*
 * Pairs an integer event type with an optional string payload, which stays null when omitted.
 */
package cn.melvirio.changxiang.event;

public class UserEvent {

	public int type;
	public String data;

	public UserEvent(int type) {
		this.type = type;
	}

	public UserEvent(int type, String data) {
		this.type = type;
		this.data = data;
	}
}
