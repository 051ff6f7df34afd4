/*
 * Drives an order screen's actions: cancel, pay, confirm receipt, delete, track delivery, request
 * a refund or a return, and buy again. Cancel, confirm, delete, refund and return open a dialog
 * first. On confirmation they show loading and post a form request keyed by the order's Id, and a
 * success shows a toast and calls the matching IOrderView method with the same order. Paying posts
 * nothing here: it packs the goods into comma-joined strings for PayTypeDialog, whose callback
 * reports the chosen pay type through the view. Buying again adds goods to the cart one request at
 * a time.
 */
package cn.melvirio.changxiang.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.changxiang.bean.OrderGoods;
import cn.melvirio.changxiang.bean.OrderList;
import cn.melvirio.changxiang.dialog.ApplyOrderDialog;
import cn.melvirio.changxiang.dialog.AskForGoodsOrderDialog;
import cn.melvirio.changxiang.dialog.CancelOrderDialog;
import cn.melvirio.changxiang.dialog.PayTypeDialog;
import cn.melvirio.changxiang.listener.ErrorResponseListener;
import cn.melvirio.changxiang.listener.SuccessResponseListener;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.StreamOrderActivity;
import cn.melvirio.changxiang.view.IOrderView;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

//订单的类
public class OrderPresenter extends BasePresenter
{

	/**
	 * Set to null by onDestory, so every network callback checks it before use; payOrder checks it
	 * once, when the dialog is built.
	 */
	private IOrderView mIOrderView;
	/**
	 * Kept in a field so the pay callback can dismiss the same dialog instance it was registered
	 * on; each payOrder call replaces it.
	 */
	private PayTypeDialog payTypeDialog;

	public OrderPresenter(IOrderView mIOrderView)
	{
		this.mIOrderView = mIOrderView;
	}

