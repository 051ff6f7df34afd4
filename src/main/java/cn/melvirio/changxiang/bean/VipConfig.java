/*
 * Serializable holder of three price strings and a description text.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class VipConfig implements Serializable {

	public String OnePrice;
	public String ThreePrice;
	public String TwoPrice;
	public String VipDescription;
}
