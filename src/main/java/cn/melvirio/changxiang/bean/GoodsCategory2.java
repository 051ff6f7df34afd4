/*
 * Groups categories into two lists, QuanBu and Others, each of GoodsCategory entries with their
 * own children.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsCategory2 implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<GoodsCategory> QuanBu;//全部
	public List<GoodsCategory> Others;//其他
}
