/*
 * Wraps a single count value, kept as a String that callers must parse.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class EventCount implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Count;
}
