/*
 * Serializable holder for a verify-code response's state and result.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String state;
	public String result;
}
