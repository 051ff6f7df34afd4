package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Base order record, also extended by OrderDetails, so fields added here appear in both.
 */
public class OrderList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;//"343",
	public String UserId;//"用户id",
	public String OrderNumber;//"订单号",
	public String AmountPrice;//"0.1",		//总价
	public String PayMoney;//"0.1",
	public String Status;//"10",//订单状态 5-待发货 10-待收货 15-已完成 20-待评价
	public String PayMethod;//"C8D8989DEBDF3C30",
	/**
	 * Unset times come as 0001-01-01 00:00:00 rather than null, so check for that before display.
	 */
	public String PayTime;//"0001-01-01 00:00:00",
	public String PayStatus;//"0",//支付状态 0-未支付 1-已支付
	public String RefundStatu;//"3",
	public String RefundTime;//"0001-01-01 00:00:00",
	public String RefundRemark;//null,
	public String RefundVerifyTime;//"2018-02-12 15:35:03",
	public String RefundVerifyRemark;//null,
	public String DeliveryTime;//"0001-01-01 00:00:00",
	public String AddTime;//"2018-01-08 17:08:18",
	public String Message;//订单留言
	public String OrderType;//订单类型
	public String ExpressCode;//到付
	public String ExpressTelephone;//1231231
	public String Freight;//运费
	public String LogisticsCompany;//物流公司名称
	public String WaybillNumber;//运单号
	public String ExpressLOGO;//快递logo
	public String SendTime;//发货时间
	public String CancelReason;//订单取消原因
	public List<OrderGoods> GoodsList;//商品列表
}
