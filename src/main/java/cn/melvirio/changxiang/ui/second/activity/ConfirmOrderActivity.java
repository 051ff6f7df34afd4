/*
 * Runs the order confirmation screen. It reads the cart items, order kind, freight and address
 * from the launching intent, lists the goods and shows a money breakdown. The user can apply a
 * promo code to one chosen item and a coupon picked on another screen. It then submits the order
 * and sends the returned order number to the chosen payment path. allgoodPrice, kuaidiPrice,
 * codeMomey and couponMoney feed updateMoney, which derives payGoodsPrice, and confirmOrder sends
 * those same values. initData reads fields set in initIntent and views bound in initView, so both
 * must run before it.
 */
package cn.melvirio.changxiang.ui.second.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.ConfirmOrderGoodsAdapter;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.bean.Favourable;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.bean.YouHuiCode;
import cn.melvirio.changxiang.dialog.PayTypeDialog;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargeSuccessActivity;
import cn.melvirio.changxiang.ui.fifth.activity.SetPayPwdActivity1;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

/**
 * 确认订单 1提交购物车的商品 2提交单个商品
 */
public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener, AliPayV2.OnAliPayV2ResultListener,
		WXPay.OnWxPayResultListener, PayTypeDialog.OnPayTypeListener,
		ConfirmOrderGoodsAdapter.OnSelectedChangeListener {

	/**
	 * Replaced in initIntent. "1" submits cart ids to the cart endpoint, "3" is the exchange flow
	 * that skips the pay-type dialog, and any other value buys the first cart item directly.
	 */
	private String type = "0";
	/**
	 * Sent as CarIdStr, and only when type is "1".
	 */
	private String carID;
	/**
	 * Every item is listed and summed, but outside type "1" only the first element is submitted.
	 */
	private ArrayList<ShoppingCartBean> cartData;
	/**
	 * Holds one chosen address. Null means none is chosen, which shows the add prompt and blocks
	 * the pay button.
	 */
	private MyAddressList addressList;

	private LinearLayout ll_youhui_content;
	private LinearLayout ll_change_address;
	private TextView tv_add_my_address;
	private LinearLayout ll_address;
	private TextView tv_order_contact_name;
	private TextView tv_order_contact_phone;
	private TextView tv_order_contact_address;
	private NoScrollListView lv_order_goods;
	private TextView tv_order_stream;
	private TextView tv_order_ticket;
	private LinearLayout ll_cat_sand;
	private LinearLayout ll_ticket_card;
	private TextView tv_cat_sand_number;
	private EditText et_order_message;
	private TextView tv_order_price_goods; // 商品总额
	private TextView tv_order_price_freight; // 运费
	private TextView tv_order_money;
	private TextView tv_order_pay;
	private TextView tv_youhui;
	private TextView tv_youhui_price;
	private EditText et_youhui;
	private LinearLayout ll_youhui;
	private ImageView iv_youhui_ling;

	private ConfirmOrderGoodsAdapter confirmOrderGoodsAdapter;
	/**
	 * Promo mode flag toggled by tv_youhui; while false, updateMoney forces codeMomey to zero.
	 */
	private boolean isSeleted;
	/**
	 * Quantity of the promo item picked in the adapter; it multiplies the per-unit promo amount.
	 */
	private int goodCount;
	/**
	 * Id of the promo item; while empty, promo lookups from the watcher and the toggle are refused
	 * with a toast.
	 */
	private String goodsID;
	/**
	 * "2" refuses coupon selection; for non-cart orders it is also sent as the OrderType
	 * parameter.
	 */
	private String OrderType;
	/**
	 * Sum of Price times Count over cartData, computed in initData.
	 */
	private double allgoodPrice;
	/**
	 * Freight from the intent, defaulting to 0; the exchange flow forces it to 0.
	 */
	private double kuaidiPrice;
	/**
	 * Amount payable, derived only in updateMoney.
	 */
	private double payGoodsPrice;

	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		type = intent.getStringExtra("type");
		carID = intent.getStringExtra("carID");
		OrderType = intent.getStringExtra("OrderType");
		kuaidiPrice = intent.getDoubleExtra("kuaidiPrice", 0.00);
		// Unchecked cast; the extra may be absent, so initData checks cartData for null before
		// using it.
		cartData = (ArrayList<ShoppingCartBean>) intent
				.getSerializableExtra("cartData");
		addressList = (MyAddressList) intent.getSerializableExtra(
				"address");
		AtyUtils.i("类型", OrderType);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("确认订单")
				.setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_confirm_order);
	}

	@Override
	public void initView() {
		ll_youhui_content = (LinearLayout) findViewById(R.id.ll_youhui_content);
		ll_change_address = (LinearLayout) findViewById(R.id.ll_change_address);
		tv_add_my_address = (TextView) findViewById(R.id.tv_add_my_address);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
		tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
		tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
		lv_order_goods = (NoScrollListView) findViewById(R.id.lv_order_goods);
		tv_order_stream = (TextView) findViewById(R.id.tv_order_stream);
		tv_order_ticket = (TextView) findViewById(R.id.tv_order_ticket);
		ll_cat_sand = (LinearLayout) findViewById(R.id.ll_cat_sand);
		ll_ticket_card = (LinearLayout) findViewById(R.id.ll_ticket_card);
		tv_cat_sand_number = (TextView) findViewById(R.id.tv_cat_sand_number);
		et_order_message = (EditText) findViewById(R.id.et_order_message);
		tv_order_price_goods = (TextView) findViewById(R.id.tv_order_price_goods);
		tv_order_price_freight = (TextView) findViewById(R.id.tv_order_price_freight);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_youhui_price = (TextView) findViewById(R.id.tv_youhui_price);
		et_youhui = (EditText) findViewById(R.id.et_youhui);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		iv_youhui_ling = (ImageView) findViewById(R.id.iv_youhui_ling);

		// While promo mode is on, every edit of the code field fires a new promo lookup.
		et_youhui.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits made while promo mode is off are ignored; turning the mode on in onClick
				// starts the lookup instead.
				if (isSeleted) {
					if (TextUtils.isEmpty(goodsID)) {
						AtyUtils.showShort(mActivity, "请选择优惠商品", false);
						return;
					}
					getYouHuiCode();
				}
			}
		});
		tv_youhui.setOnClickListener(this);
		ll_change_address.setOnClickListener(this);
		tv_add_my_address.setOnClickListener(this);
		tv_order_pay.setOnClickListener(this);
		ll_ticket_card.setOnClickListener(this);

		// 微信支付宝
		mAliPay = new AliPayV2(mActivity);
		mAliPay.setOnAliPayV2ResultListener(this);
		mWXPay = WXPay.getInstance(mActivity);
		mWXPay.setOnWxPayResultListener(this);
		// 支付Dialog
		dialogPay = new PayTypeDialog(mActivity);
		dialogPay.setOnPayTypeListener(this);
	}

	@Override
	public void initData() {
		// Exchange flow: hides the coupon row, shows ll_cat_sand (whose number mirrors the payable
		// total), drops freight and draws the address at once.
		if (TextUtils.equals(type, "3")) {
			tv_order_pay.setText("立即兑换");
			ll_ticket_card.setVisibility(View.GONE);
			ll_cat_sand.setVisibility(View.VISIBLE);
			kuaidiPrice = 0;
			setAddress();
		} else {
			tv_order_pay.setText("立即下单");
			ll_ticket_card.setVisibility(View.GONE);
			ll_cat_sand.setVisibility(View.GONE);
			if (TextUtils.equals(OrderType, 1 + "")) {
				ll_youhui_content.setVisibility(View.VISIBLE);
			}
			ll_youhui_content.setVisibility(View.GONE);
			// Requests the coupon list only for non-exchange orders.
			getFavourableData();
		}

		// 运费
		tv_order_price_freight.setText("¥ "
				+ AtyUtils.get2Point(kuaidiPrice));
		// 订单信息
		if (cartData != null && cartData.size() > 0) {
			// Registering this listener routes item picks into setSelectedChange.
			confirmOrderGoodsAdapter = new ConfirmOrderGoodsAdapter(mActivity,
					cartData);
			confirmOrderGoodsAdapter.setOnSelectedChangeListener(this);
			lv_order_goods.setAdapter(confirmOrderGoodsAdapter);
			allgoodPrice = 0;
			// Example: items priced "12.50" x 2 and "3" x 1 give allgoodPrice 28.0, goodId "a,b"
			// and goodCountStr "2,1".
			for (int i = 0; i < cartData.size(); i++) {
				double goodPrice = Double.parseDouble(API.isMember() ? cartData
						.get(i).Price : cartData.get(i).OldPrice);
				AtyUtils.i("价格", goodPrice + "");
				goodPrice = Double.parseDouble(cartData.get(i).Price);
				AtyUtils.i("价格1", goodPrice + "");
				// Count must be an integer string and Price a decimal string; anything else makes
				// parsing throw.
				int goodCount = Integer.parseInt(cartData.get(i).Count);
				allgoodPrice += goodCount * goodPrice;
				String IdStr = cartData.get(i).GoodId;
				String CountStr = cartData.get(i).Count;
				String NameStr = cartData.get(i).GoodsName;
				goodId += IdStr + ",";
				goodCountStr += CountStr + ",";
				goodNameStr += NameStr + ",";
				// An item without StandardId contributes "0", so all four joined lists keep one
				// entry per item in cart order.
				if (!TextUtils.isEmpty(cartData.get(i).StandardId)) {
					String StandIdStr = cartData.get(i).StandardId;
					StandardIdStr += StandIdStr + ",";
				} else {
					StandardIdStr += "0,";
				}

			}
			// Each loop pass appends a trailing comma, which is trimmed here.
			if (!TextUtils.isEmpty(goodId) && goodId.endsWith(",")) {
				goodId = goodId.substring(0, goodId.length() - 1);
			}
			if (!TextUtils.isEmpty(goodCountStr) && goodCountStr.endsWith(",")) {
				goodCountStr = goodCountStr.substring(0,
						goodCountStr.length() - 1);
			}
			if (!TextUtils.isEmpty(goodNameStr) && goodNameStr.endsWith(",")) {
				goodNameStr = goodNameStr.substring(0,
						goodNameStr.length() - 1);
			}
			if (!TextUtils.isEmpty(StandardIdStr)
					&& StandardIdStr.endsWith(",")) {
				StandardIdStr = StandardIdStr.substring(0,
						StandardIdStr.length() - 1);
			}
		}
		// 商品金额
		tv_order_price_goods.setText("¥ "
				+ AtyUtils.get2Point(allgoodPrice));
		updateMoney();
		setDefaultAddress();
	}

	/**
	 * Total promo discount; cleared before every lookup and whenever promo mode is off.
	 */
	private double codeMomey = 0.00;

	/**
	 * Payable = goods + freight - promo - coupon. Example: 28 + 10 - 5 - 3 = 30.00. The coupon
	 * line is blank when couponMoney is 0.
	 */
	private void updateMoney() {

		if (!isSeleted) {
			codeMomey = 0.00;
		}
		// 活动价格(优惠码价格)
		tv_youhui_price.setText("-¥ " + AtyUtils.get2Point(codeMomey));
		// 优惠券金额:GiveMoney
		tv_order_ticket
				.setText(couponMoney > 0 ? ("-¥ " + AtyUtils
						.get2Point(couponMoney)) : null);

		// 订单总金额
		payGoodsPrice = allgoodPrice + kuaidiPrice - codeMomey - couponMoney;
		tv_order_money.setText(SpannableStringUtils.getBuilder("实付款：")
				.setForegroundColor(
						ContextCompat
								.getColor(mActivity, R.color.colorTextHint))
				.append("¥ " + AtyUtils.get2Point(payGoodsPrice)).create());
		tv_cat_sand_number.setText(AtyUtils.get2Point(payGoodsPrice));
	}

	/**
	 * Draws whatever address is held. If the network is up, it then asks for page 1 of the user's
	 * addresses, one entry long, to use as the default.
	 */
	private void setDefaultAddress() {
		setAddress();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// UserId
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			params.put("Page", 1 + "");
			params.put("pageSize", 1 + "");
			AtyUtils.i("设置默认地址", params.toString());
			ZmStringRequest request = new ZmStringRequest(
					"https://shop.example/apiService.asmx/GetAddressList", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("设置默认地址", response);
							// The null check keeps an address chosen from the intent, the picker
							// or an event that arrived before this response.
							if (API.filterJson(response) && addressList == null) {
								List<MyAddressList> myAddressLists = API
										.parseJson(response,
												MyAddressList.class);
								addressList = myAddressLists.get(0);
								setAddress();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("优惠券信息", error.toString());
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Toggles between the add prompt and the address block; the address line joins province, city,
	 * district and detail with no separator.
	 */
	private void setAddress() {
		if (addressList == null) {
			tv_add_my_address.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.GONE);
		} else {
			tv_add_my_address.setVisibility(View.GONE);
			ll_address.setVisibility(View.VISIBLE);
			tv_order_contact_name.setText(addressList.Name);
			tv_order_contact_phone.setText(addressList.Phone);
			tv_order_contact_address.setText(addressList.ProvinceName
					+ addressList.CityName + addressList.DistrictName
					+ addressList.DetailedAddress);
		}
	}

	/**
	 * Address events: edit_type 1 drops the current address and fetches the default again, 2
	 * adopts the event's address, and other values are ignored.
	 */
	@Subscribe
	public void updateMyAddressList(MyAddressList event) {
		if (event != null) {
			if (event.edit_type == 1) {
				addressList = null;
				setDefaultAddress();
			} else if (event.edit_type == 2) {
				addressList = event;
				setAddress();
			}
		}
	}

	/**
	 * Sent only when the network is up; failures are just logged.
	 */
	private void getFavourableData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// UserId
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			AtyUtils.i("wxy", params.toString());
			ZmStringRequest request = new ZmStringRequest(
					"https://shop.example/apiService.asmx/GetCouponsList", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("优惠券信息", response);
							if (API.filterJson(response)) {
								API.parseJson(response, Favourable.class);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("优惠券信息", error.toString());
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	// Id:优惠券ID
	private String favourableID = "0";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_pay:
			// Every submit path needs an address first.
			if (addressList == null) {
				AtyUtils.showShort(mActivity, "请选择收货地址", false);
				break;
			}
			// Exchange orders submit at once. Others open the pay-type dialog with the payable
			// total and the joined lists, and its getPayType callback submits.
			if (type.equals("3")) {
				confirmOrder();
			} else {
				dialogPay.showPayTypeDialog1(payGoodsPrice, null, goodId,
						goodNameStr, StandardIdStr, goodCountStr);
			}
			break;
		case R.id.ll_change_address:
			// Request code 1 is read back in onActivityResult as the chosen address.
			startActivityForResult(
					new Intent(mActivity, MyFragmentActivity.class)
							.putExtra("type", 7).putExtra("isReturn", true), 1);
			break;
		case R.id.ll_ticket_card:
			// Coupons are refused when OrderType is "2".
			if (TextUtils.equals(OrderType, 2 + "")) {
				AtyUtils.showShort(mActivity, "优惠特价商品暂不可以使用优惠券", false);
				break;
			}
			// The coupon screen gets the goods total minus the promo discount, excluding freight,
			// so it can check coupon thresholds; the result comes back under request code 2.
			startActivityForResult(
					new Intent(mActivity, MyFragmentActivity.class)
							.putExtra("type", 5).putExtra("isReturn", true)
							.putExtra("payGoodsPrice", allgoodPrice - codeMomey),
					2);
			break;
		case R.id.tv_youhui:
			// Toggling shows or hides the adapter's selection marks, the check icon and the code
			// input. Turning it on needs both an item and a code before lookup; turning it off
			// just recalculates, which zeroes the discount.
			isSeleted = !isSeleted;
			confirmOrderGoodsAdapter.setImageVisible(isSeleted);
			tv_youhui.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					isSeleted ? R.drawable.get_message_selected
							: R.drawable.get_message_normal, 0);
			ll_youhui.setVisibility(isSeleted ? View.VISIBLE : View.GONE);
			if (isSeleted) {
				if (TextUtils.isEmpty(goodsID)) {
					AtyUtils.showShort(mActivity, "请选择优惠商品", false);
					break;
				}
				if (AtyUtils.isTextEmpty(et_youhui)) {
					AtyUtils.showShort(mActivity, "请输入优惠口令", false);
					break;
				}
				getYouHuiCode();
			} else {
				updateMoney();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setSelectedChange(ShoppingCartBean t) {
		goodsID = t.GoodId;
		goodCount = Integer.parseInt(t.Count);

		if (AtyUtils.isTextEmpty(et_youhui)) {
			AtyUtils.showShort(mActivity, "请输入优惠口令", false);
			return;
		}
		getYouHuiCode();
	}

	/**
	 * Clears the discount and the icon before the request, so a rejected or failed code leaves no
	 * discount applied.
	 */
	private void getYouHuiCode() {
		codeMomey = 0.00;
		iv_youhui_ling.setImageResource(R.drawable.youhui_ling_no);
		// GoodsId=商品ID&Code=编码
		Map<String, String> params = API.getParams("GoodsId", goodsID);
		params.put("Code", AtyUtils.getText(et_youhui));
		AtyUtils.i("获取优惠口令", params.toString());
		ZmStringRequest request = new ZmStringRequest(
				"https://shop.example/apiService.asmx/SpecialOfferCode", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						AtyUtils.i("获取优惠口令", response);
						if (API.filterJson(response)) {
							YouHuiCode youHui = API
									.parseJson(response, YouHuiCode.class)
									.get(0);
							// 优惠码价格
							codeMomey = Double.parseDouble(youHui.Money)
									* goodCount;

							iv_youhui_ling.setImageResource(R.drawable.youhui_ling_yes);
							// Drops an applied coupon whose threshold is no longer met. Example:
							// goods 100, promo 9, threshold 95, and 91 < 95, so the coupon is
							// removed.
							if (couponMoney > 0
									&& allgoodPrice - codeMomey < favourableMoney) {
								favourableID = 0 + "";
								favourableMoney = 0;
								couponMoney = 0;
							}

						}
						// Runs on any response, so a rejected code shows as a zero discount.
						updateMoney();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("优惠券信息", error.toString());
						// Also recalculates on network error, showing the already-cleared
						// discount.
						updateMoney();
					}
				});
		ZmVolleyUtils.request(request);
	}

	// 优惠券金额
	private double couponMoney;
	// 优惠券最低满减额
	private double favourableMoney;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns the chosen address.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				addressList = (MyAddressList) data
						.getSerializableExtra("address");
				setAddress();
			}
		}
		// Request code 2 returns a coupon; Money and GiveMoney must be decimal strings or parsing
		// throws.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Favourable favourable = (Favourable) data
						.getSerializableExtra("Favourable");
				favourableID = favourable.Id;
				favourableMoney = Double.parseDouble(favourable.Money);
				couponMoney = Double.parseDouble(favourable.GiveMoney);
				updateMoney();
			}
		}

		// A RESULT_OK from the success screen (request code 3) is passed up to this screen's
		// caller before it closes.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && data!=null) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	// 微信支付宝
	protected AliPayV2 mAliPay;
	protected WXPay mWXPay;
	// 支付Dialog
	protected PayTypeDialog dialogPay;

	@Override
	public void aliPayV2Success() {
		dialogPay.dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		finish();
		startActivityForResult(
				new Intent(mActivity, RechargeSuccessActivity.class).putExtra(
						"type", 2),
				3);
	}

	@Override
	public void aliPayV2Failed() {
		// Failure, cancel and order-creation callbacks only close the dialog, finish and show a
		// toast.
		dialogPay.dismissDialog();
		finish();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void initWxOrderSuccess() {
		dialogPay.dismissDialog();
		finish();
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		dialogPay.dismissDialog();
		finish();
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		dialogPay.dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		finish();
		startActivityForResult(
				new Intent(mActivity, RechargeSuccessActivity.class).putExtra(
						"type", 2),
				3);
	}

	@Override
	public void payWxFailed() {
		dialogPay.dismissDialog();
		finish();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		dialogPay.dismissDialog();
		finish();
		AtyUtils.showShort(mActivity, "支付取消", false);
	}

	@Override
	public void onDismiss(boolean isConfirm) {
	}

	/**
	 * Comma-joined lists built in initData and handed to the pay-type dialog.
	 */
	String goodId = "";
	String goodCountStr = "";
	String goodNameStr = "";
	String StandardIdStr = "";
	/**
	 * Stays 0 until getPayType sets it; confirmOrder sends it for every type except "3".
	 */
	private int PayMethod = 0;
	/**
	 * Amount chosen in the dialog, used for card, wallet and balance payments; the exchange flow
	 * uses payGoodsPrice instead.
	 */
	private double PayMoney;

	@Override
	public void getPayType(int type, double money, String billnumber) {
		PayMethod = type;
		PayMoney = money;
		dialogPay.dismissDialog();
		confirmOrder();
	}

	/**
	 * Does nothing when offline. Type "1" sends the address and cart ids. Every other type, "3"
	 * included, sends the first cart item's goods, item, count and standard ids. Coupon, money
	 * fields, pay method and message are added in all cases.
	 */
	private void confirmOrder() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = null;
			if (type.equals("1")) {
				params = API.getParams("AddressId", addressList.Id);
				params.put("CarIdStr", carID);
			} else {
				// Only the first cart item is submitted on this path.
				ShoppingCartBean goods = cartData.get(0);
				params = API.getParams("GoodsId", goods.GoodId);
				params.put("ItemId", goods.ItemId);
				params.put("GoodsCount", goods.getCount());
				params.put("StandardId", goods.StandardId);
				params.put("AddressId", addressList.Id);
				params.put("OrderType", OrderType);
			}
			params.put("UserId", API.getUserId());
			// 优惠券ID 默认赋值0
			params.put("CouponId", favourableID);
			// 原价
			params.put("AmountPrice", allgoodPrice + "");
			// 特价金额
			params.put("SpecialOfferMoney", codeMomey + "");
			// 运费
			params.put("Freight", kuaidiPrice + "");
			// 实际付款
			params.put("PayAmount", payGoodsPrice + "");
			// 支付方式：1支付宝 2微信 3余额，兑换固定为5
			params.put("PayMethod",
					type.equals("3") ? (5 + "") : (PayMethod + ""));
			params.put("Message", AtyUtils.getText(et_order_message));
			AtyUtils.i("立即下单", params.toString());
			ZmStringRequest request = new ZmStringRequest(
					type.equals("1") ? "https://shop.example/apiService.asmx/AddOrder"
							: "https://shop.example/apiService.asmx/BuyNow", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("立即下单", response);
							// On success, the first AddOrder's OrderNumber drives payment.
							// Exchange orders need a stored pay password, or the user is prompted
							// to set one under request code 887. Other orders switch on PayMethod,
							// and values other than 1 to 3 do nothing.
							if (API.filterJson(response)) {
								List<AddOrder> datas = API.parseJson(response,
										AddOrder.class);
								AddOrder addOrder = datas.get(0);
								String billnumber = addOrder.OrderNumber;

								if (type.equals("3")) {
									String payPwd = (String) SpUtils.getData(
											mActivity, "user_pay_pwd",
											"");
									if (TextUtils.isEmpty(payPwd)) {
										new DefaultHintDialog(mActivity)
												.showHintDialog(
														"提示",
														"还没有设置支付密码，是否立即设置？",
														new HintDialogListener() {

															@Override
															public void clickConfirmButton() {
																startActivityForResult(
																		new Intent(
																				mActivity,
																				SetPayPwdActivity1.class),
																		887);
															}

															@Override
															public void clickCancelButton() {
															}
														});
									} else {
										showPayPwdDialog(payGoodsPrice,
												billnumber);
									}
								} else {
									switch (PayMethod) {
									case 1:
										mAliPay.payV2(
												AtyUtils.get2Point(PayMoney),
												"支付",
												"支付："
														+ AtyUtils
																.get2Point(PayMoney)
														+ "元",
												billnumber,
												"https://shop.example/Alipay/notify_url.aspx");
										break;
									case 2:
										double doublemoney = PayMoney;
										// 金额换算为分
										int total_fee = (int) (doublemoney * 100 + 0.5);

										mWXPay.pay("支付："
												+ AtyUtils.get2Point(PayMoney)
												+ "元", total_fee + "",
												billnumber,
												"https://shop.example/wxpay/Notify.aspx",
												"");
										break;
									case 3:
										showPayPwdDialog(PayMoney, billnumber);
										break;
									}
								}
							} else {
								// Server-side rejections are shown to the user; network errors are
								// only logged.
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("立即下单", error.toString());
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Formats the amount to two decimals and hands it, with the order number, to the inherited
	 * reduceAccount, which decides what is shown.
	 */
	private void showPayPwdDialog(double PayMoney, String billnumber) {
		String reduceReward = AtyUtils.get2Point(PayMoney);
		reduceAccount(mActivity, billnumber, reduceReward);
	}

	@Override
	protected void payBalanceSuccess() {
		startActivityForResult(
				new Intent(mActivity, RechargeSuccessActivity.class).putExtra(
						"type", 2),
				3);
	}

	@Subscribe
	public void getPayResult(String event) {
		if (event != null) {
			finish();
		}
	}

}