	/**
	 * The reason typed into CancelOrderDialog is sent with the order Id; the request starts only
	 * from the dialog's listener, so closing the dialog any other way sends nothing.
	 */
	public void cancelOrder(final OrderList order)
	{
		if (isInited)
		{

			CancelOrderDialog mCancelOrderDialog = new CancelOrderDialog(context);
			mCancelOrderDialog.showCancelOrderDialog(new CancelOrderDialog.OnCancelOrderListener() {

				@Override
				public void OnCancelOrder(String Reason)
				{
					showLoading("正在取消订单，请稍后...");

					Map<String, String> params = API.getParams("OrderId", order.Id);
					params.put("Reason", Reason);
					ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/CancelOrder", params, new SuccessResponseListener(OrderPresenter.this, "取消订单", true)
					{

						@Override
						public void onSuccessResponse(Context context, String response)
						{
							AtyUtils.showShort(context, "取消订单成功", false);
							if (mIOrderView != null)
							{
								mIOrderView.cancelOrderSuccess(order);
							}
						}
					}, new ErrorResponseListener(OrderPresenter.this, "取消订单", "取消订单失败，请稍后再试！"));
					ZmVolleyUtils.request(request);
				}
			});
		}
	}

	/**
	 * Needs a non-null view up front because the pay callback calls it without a further check. No
	 * request is made here: the callback only records the pay type on the order and tells the
	 * view.
	 */
	public void payOrder(final OrderList order)
	{
		if (isInited && mIOrderView != null)
		{
			payTypeDialog = new PayTypeDialog(context);
			payTypeDialog.setOnPayTypeListener(new PayTypeDialog.OnPayTypeListener() {
				
				@Override
				public void onDismiss(boolean isConfirm) {
					
				}
				
				@Override
				public void getPayType(int type, double money,String billnumber) {
					// The numeric pay type is stored as text on the order itself, so the view
					// receives the same object with PayMethod filled in.
					order.PayMethod = type + "";

					payTypeDialog.dismissDialog();

					mIOrderView.payOrderSuccess(order);
				}
			});
			// 每次支付重新拼接本订单的商品信息
			goodId = "";
			goodCountStr = "";
			goodNameStr = "";
			StandardIdStr = "";
			// Each goods entry appends one value plus a comma to each of the four strings, keeping
			// them index-aligned. A missing StandardId is written as 0 so the positions still line
			// up. Example: goods (Id 5, count 2, no standard) and (Id 7, count 1, standard 3) give
			// "5,7", "2,1" and "0,3" once the trailing commas are cut below.
			for (int i = 0; i < order.GoodsList.size(); i++) {
				String IdStr = order.GoodsList.get(i).GoodsId;
				String CountStr = order.GoodsList.get(i).GoodsCount;
				String NameStr = order.GoodsList.get(i).GoodsName;

				goodId += IdStr + ",";
				goodCountStr += CountStr + ",";
				goodNameStr += NameStr + ",";
				
				if (!TextUtils.isEmpty(order.GoodsList.get(i).StandardId)) {
					
					String StandIdStr = order.GoodsList.get(i).StandardId;
					StandardIdStr += StandIdStr + ",";
				}else {
					StandardIdStr += "0,";
				}
				
				
			}
			// Drops the one trailing comma; with an empty goods list the strings stay empty and
			// these checks leave them alone.
			if (!TextUtils.isEmpty(goodId) && goodId.endsWith(",")) {
				goodId = goodId.substring(0, goodId.length() - 1);
			}
			if (!TextUtils.isEmpty(goodCountStr) && goodCountStr.endsWith(",")) {
				goodCountStr = goodCountStr.substring(0,
						goodCountStr.length() - 1);
			}
			if (!TextUtils.isEmpty(goodNameStr) && goodNameStr.endsWith(",")) {
				goodNameStr = goodNameStr
						.substring(0, goodNameStr.length() - 1);
			}
			
			if (!TextUtils.isEmpty(StandardIdStr) && StandardIdStr.endsWith(",")) {
				StandardIdStr = StandardIdStr
						.substring(0, StandardIdStr.length() - 1);
			}
			// PayMoney is parsed as a double here, so a non-numeric or empty value throws
			// NumberFormatException before the dialog shows.
			payTypeDialog.showPayTypeDialog1(Double.parseDouble(order.PayMoney),order.OrderNumber,goodId, goodNameStr,StandardIdStr,goodCountStr);

		}
	}
	/**
	 * Scratch strings shared across calls; payOrder resets all four before rebuilding them, so
	 * values from an earlier order never carry over.
	 */
	String goodId = "";
	String goodCountStr = "";
	String goodNameStr = "";
	String StandardIdStr="";
	/**
	 * Asks for confirmation, then posts the order Id to mark the goods received; the cancel button
	 * sends nothing.
	 */
	public void confirmOrder(final OrderList order)
	{
		if (isInited)
		{
			DefaultHintDialog mDefaultHintDialog = new DefaultHintDialog(context);
			mDefaultHintDialog.showHintDialog("提示", "确定完成该订单？", new HintDialogListener() {

				@Override
				public void clickConfirmButton()
				{
					showLoading("正在确认收货，请稍后...");

					Map<String, String> params = API.getParams("OrderId", order.Id);
					ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/MakeSure", params, new SuccessResponseListener(OrderPresenter.this, "确认收货", true)
					{

						@Override
						public void onSuccessResponse(Context context, String response)
						{
							AtyUtils.showShort(context, "确认收货成功", false);
							if (mIOrderView != null)
							{
								mIOrderView.confirmOrderSuccess(order);
							}
						}
					}, new ErrorResponseListener(OrderPresenter.this, "确认收货", "确认收货失败，请稍后再试！"));
					ZmVolleyUtils.request(request);
				}

				@Override
				public void clickCancelButton()
				{

				}
			});
		}
	}

	/**
	 * Same confirm-then-post flow as confirmOrder, but the request also carries the current user's
	 * Id from API.getUserId.
	 */
	public void delOrder(final OrderList order)
	{
		if (isInited)
		{
			DefaultHintDialog mDefaultHintDialog = new DefaultHintDialog(context);
			mDefaultHintDialog.showHintDialog("提示", "确定删除该订单？", new HintDialogListener() {

				@Override
				public void clickConfirmButton()
				{
					showLoading("正在删除订单，请稍后...");

					Map<String, String> params = API.getParams("OrderId", order.Id);
					params.put("UserId", API.getUserId());
					ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/DeleteOrder", params, new SuccessResponseListener(OrderPresenter.this, "删除订单", true)
					{

						@Override
						public void onSuccessResponse(Context context, String response)
						{
							AtyUtils.showShort(context, "删除订单成功", false);
							if (mIOrderView != null)
							{
								mIOrderView.delOrderSuccess(order);
							}
						}
					}, new ErrorResponseListener(OrderPresenter.this, "删除订单", "删除订单失败，请稍后再试！"));
					ZmVolleyUtils.request(request);
				}

				@Override
				public void clickCancelButton()
				{
				}
			});
		}
	}

	/**
	 * Opens the delivery-tracking screen with the order's courier logo, code, company name, phone
	 * and waybill number as extras under the keys shown; no request is made here.
	 */
	public void streamOrder(OrderList order)
	{
		if (isInited)
		{
			context.startActivity(new Intent(context, StreamOrderActivity.class).putExtra("goods_img", order.ExpressLOGO).putExtra("type", order.ExpressCode).putExtra("type_name", order.LogisticsCompany).putExtra("type_phone", order.ExpressTelephone).putExtra("postid", order.WaybillNumber));
		}
	}

	/**
	 * The dialog is given the order's PayMoney, and the Money sent is whatever amount the dialog
	 * hands back, along with the reason and remark.
	 */
	public void askForReturnMoney(final OrderList order)
	{
		if (isInited)
		{
			ApplyOrderDialog mApplyOrderDialog = new ApplyOrderDialog(context);
			mApplyOrderDialog.showApplyOrderDialog(order.PayMoney, new ApplyOrderDialog.OnApplyOrderListener() {

				@Override
				public void OnApplyOrder(String Reason, String PayMoney, String Remark)
				{
					showLoading("正在申请退款，请稍后...");

					Map<String, String> params = API.getParams("OrderId", order.Id);
					params.put("Reason", Reason);
					params.put("Money", PayMoney);
					params.put("Remark", Remark);
					// type 1是退款 2是退货
					params.put("Type", "1");
					ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/ApplayReturn", params, new SuccessResponseListener(OrderPresenter.this, "申请退款", true)
					{

						@Override
						public void onSuccessResponse(Context context, String response)
						{
							AtyUtils.showShort(context, "申请退款成功", false);
							if (mIOrderView != null)
							{
								mIOrderView.askForReturnMoneySuccess(order);
							}
						}
					}, new ErrorResponseListener(OrderPresenter.this, "申请退款", "申请退款失败，请稍后再试！"));
					ZmVolleyUtils.request(request);
				}
			});
		}
	}

	/**
	 * Mirrors askForReturnMoney with AskForGoodsOrderDialog and the other Type value, posting to
	 * the same return endpoint.
	 */
	public void askForReturnGoods(final OrderList order)
	{
		if (isInited)
		{
			AskForGoodsOrderDialog mAskForGoodsOrderDialog = new AskForGoodsOrderDialog(context);
			mAskForGoodsOrderDialog.showAskForGoodsOrderDialog(order.PayMoney, new AskForGoodsOrderDialog.OnAskGoodsOrderListener() {

				@Override
				public void OnAskGoodsOrder(String Reason, String PayMoney, String Remark)
				{
					showLoading("正在申请退货，请稍后...");

					Map<String, String> params = API.getParams("OrderId", order.Id);
					params.put("Reason", Reason);
					params.put("Money", PayMoney);
					params.put("Remark", Remark);
					// type 1是退款 2是退货
					params.put("Type", "2");
					ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/ApplayReturn", params, new SuccessResponseListener(OrderPresenter.this, "申请退货", true)
					{

						@Override
						public void onSuccessResponse(Context context, String response)
						{
							AtyUtils.showShort(context, "申请退货成功", false);
							if (mIOrderView != null)
							{
								mIOrderView.askForReturnGoodsSuccess(order);
							}
						}
					}, new ErrorResponseListener(OrderPresenter.this, "申请退货", "申请退货失败，请稍后再试！"));
					ZmVolleyUtils.request(request);
				}
			});
		}
	}

	/**
	 * Only a non-empty goods list starts the chain, so addShoppingCar always has an item at
	 * position 0.
	 */
	public void againOrder(final OrderList order)
	{
		if (isInited)
		{
			if (order.GoodsList != null && order.GoodsList.size() > 0)
			{
				addShoppingCar(order.GoodsList, 0);
			}
		}
	}

	/**
	 * Posts one cart item, then starts the next position from either the success or the error
	 * callback, so a failed item does not stop the rest. Only the last position passes true as the
	 * success listener's flag, gets an error message, and shows the success toast. Example: with
	 * three goods, requests go out for positions 0, 1 and 2 in turn, and the toast appears only if
	 * position 2 succeeds.
	 */
	private void addShoppingCar(final List<OrderGoods> GoodsList, final int position)
	{
		OrderGoods goods = GoodsList.get(position);
		Map<String, String> paras = API.getParams("UserId", API.getUserId());
		paras.put("GoodId", goods.GoodsId);
		paras.put("ConverPic", goods.ConverPic);
		paras.put("Title", goods.GoodsName);
		paras.put("ItemId", goods.ItemId);
		paras.put("StandardId", goods.StandardId);
		// ItemName and StandardName are joined with no separator.
		paras.put("Description", goods.ItemName + goods.StandardName);
		paras.put("Price", goods.Price);
		paras.put("Count", goods.GoodsCount);
		ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/AddShoppingCar", paras, new SuccessResponseListener(this, "加入购物车", position == GoodsList.size() - 1)
		{

			@Override
			public void onSuccessResponse(Context context, String response)
			{
				if (position == GoodsList.size() - 1)
				{
					AtyUtils.showShort(context, "加入购物车成功", false);
				}
				else
				{
					addShoppingCar(GoodsList, position + 1);
				}
			}
		}, new ErrorResponseListener(this, "加入购物车", position == GoodsList.size() - 1 ? "加入购物车失败，请稍后再试！" : null)
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				super.onErrorResponse(error);
				if (position != GoodsList.size() - 1)
				{
					addShoppingCar(GoodsList, position + 1);
				}
			}
		});
		ZmVolleyUtils.request(request);
	}

	/**
	 * Drops the view reference so responses that arrive after the screen is gone skip their view
	 * callbacks.
	 */
	@Override
	public void onDestory()
	{
		if (mIOrderView != null)
		{
			mIOrderView = null;
		}
	}
}
