/*
 * Callbacks reporting that an action on an order succeeded, each handed the affected OrderList;
 * doesn't extend IView.
 */
package cn.melvirio.changxiang.view;

import cn.melvirio.changxiang.bean.OrderList;

public interface IOrderView {
	public void cancelOrderSuccess(OrderList orderList);

	public void delOrderSuccess(OrderList orderList);
	
	public void payOrderSuccess(OrderList orderList);

	public void askForReturnGoodsSuccess(OrderList orderList);

	public void askForReturnMoneySuccess(OrderList orderList);

	public void confirmOrderSuccess(OrderList orderList);
}
