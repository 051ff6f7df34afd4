/*
 * Shows the signed-in user's shopping cart as a list loaded from the server through the base list
 * fragment, with a title bar holding an edit/done toggle and a footer holding select-all, the
 * total price and pay or delete buttons. The adapter reports item checks and quantity changes back
 * here. Those callbacks change the beans in dataList in place and call modifyGoodStandard, which
 * recomputes totalPrice; the pay button later reads totalPrice to decide the shipping fee.
 * setAdapter must run before initData, because initData uses tv_switch, footerView and ck_all,
 * which only the add methods create. The list reloads on resume when isRefresh is set, after a
 * successful order confirmation or delete, on notifyData, and on a non-null pay result event.
 */
package cn.melvirio.changxiang.ui.fourth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.ShoppingCarAdapter2;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.ui.second.SecondFragment;
import cn.melvirio.changxiang.ui.second.activity.ConfirmOrderActivity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * Needed because the class has a non-default constructor carrying isFromGoods.
 */
@SuppressLint("ValidFragment")
public class FourthFragment2 extends BaseListFragment<ShoppingCartBean> implements
		OnClickListener, ShoppingCarAdapter2.CheckInterface, ShoppingCarAdapter2.ModifyCountInterface {

	/**
	 * Read and cleared in onResume; when true, the next resume reloads the list once.
	 */
	public static boolean isRefresh;
	
	/**
	 * Stays false with the no-argument constructor; it only decides whether the back icon in the
	 * title is visible.
	 */
	private boolean isFromGoods;
	
	public FourthFragment2() {
	}
	
	@SuppressLint("ValidFragment")
	public FourthFragment2(boolean isFromGoods){
		this.isFromGoods = isFromGoods;
	}
	
	@Override
	public View setEmptyView() {
		View view = View.inflate(mActivity, R.layout.fragment_empty_shopping_car, null);
		// The empty-cart button sends the user to the category tab, with the category index reset
		// to 0 first.
		view.findViewById(R.id.tv_go_to_look).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SecondFragment.indexCategory = 0;
				// Inside MainActivity it switches tabs directly; from any other host it starts
				// MainActivity with type "3".
				if(mActivity instanceof MainActivity){
					((MainActivity)mActivity).btn_main_tab2.setChecked(true);
				}else{
					Intent intent = new Intent(mActivity, MainActivity.class);
					intent.putExtra("type", "3");
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			// Cleared before the reload, so one setting of the flag causes exactly one refresh.
			isRefresh = false;
			onRefresh();
		}
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
	}

	@Override
	public int setDividerColor() {
		return R.color.colorBgLighterGray;
	}

	@Override
	public float setDividerHeight() {
		// A height of 0 means the divider colour is never visible.
		return 0;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	private ShoppingCarAdapter2 shoppingCarAdapter;

	@Override
	public ZmAdapter<ShoppingCartBean> setAdapter() {
		// The title and footer are rebuilt on each setAdapter call, and both add methods remove
		// the previous view so they never stack.
		addTitleView();
		addFootView();
		shoppingCarAdapter = new ShoppingCarAdapter2(mActivity, dataList);
		shoppingCarAdapter.setCheckInterface(this);
		shoppingCarAdapter.setModifyCountInterface(this);
		return shoppingCarAdapter;
	}

	private View titleView;
	private TextView tv_switch;

	private void addTitleView() {
		if (titleView != null) {
			topLayout.removeView(titleView);
			titleView = null;
		}
		titleView = View.inflate(mActivity, R.layout.fragment_fourth_title,
				null);
		View iv_switch = titleView.findViewById(R.id.iv_switch);
		// INVISIBLE rather than GONE keeps the icon's space in the title layout when not opened
		// from goods.
		iv_switch.setVisibility(isFromGoods?View.VISIBLE:View.INVISIBLE);
		iv_switch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_switch = (TextView) titleView.findViewById(R.id.tv_switch);
		tv_switch.setOnClickListener(this);
		// The title height of 48dp is converted to pixels for the current screen.
		topLayout.addView(titleView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48)));
	}

	private View footerView;
	private CheckBox ck_all;
	private TextView tv_together_price;
	private TextView tv_together;
	private TextView tv_go_pay;
	private TextView tv_delete;

	private void addFootView() {
		if (footerView != null) {
			bottomLayout.removeView(footerView);
			footerView = null;
		}
		footerView = View.inflate(mActivity, R.layout.fragment_fourth_foot,
				null);
		ck_all = (CheckBox) footerView.findViewById(R.id.ck_all);
		tv_together_price = (TextView) footerView
				.findViewById(R.id.tv_together_price);
		tv_together = (TextView) footerView.findViewById(R.id.tv_together);
		tv_go_pay = (TextView) footerView.findViewById(R.id.tv_go_pay);
		tv_delete = (TextView) footerView.findViewById(R.id.tv_delete);
		ck_all.setOnClickListener(this);
		tv_go_pay.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		// The footer is 60dp high.
		bottomLayout.addView(footerView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 60)));
	}

	@Override
	public String setUrl() {
		return "https://shop.example/apiService.asmx/ShoppingCart";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		AtyUtils.i("购物车", params.toString());
		return params;
	}

	@Override
	public void initData() {
		// The title toggle and footer are hidden and the total reset to zero before loading; they
		// reappear only when filterResponse accepts a response. When not logged in, refreshing
		// stops and no request is sent.
		tv_switch.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		ck_all.setChecked(false);
		tv_together_price.setText("¥ 0.00");
		if (!isLogin()) {
			stopRefresh();
		} else {
			super.initData();
		}
	}

	@Override
	public List<ShoppingCartBean> filterResponse(String response) {
		// Returns null when API.filterJson rejects the response, leaving the base class to handle
		// the empty result.
		List<ShoppingCartBean> list = null;
		if (API.filterJson(response)) {
			AtyUtils.i("购物车", response);
			tv_switch.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			list = API.parseJson(response, ShoppingCartBean.class);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Every title and footer click is ignored while the cart is empty, the edit toggle
		// included.
		if (dataList.size() == 0) {
			return;
		}
		String CarIdStr;
		switch (v.getId()) {
		case R.id.tv_switch:
			// The label text is the mode state: showing the edit label means normal mode, so a tap
			// enters edit mode with price and pay hidden and delete shown.
			if (TextUtils.equals(AtyUtils.getText(tv_switch), "编辑")) {
				tv_switch.setText("完成");
				shoppingCarAdapter.isShow(false);
				tv_together.setVisibility(View.INVISIBLE);
				tv_together_price.setVisibility(View.INVISIBLE);
				tv_go_pay.setVisibility(View.GONE);
				tv_delete.setVisibility(View.VISIBLE);
			} else {
				tv_switch.setText("编辑");
				shoppingCarAdapter.isShow(true);
				tv_together.setVisibility(View.VISIBLE);
				tv_together_price.setVisibility(View.VISIBLE);
				tv_go_pay.setVisibility(View.VISIBLE);
				tv_delete.setVisibility(View.GONE);
			}
			break;
		case R.id.ck_all:
			// Every item takes the checkbox's new checked state, then the total is recomputed.
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setChoosed(ck_all.isChecked());
			}
			shoppingCarAdapter.setList(dataList);
			modifyGoodStandard();
			break;
		case R.id.tv_go_pay:
			// The Ids of checked items are joined with commas and the trailing comma cut, so Ids 5
			// and 9 give "5,9".
			String carID = "";
			ArrayList<ShoppingCartBean> cartData = new ArrayList<ShoppingCartBean>();
			for (int i = 0; i < dataList.size(); i++) {
				ShoppingCartBean data = dataList.get(i);
				if (data.isChoosed) {
					carID += data.Id + ",";
					cartData.add(data);
				}
			}
			if (!TextUtils.isEmpty(carID) && carID.endsWith(",")) {
				carID = carID.substring(0, carID.length() - 1);
			}
			if (cartData.size() == 0) {
				AtyUtils.showShort(mActivity, "请选择结算商品", false);
			} else {
				double price = 0.00;
				// totalPrice comes from the last modifyGoodStandard call; with a threshold of 99
				// and a total of 80 the kuaidiPrice fee is passed, and at 99 or more 0 is passed.
				if(totalPrice<GoodsDetailActivity.salesPromotionPrice){//未达包邮金额时加收运费
					price = GoodsDetailActivity.kuaidiPrice;
				}
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(
						new Intent(mActivity, ConfirmOrderActivity.class)
								.putExtra("type", "1").putExtra("carID", carID)
								.putExtra("cartData", cartData)
								.putExtra("OrderType", "1").putExtra("kuaidiPrice",price)
								, 1);
			}
			break;
		case R.id.tv_delete:
			// The same comma joining as for payment, but only the Id string is needed here.
			CarIdStr = "";
			for (int i = 0; i < dataList.size(); i++) {
				ShoppingCartBean data = dataList.get(i);
				if (data.isChoosed) {
					CarIdStr += data.Id + ",";
				}
			}
			if (!TextUtils.isEmpty(CarIdStr) && CarIdStr.endsWith(",")) {
				CarIdStr = CarIdStr.substring(0, CarIdStr.length() - 1);
			}
			if (TextUtils.isEmpty(CarIdStr)) {
				AtyUtils.showShort(mActivity, "请选择要删除的商品", false);
				return;
			}
			deleteShoppingCar(CarIdStr);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the order screen returns RESULT_OK with a result intent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			onRefresh();
		}
	}

	private void deleteShoppingCar(String CarIdStr) {
		// Does nothing, without any message, when there is no network connection.
		if (!TextUtils.isEmpty(CarIdStr)
				&& ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			params.put("CarIdStr", CarIdStr);
			AtyUtils.i("删除购物车", params.toString());
			// Both the success and error callbacks dismiss this loading dialog.
			showLoading("正在删除，请稍后...");
			ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/DeleteCarGoods",
					params, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("删除购物车", response);
							// A successful delete reloads the whole cart from the server instead
							// of removing rows locally.
							if (API.filterJson(response)) {
								onRefresh();
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("删除购物车", error.toString());
							AtyUtils.showShort(mActivity, "删除商品失败，请稍后再试",
									false);
						}
					}));
		}
	}

	// 判断是否全选
	private boolean isAllCheck() {
		// Returns true for an empty list, since no item is found unchecked.
		boolean isAllCheck = true;
		for (ShoppingCartBean group : dataList) {
			if (!group.isChoosed()) {
				isAllCheck = false;
				break;
			}
		}
		return isAllCheck;
	}

	/**
	 * 单选
	 * 
	 * @param position
	 */
	@Override
	public void checkGroup(int position, boolean isChecked) {
		// Updates the one item, then keeps the select-all box in step with whether every item is
		// now checked.
		dataList.get(position).setChoosed(isChecked);
		if (isAllCheck()) {
			ck_all.setChecked(true);
		} else {
			ck_all.setChecked(false);
		}
		shoppingCarAdapter.setList(dataList);
		modifyGoodStandard();
	}

	/**
	 * 增加数量
	 * 
	 * @param position
	 * @param showCountView
	 * @param isChecked
	 */
	@Override
	public void doIncrease(int position, View showCountView, boolean isChecked) {
		ShoppingCartBean shoppingCartBean = dataList.get(position);
		// The count is stored as a string, so it is parsed, incremented, and written to both the
		// bean and the visible count view.
		int currentCount = Integer.parseInt(shoppingCartBean.getCount());
		currentCount++;
		shoppingCartBean.setCount(currentCount + "");
		((TextView) showCountView).setText(currentCount + "");
		shoppingCarAdapter.setList(dataList);
		modifyGoodStandard();
	}

	/**
	 * 删减数量
	 * 
	 * @param position
	 * @param showCountView
	 * @param isChecked
	 */
	@Override
	public void doDecrease(int position, View showCountView, boolean isChecked) {
		ShoppingCartBean shoppingCartBean = dataList.get(position);
		int currentCount = Integer.parseInt(shoppingCartBean.getCount());
		// The count never goes below 1; decreasing at 1 returns without changing anything.
		if (currentCount == 1) {
			return;
		}
		currentCount--;
		shoppingCartBean.setCount(currentCount + "");
		((TextView) showCountView).setText(currentCount + "");
		shoppingCarAdapter.setList(dataList);
		modifyGoodStandard();
	}

	private double totalPrice;// 总价格

	/**
	 * 计算价格
	 */
	@Override
	public void modifyGoodStandard() {
		double price;
		String PriceStr;
		// The total is rebuilt from scratch on every call, from checked items only; for example
		// 12.50 × 2 plus 3.00 × 1 gives 28.00.
		totalPrice = 0.00;
		for (int i = 0; i < dataList.size(); i++) {
			ShoppingCartBean shoppingCartBean = dataList.get(i);
			if (shoppingCartBean.isChoosed()) {
				if(API.isMember()){
					PriceStr = shoppingCartBean.Price;
				}else{
					PriceStr = shoppingCartBean.OldPrice;
				}
				PriceStr = shoppingCartBean.Price;
				price = Double.parseDouble(PriceStr);
				int currentCount = Integer.parseInt(shoppingCartBean.getCount());
				totalPrice += (price * currentCount);
			}
		}
		// The total is formatted to two decimal places by AtyUtils.get2Point.
		tv_together_price.setText("￥" + AtyUtils.get2Point(totalPrice));
	}

	/* 其它事件通知刷新 */
	@Override
	public void notifyData() {
		// A notification from elsewhere in the app reloads the cart.
		onRefresh();
	}

	/**
	 * Any non-null pay result reloads the cart, which reflects changes made by the finished
	 * payment.
	 */
	@Subscribe
	public void getPayResult(String result) {
		if (result != null) {
			onRefresh();
		}
	}
	
}
