/*
 * Binds one order per list row: it fills in the order number, the goods sub-list and a total line,
 * sets a status label, and shows up to three action buttons chosen by Status and OrderType. Each
 * bind first resets every reused view (status text, goods list, button texts and visibility,
 * right-button colours), so a recycled row keeps nothing from the order it showed before. The
 * button click handlers test the same captured Status again and pass the order to OrderPresenter.
 * Row and goods-item taps open OrderDetailsActivity with the order Id and the status text
 * currently shown.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.OrderGoods;
import cn.melvirio.changxiang.bean.OrderList;
import cn.melvirio.changxiang.presenter.OrderPresenter;
import cn.melvirio.changxiang.ui.fifth.activity.OrderDetailsActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

/** 订单列表 */
public class OrderListAdapter extends ZmAdapter<OrderList> {

	/**
	 * May be null; every button handler checks it first and then does nothing, while row taps
	 * still open the detail screen.
	 */
	private OrderPresenter mOrderPresenter;

	public OrderListAdapter(Context mContext, List<OrderList> itemList, OrderPresenter mOrderPresenter) {
		super(mContext, itemList);
		this.mOrderPresenter = mOrderPresenter;
	}

	@Override
	public void setList(List<OrderList> itemList) {
		super.setList(itemList);
		// After handing the new list to ZmAdapter, notifies so the attached list view redraws with
		// the new orders.
		this.notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final OrderList t, final int position) {
		final LinearLayout ll_order_list =(LinearLayout) zmHolder.getView(R.id.ll_order_list);// 整个点击Item
		TextView tv_order_number = (TextView) zmHolder.getView(R.id.tv_order_number);// 订单号
		final TextView tv_order_status = (TextView) zmHolder.getView(R.id.tv_order_status);// 订单状态
		tv_order_status.setText("");
		NoScrollListView lv_order_goods = (NoScrollListView) zmHolder.getView(R.id.lv_order_goods);// 订单商品
		lv_order_goods.setVisibility(View.GONE);
		TextView tv_order_price = (TextView) zmHolder.getView(R.id.tv_order_price);// 订单价格
		LinearLayout ll_order_bottom = (LinearLayout) zmHolder.getView(R.id.ll_order_bottom);// 下面三个按钮
		// Hidden by default and shown only for status 1, status 2 with OrderType 1 or 2, and
		// statuses 3, 5 and 6; status 4 and any unknown status leave the bar hidden.
		ll_order_bottom.setVisibility(View.GONE);
		TextView tv_order_left = (TextView) zmHolder.getView(R.id.tv_order_left);
		TextView tv_order_center = (TextView) zmHolder.getView(R.id.tv_order_center);
		TextView tv_order_right = (TextView) zmHolder.getView(R.id.tv_order_right);
		tv_order_left.setText(null);
		tv_order_center.setText(null);
		tv_order_right.setText(null);
		tv_order_left.setVisibility(View.GONE);
		tv_order_center.setVisibility(View.GONE);
		tv_order_right.setVisibility(View.GONE);
		// 重新设置右边按钮背景和字体颜色
		tv_order_right.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
		// Statuses 5 and 6 switch this button to the outlined theme style, so without this reset a
		// recycled row would show 立即支付 in that style.
		tv_order_right.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
		if (t != null) {
			tv_order_number.setText("订单编号：" + t.OrderNumber);
			// c sums GoodsCount across the goods, e.g. two goods with counts 2 and 3 give c = 5,
			// shown as 共5件商品; with a null or empty GoodsList, c stays 0.
			double p = 0;
			int c = 0;
			if (t.GoodsList != null && t.GoodsList.size() > 0) {
				// A null or empty Price counts as 0 (p is shown nowhere). A non-numeric Price or a
				// null or non-numeric GoodsCount throws here, and nothing catches it, so one
				// malformed goods entry stops the whole row from binding.
				for (int i = 0; i < t.GoodsList.size(); i++) {
					OrderGoods fog = t.GoodsList.get(i);
					double price = TextUtils.isEmpty(fog.Price) ? 0 : Double.parseDouble(fog.Price);
					int count = Integer.parseInt(fog.GoodsCount);
					p += (price * count);
					c += count;
				}
				lv_order_goods.setAdapter(new OrderGoodsAdapter(mContext, t.GoodsList));
				lv_order_goods.setVisibility(View.VISIBLE);
			}
			// The amount shown is the order's PayMoney with its Freight, not a sum computed here;
			// the amount is drawn in the theme colour at 1.5 times the normal size.
			tv_order_price.setText(SpannableStringUtils.getBuilder("共" + c + "件商品  小计：")
					.append("¥ ").setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
					.append(t.PayMoney).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme)).setProportion(1.5f)
					.append(" (含运费¥" + t.Freight + ")").create());
			// 1待付款2待发货3待收货4退款退货5已取消6交易成功
			final String Status = t.Status;
			// TextUtils.equals gives false for null rather than throwing, so a null or unknown
			// Status leaves the label empty and all buttons hidden, though click listeners are
			// still attached below.
			if (TextUtils.equals(Status, "1")) {
				// 待付款：取消订单、立即支付
				tv_order_status.setText("待付款");
				ll_order_bottom.setVisibility(View.VISIBLE);
				tv_order_center.setText("取消订单");
				tv_order_center.setVisibility(View.VISIBLE);
				tv_order_right.setText("立即支付");
				tv_order_right.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(Status, "2")) {
				// 待发货：申请退款（仅限订单类型1、2）
				tv_order_status.setText("待发货");
				// With any other OrderType, a status-2 row shows only its label and has no button.
				if (TextUtils.equals(t.OrderType, "1") || TextUtils.equals(t.OrderType, "2")) {
					ll_order_bottom.setVisibility(View.VISIBLE);
					tv_order_center.setText("申请退款");
					tv_order_center.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(Status, "3")) {
				// 待收货：查看物流、确认收货
				tv_order_status.setText("待收货");
				ll_order_bottom.setVisibility(View.VISIBLE);
				tv_order_left.setText("查看物流");
				tv_order_left.setVisibility(View.VISIBLE);
				tv_order_center.setText("确认收货");
				tv_order_center.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(Status, "4")) {
				// 退款退货：（只显示、不能有任何操作）
				tv_order_status.setText("退款退货");
				// 1申请退款2退款中3退款成功4退款被拒绝5申请退货6退货中7退货成功8退货被拒绝
				String RefundStatu = t.RefundStatu;
				// The refund sub-status replaces the 退款退货 label; an unknown RefundStatu keeps
				// 退款退货, and this status never shows buttons.
				if (TextUtils.equals(RefundStatu, "1")) {
					tv_order_status.setText("申请退款");
				} else if (TextUtils.equals(RefundStatu, "2")) {
					tv_order_status.setText("退款中");
				} else if (TextUtils.equals(RefundStatu, "3")) {
					tv_order_status.setText("退款成功");
				} else if (TextUtils.equals(RefundStatu, "4")) {
					tv_order_status.setText("退款被拒绝");
				} else if (TextUtils.equals(RefundStatu, "5")) {
					tv_order_status.setText("申请退货");
				} else if (TextUtils.equals(RefundStatu, "6")) {
					tv_order_status.setText("退货中");
				} else if (TextUtils.equals(RefundStatu, "7")) {
					tv_order_status.setText("退货成功");
				} else if (TextUtils.equals(RefundStatu, "8")) {
					tv_order_status.setText("退货被拒绝");
				}
			} else if (TextUtils.equals(Status, "5")) {
				// 已取消：删除订单、重新购买（仅限订单类型1）
				tv_order_status.setText("已取消");
				ll_order_bottom.setVisibility(View.VISIBLE);
				tv_order_center.setText("删除订单");
				tv_order_center.setVisibility(View.VISIBLE);
				// For other order types a cancelled order offers only deletion.
				if (TextUtils.equals(t.OrderType, "1")) {
					tv_order_right.setText("重新购买");
					// 重新设置右边按钮背景和字体颜色
					tv_order_right.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
					tv_order_right.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
					tv_order_right.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(Status, "6")) {
				// 交易成功：删除订单（全部）、申请退货（仅限订单类型1、2）、再次购买（仅限订单类型1）
				tv_order_status.setText("交易成功");
				ll_order_bottom.setVisibility(View.VISIBLE);
				tv_order_left.setText("删除订单");
				tv_order_left.setVisibility(View.VISIBLE);
				if (TextUtils.equals(t.OrderType, "1") || TextUtils.equals(t.OrderType, "2")) {
					tv_order_center.setText("申请退货");
					tv_order_center.setVisibility(View.VISIBLE);
				}
				if (TextUtils.equals(t.OrderType, "1")) {
					tv_order_right.setText("再次购买");
					// 重新设置右边按钮背景和字体颜色
					tv_order_right.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
					tv_order_right.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
					tv_order_right.setVisibility(View.VISIBLE);
				}
			}
			// The title passed is whatever the label shows at tap time, e.g. Status 4 with
			// RefundStatu 2 opens the detail screen titled 退款中.
			ll_order_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class)
							.putExtra("id", t.Id).putExtra("title", AtyUtils.getText(tv_order_status)));
				}
			});
			// Taps on items of the inner goods list go to this listener, so it opens the same
			// detail screen as the row.
			lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class)
							.putExtra("id", t.Id).putExtra("title", AtyUtils.getText(tv_order_status)));
				}
			});
			// These branches mirror the labels set above: the left button is 查看物流 for status 3 and
			// 删除订单 for status 6; other statuses keep it hidden.
			tv_order_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderPresenter != null) {
						if (TextUtils.equals(Status, "3")) {
							// 查看物流
							mOrderPresenter.streamOrder(t);
						} else if (TextUtils.equals(Status, "6")) {
							// 删除订单
							mOrderPresenter.delOrder(t);
						}
					}
				}
			});
			// Each branch matches the centre label for that status; status 2 with an OrderType
			// other than 1 or 2 never shows this button, so its branch cannot be tapped there.
			tv_order_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderPresenter != null) {
						if (TextUtils.equals(Status, "1")) {
							// 取消订单
							mOrderPresenter.cancelOrder(t);
						} else if (TextUtils.equals(Status, "5")) {
							// 删除订单
							mOrderPresenter.delOrder(t);
						} else if (TextUtils.equals(Status, "2")) {
							// 申请退款
							mOrderPresenter.askForReturnMoney(t);
						} else if (TextUtils.equals(Status, "3")) {
							// 确认收货
							mOrderPresenter.confirmOrder(t);
						} else if (TextUtils.equals(Status, "6")) {
							// 申请退货
							mOrderPresenter.askForReturnGoods(t);
						}
					}
				}
			});
			// Status 5 and 6 both lead to againOrder, matching 重新购买 and 再次购买; the right button is
			// visible for those only when OrderType is 1.
			tv_order_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderPresenter != null) {
						if (TextUtils.equals(Status, "1")) {
							// 立即支付
							mOrderPresenter.payOrder(t);
						} else if (TextUtils.equals(Status, "5")) {
							// 重新购买
							mOrderPresenter.againOrder(t);
						} else if (TextUtils.equals(Status, "6")) {
							// 再次购买
							mOrderPresenter.againOrder(t);
						}
					}
				}
			});
		}
	}
}
