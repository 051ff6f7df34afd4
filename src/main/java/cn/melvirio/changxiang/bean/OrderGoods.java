/*
 * One line item in an order: goods id, name, picture, description, prices, the chosen item and
 * standard with their ids, and the count. Prices and count are all Strings, and nothing here
 * computes OrderPrice; it is only stored as given.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class OrderGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	public String GoodsId;//28
	public String GoodsName;//"狮子头",,
	public String ConverPic;//"/UploadFile/s/20180127093529_8530.png",,产品图片
	public String Description;//"产品介绍",,描述
	public String Price;//"9.10",,优惠价
	public String SalePrice;//"0.00",,原价
	public String StandardName;//"支持多规格,",,规格名称
	public String ItemName;//null,,尺寸
	public String OrderOldPrice;//"10.00",,订单价格
	public String OrderPrice;//小计(订单价格*数量),,
	public String GoodsCount;//购买数量,,
	public String ItemId;//3535
	public String StandardId;//6496
}
