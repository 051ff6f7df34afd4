/*
 * Serializable record of id, money, goods id, code and add time, all strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class YouHuiCode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Money;
	public String GoodsId;
	public String Code;
	public String AddTime;
}
