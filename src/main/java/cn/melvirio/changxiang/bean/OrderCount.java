/*
 * Four per-stage order counts, each kept as a String, so parse them before comparing or adding.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class OrderCount implements Serializable {

	private static final long serialVersionUID = 1L;
    public String DFKCount;//待付款数量,
    public String DFHCount;//待发货数量,
    public String DSHCount;//待收货数量,
    public String THTKCount;//退换/退款数量
}
