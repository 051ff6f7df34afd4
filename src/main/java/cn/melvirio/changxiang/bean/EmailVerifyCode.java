/*
 * Wraps the single verification code string returned for an email check.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class EmailVerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String code;//验证码
}
