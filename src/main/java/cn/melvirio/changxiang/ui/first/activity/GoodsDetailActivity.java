/*
 * Shows one goods item, requested by id, as an image carousel, an HTML description, prices and a
 * spec line, with one of three layouts chosen by IsSpecial "1", "2" or "3". initData sends three
 * separate requests: the detail, which setData renders; user info, kept for the membership check
 * on special goods; and AboutUs, whose server times drive a one-second Handler countdown that
 * refetches AboutUs when a phase boundary is reached. Buy, cart, exchange and spec clicks open the
 * shared GoodStandardDialog with a mode number, and the dialog calls getGoodStandard back with
 * that mode. getGoodStandard either posts to the cart service or builds a one-item order for
 * ConfirmOrderActivity. Collecting, picking an address (request 1) and the membership screens
 * (request 2) write their results back into this screen's state.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.chat.ChatActivity;
import cn.melvirio.changxiang.dialog.GoodStandardDialog;
import cn.melvirio.changxiang.dialog.NoMemberPromptDialog;
import cn.melvirio.changxiang.listener.UrlShufflingFigureHolder;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.FifthFragment;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.changxiang.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.CollectGoodsListFragment;
import cn.melvirio.changxiang.ui.fourth.FourthFragment2;
import cn.melvirio.changxiang.ui.fourth.activity.ShoppingCarActivity;
import cn.melvirio.changxiang.ui.second.activity.ConfirmOrderActivity;
import cn.melvirio.changxiang.widget.TuanCountDownView;
import cn.melvirio.changxiang.widget.shuffling.figure.ShufflingFigure;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolder;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolderCreator;
import cn.melvirio.changxiang.widget.shuffling.listener.OnShufflingFigureItemClickListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener,
		GoodStandardDialog.OnGoodStandardListener {

	private WebView webview;
	private ScrollView mScrollView;
	private TextView tv_goods_collect, tv_goods_chat, tv_goods_car, tv_goods_buy, tv_goods_name, tv_goods_price,
			tv_goods_member_price, tv_goods_sales_promotion, tv_goods_standard, tv_goods_kuaidi_price, tv_address,
			tv_exchange, tv_cat_sand_number;
	private LinearLayout ll_goods_bottom, ll_goods_sales_promotion, ll_goods_price, ll_goods_content_images, ll_maosha,
			ll_out_of_price;
	private ImageView iv_goods_back, iv_goods_car, iv_goods_over, iv_goods_standard, iv_address_choose;
	/**
	 * Goods id taken from the intent. setData replaces it with the Id the server returns, and the
	 * collect, cart and order requests all send this value.
	 */
	private String id;
	private boolean isFromCar;// 判断是否是从购物车跳转过来
	private TextView tv_out_of_goods_price, tv_out_of_time_goods_price;
	private TuanCountDownView tv_count_down_time;
	/**
	 * Static fields shared by every instance. They are read as the free-shipping threshold and the
	 * shipping fee, and nothing in this class assigns them beyond their initial 0.
	 */
	public static double salesPromotionPrice = 0, kuaidiPrice = 0;// 默认满0免运费0
	private GoodStandardDialog dialogStandard;
	/**
	 * Stays null until the detail response arrives, which is why each click handler checks it
	 * before opening a dialog.
	 */
	private GoodsDetails dataBean;
	private ShufflingFigure<String> mShufflingFigure;

	private View line1, line2, line3, line4, line5, line6;
	private LinearLayout ll1, ll_address;
	/**
	 * Set only from the address picker result. It is passed to ConfirmOrderActivity as is, so it
	 * is null if no address was picked.
	 */
	private MyAddressList addressList;
	private TextView tv_goods_IsCustomized, tv_mao_sha_goods_IsCustomized, tv_tejia_goods_IsCustomized;
	private NoMemberPromptDialog dialog;
	private AboutUs aboutUs;
	/**
	 * Times in the format yyyy/MM/dd HH:mm:ss as sent by AboutUs. SystemTime is then moved forward
	 * locally by one second on each countdown tick.
	 */
	private String specialStartTime, specialEndTime, SystemTime;
	/**
	 * Replaced with a new Handler on every getDownTime call.
	 */
	private Handler handler;
	/**
	 * Null until GetUserInfo succeeds. Its IsMember field is read by the buy path for special
	 * goods.
	 */
	private UserInfo user;
	/**
	 * Countdown phase, set by isShowTime and read by the Handler. getGoodStandard has a parameter
	 * with the same name that shadows this field.
	 */
	private int type;

	// type 1 未开始 2 正在进行 3 已结束

	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		// isFromCar decides whether the cart icon goes back to the caller or opens a new cart
		// screen.
		id = intent.getStringExtra("id");
		isFromCar = intent.getBooleanExtra("isFromCar", false);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_goods_details);
	}

	/**
	 * Binds every view once. It also builds the single GoodStandardDialog that is reused for all
	 * spec, cart, buy and exchange clicks, with this activity as its callback.
	 */
	@Override
	public void initView() {
		ll_goods_bottom = (LinearLayout) findViewById(R.id.ll_goods_bottom);
		tv_goods_collect = (TextView) findViewById(R.id.tv_goods_collect);
		tv_goods_chat = (TextView) findViewById(R.id.tv_goods_chat);
		tv_goods_chat.setOnClickListener(this);
		tv_goods_car = (TextView) findViewById(R.id.tv_goods_car);
		tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
		iv_goods_back = (ImageView) findViewById(R.id.iv_goods_back);
		iv_goods_car = (ImageView) findViewById(R.id.iv_goods_car);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mShufflingFigure = (ShufflingFigure) findViewById(R.id.mShufflingFigure);
		iv_goods_over = (ImageView) findViewById(R.id.iv_goods_over);
		ll_out_of_price = (LinearLayout) findViewById(R.id.ll_out_of_price);
		tv_out_of_goods_price = (TextView) findViewById(R.id.tv_out_of_goods_price);
		tv_out_of_time_goods_price = (TextView) findViewById(R.id.tv_out_of_time_goods_price);
		tv_count_down_time = (TuanCountDownView) findViewById(R.id.tv_count_down_time);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_cat_sand_number = (TextView) findViewById(R.id.tv_cat_sand_number);
		tv_goods_member_price = (TextView) findViewById(R.id.tv_goods_member_price);
		tv_goods_sales_promotion = (TextView) findViewById(R.id.tv_goods_sales_promotion);
		tv_goods_standard = (TextView) findViewById(R.id.tv_goods_standard);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		iv_goods_standard = (ImageView) findViewById(R.id.iv_goods_standard);
		iv_address_choose = (ImageView) findViewById(R.id.iv_address_choose);
		tv_goods_kuaidi_price = (TextView) findViewById(R.id.tv_goods_kuaidi_price);
		ll_goods_content_images = (LinearLayout) findViewById(R.id.ll_goods_content_images);
		ll_goods_sales_promotion = (LinearLayout) findViewById(R.id.ll_goods_sales_promotion);
		ll_goods_price = (LinearLayout) findViewById(R.id.ll_goods_price);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_maosha = (LinearLayout) findViewById(R.id.ll_maosha);

		tv_tejia_goods_IsCustomized = (TextView) findViewById(R.id.tv_tejia_goods_IsCustomized);
		tv_goods_IsCustomized = (TextView) findViewById(R.id.tv_goods_IsCustomized);
		tv_mao_sha_goods_IsCustomized = (TextView) findViewById(R.id.tv_mao_sha_goods_IsCustomized);

		webview = (WebView) findViewById(R.id.webview);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);

		iv_goods_back.setOnClickListener(this);
		iv_goods_car.setOnClickListener(this);
		tv_goods_car.setOnClickListener(this);
		iv_goods_standard.setOnClickListener(this);
		iv_address_choose.setOnClickListener(this);
		dialogStandard = new GoodStandardDialog(mActivity);
		dialogStandard.setOnGoodStandardListener(this);
		tv_goods_buy.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		tv_goods_collect.setOnClickListener(this);
	}

	/**
	 * Runs at start, after login, and after a membership screen returns OK, so every reload clears
	 * the screen and fetches everything again.
	 */
	@Override
	public void initData() {
		// Clears all fields to their placeholders first, so stale data from a previous load is not
		// shown while the request is in flight.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品详情，请稍后...");
			Map<String, String> params = API.getParams("GoodsId", id);
			params.put("UserId", API.getUserId());
			ZmVolleyUtils.request(
					new ZmStringRequest("https://shop.example/apiService.asmx/GoodsDetail", params,
							new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("商品详情", response);
							if (API.filterJson(response)) {
								// The parsed result is a list, and only its first element is
								// shown.
								setData(API.parseJson(response, GoodsDetails.class).get(0));
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("商品详情", error.toString());
							AtyUtils.showShort(mActivity, "获取商品详情失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
		// These two are sent even when the detail request was skipped. Each one checks the network
		// itself and does nothing when offline.
		getUserInfo();
		getAboutUs();
	}

	/**
	 * On success it copies the three times and reclassifies the countdown phase. A failure is only
	 * logged, so the countdown then never starts. The Handler also calls this method at each
	 * boundary, which restarts the whole cycle.
	 */
	private void getAboutUs() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			AtyUtils.i("获取特价商品倒计时", params.toString());
			ZmVolleyUtils.request(
					new ZmStringRequest("https://shop.example/apiService.asmx/AboutUs", params,
							new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取特价商品倒计时", response);
							if (API.filterJson(response)) {
								aboutUs = API.parseJson(response, AboutUs.class).get(0);
								specialStartTime = aboutUs.SpecialStartTime;
								specialEndTime = aboutUs.SpecialEndTime;
								SystemTime = aboutUs.SystemTime;
								isShowTime();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取特价商品倒计时", error);
						}
					}));
		}
	}

	/**
	 * Picks the phase from server time alone. A positive gap to the start means it has not begun
	 * (1). Otherwise a positive gap to the end means it is running (2). Anything else means it is
	 * over (3). For example, system time five seconds before the start gives 5000, so the phase is
	 * 1.
	 */
	protected void isShowTime() {
		long timeDifferenceMillis = getTimeDifferenceMillis(SystemTime, specialStartTime);

		if (timeDifferenceMillis > 0) {
			type = 1;
			getDownTime();
		} else {
			long timeDifferenceMillis1 = getTimeDifferenceMillis(SystemTime, specialEndTime);
			if (timeDifferenceMillis1 > 0) {
				type = 2;
				// Only the running phase makes the countdown visible here. The other phases leave
				// it at whatever visibility it already has.
				tv_count_down_time.setVisibility(View.VISIBLE);
				getDownTime();
			} else {
				type = 3;
				getDownTime();
			}
		}
	}

	/**
	 * 返回两个时间差（单位：毫秒），目标时间不晚于系统时间时返回0
	 * 
	 * @param start_time
	 *            系统时间
	 * @param end_time
	 *            目标时间
	 */
	public static long getTimeDifferenceMillis(String start_time, String end_time) {
		// Starts at 0 and keeps that value on a parse failure, including a null string, which the
		// catch also covers. isShowTime therefore treats unparsable times as already passed.
		long millis = 0;
		try {
			// The pattern must match the server strings exactly, or parse throws and the result is
			// 0.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date_start = dateFormat.parse(start_time);
			Date date_end = dateFormat.parse(end_time);
			// For example, system 12:00:00 against target 12:00:30 gives 30000. A target of
			// 11:59:50 gives -10000, which is not stored, so 0 is returned.
			long diff = date_end.getTime() - date_start.getTime();
			if (diff > 0) {
				millis = diff;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millis;
	}

	@SuppressLint("HandlerLeak")
	private void getDownTime() {
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date data = dateFormat.parse(SystemTime);
						// For example, ...12:00:29 becomes ...12:00:30, written back in the same
						// pattern that the boundary check compares.
						SystemTime = dateFormat.format(new Date(data.getTime() + 1000));
						if (type == 1) {
							tv_count_down_time.setTimeText(SystemTime, specialStartTime);

							// The boundary is found by comparing text, so it matches only when
							// both strings are written identically. On a match the countdown stops
							// rescheduling and AboutUs is fetched again to pick the next phase.
							if (TextUtils.equals(SystemTime, specialStartTime)) {
								getAboutUs();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 2) {
							tv_count_down_time.setTimeText(SystemTime, specialEndTime);
							if (TextUtils.equals(SystemTime, specialEndTime)) {
								getAboutUs();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 3) {
							// The ended phase draws once and does not reschedule, so the countdown
							// stays still.
							tv_count_down_time.setTimeText(SystemTime, specialEndTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			};
		};
		// Fires the first tick at once. Later ticks are scheduled from inside handleMessage.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Stores the user on success. A failure is only logged and leaves user as it was.
	 */
	private void getUserInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取用户信息", params.toString());
			ZmVolleyUtils.request(
					new ZmStringRequest("https://shop.example/apiService.asmx/GetUserInfo", params,
							new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户信息", response);
							if (API.filterJson(response)) {
								user = API.parseJson(response, UserInfo.class).get(0);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户信息", error);
						}
					}));
		}
	}

	/**
	 * Resets every field to a placeholder and returns early on null, so setData(null) doubles as a
	 * screen clear. With data it builds image URLs, the sold-out badge, the HTML description, the
	 * layout for IsSpecial, the prices and the collect icon.
	 */
	private void setData(GoodsDetails dataBean) {
		this.dataBean = dataBean;
		mShufflingFigure.setVisibility(View.GONE);
		tv_goods_name.setText(null);
		tv_goods_price.setText("¥ 0.00");
		tv_goods_member_price.setText(
				SpannableStringUtils.getBuilder("会员价")
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint)).append("￥0.00")
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
		tv_goods_sales_promotion.setText(null);
		tv_goods_standard.setText(null);
		tv_goods_kuaidi_price.setText(null);
		tv_out_of_goods_price.setText(null);
		tv_out_of_time_goods_price.setText(null);
		// Draws the original price with a strike-through line.
		tv_out_of_time_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_cat_sand_number.setText(null);
		tv_address.setText(null);
		ll_goods_content_images.setVisibility(View.GONE);
		ll_goods_content_images.removeAllViews();
		if (dataBean == null) {
			return;
		}

		// From here on, id is the server's Id, which the collect and cart requests send.
		id = dataBean.Id;

		final List<String> list = new ArrayList<>();
		if (dataBean.ImageList != null && dataBean.ImageList.size() > 0) {
			for (int i = 0; i < dataBean.ImageList.size(); i++) {
				// Absolute URLs are kept as they are. A bare name is appended to the server's
				// upload images path, so "a.jpg" becomes that path followed by "a.jpg".
				if (dataBean.ImageList.get(i).Image.startsWith("http")
						|| dataBean.ImageList.get(i).Image.startsWith("https")) {
					list.add(dataBean.ImageList.get(i).Image);
				} else {
					list.add("https://shop.example/upload/images/" + dataBean.ImageList.get(i).Image);
				}
			}
		}
		// The sold-out badge appears only for goods that are not customized and have no stock.
		// Type 1 uses goods_over, and types 2 and 3 use goods_over1.
		if (TextUtils.equals(dataBean.IsSpecial, "1") && TextUtils.equals(dataBean.IsCustomized, "0")
				&& dataBean.isHaseStock() == false) {
			iv_goods_over.setVisibility(View.VISIBLE);
			iv_goods_over.setImageResource(R.drawable.goods_over);
		}
		if (TextUtils.equals(dataBean.IsSpecial, "2") && TextUtils.equals(dataBean.IsCustomized, "0")
				&& dataBean.isHaseStock() == false) {
			iv_goods_over.setVisibility(View.VISIBLE);
			iv_goods_over.setImageResource(R.drawable.goods_over1);
		}
		if (TextUtils.equals(dataBean.IsSpecial, "3") && TextUtils.equals(dataBean.IsCustomized, "0")
				&& dataBean.isHaseStock() == false) {
			iv_goods_over.setVisibility(View.VISIBLE);
			iv_goods_over.setImageResource(R.drawable.goods_over1);
		}

		// The carousel is shown only when there is at least one image. A tap opens the full-screen
		// viewer with the tapped index and the whole list as JSON, and the pages turn every 5000
		// ms.
		if (list.size() > 0) {
			mShufflingFigure.setVisibility(View.VISIBLE);
			mShufflingFigure.setPages(new ShufflingFigureHolderCreator<ShufflingFigureHolder<String>>() {

				@Override
				public ShufflingFigureHolder<String> createHolder() {
					return new UrlShufflingFigureHolder(mShufflingFigure);
				}
			}, list);
			mShufflingFigure.setOnItemClickListener(new OnShufflingFigureItemClickListener() {

				@Override
				public void onItemClick(int position) {
					startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position)
							.putExtra("ImageList", JSON.toJSONString(list)));
				}
			});
			mShufflingFigure.startTurning(5000);
		}

		// Remark holds Base64 HTML. It is decoded and placed after a style rule that caps images
		// at the container width, and the base URL lets relative resources load from the server.
		if (dataBean.Remark != null) {
			webview.loadDataWithBaseURL("https://shop.example",
					"<style> img { max-width:100% ; height:auto;}  </style>"
							+ AtyUtils.base64ToText(dataBean.Remark, false),
					"text/html", "UTF-8", null);
		}

		// "1" is the special-price layout: it shows the struck old price, shows the promotion, and
		// hides the add-to-cart button. "2" is the plain price layout without the member price.
		// "3" is the 猫砂 exchange layout: it shows the address row and the exchange button, and
		// ships free.
		switch (dataBean.IsSpecial) {
		case "1":
			ll_maosha.setVisibility(View.GONE);
			tv_cat_sand_number.setVisibility(View.GONE);
			ll_address.setVisibility(View.GONE);
			ll_goods_price.setVisibility(View.GONE);
			ll_out_of_price.setVisibility(View.VISIBLE);
			ll_goods_sales_promotion.setVisibility(View.VISIBLE);
			// The fee is a double joined into the text, so the defaults read "满0.0免运费，送猫砂".
			tv_goods_sales_promotion.setText("满" + salesPromotionPrice + "免运费，送猫砂");
			tv_goods_car.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);

			tv_goods_kuaidi_price.setText("在线支付运费" + kuaidiPrice);

			tv_tejia_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
			tv_tejia_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");

			break;
		case "2":
			ll_maosha.setVisibility(View.GONE);
			tv_cat_sand_number.setVisibility(View.GONE);
			ll_address.setVisibility(View.GONE);
			ll_out_of_price.setVisibility(View.GONE);
			ll_goods_price.setVisibility(View.VISIBLE);
			line6.setVisibility(View.VISIBLE);
			tv_goods_member_price.setVisibility(View.GONE);
			ll_goods_sales_promotion.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			tv_goods_kuaidi_price.setText("在线支付运费" + kuaidiPrice);
			tv_goods_sales_promotion.setText("满" + salesPromotionPrice + "免运费，送猫砂");

			tv_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
			tv_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");

			break;
		case "3":
			ll_maosha.setVisibility(View.VISIBLE);
			ll_out_of_price.setVisibility(View.GONE);
			ll_goods_price.setVisibility(View.GONE);
			ll_goods_sales_promotion.setVisibility(View.GONE);
			tv_cat_sand_number.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.GONE);
			tv_exchange.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			line6.setVisibility(View.GONE);
			tv_goods_kuaidi_price.setText("免运费");
			tv_cat_sand_number.setText(dataBean.Price + "猫砂");
			AtyUtils.i("是否定制", dataBean.IsCustomized);

			tv_mao_sha_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
			tv_mao_sha_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");

			break;
		}

		// These are the goods-level prices. They are overwritten below when the first item has a
		// standard.
		tv_goods_name.setText(dataBean.GoodsName);
		tv_out_of_goods_price.setText("￥" + dataBean.Price);
		tv_out_of_time_goods_price.setText("￥" + dataBean.OldPrice);
		tv_goods_price
				.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(dataBean.OldPrice).create());
		tv_goods_member_price.setText(
				SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint))
						.append("￥" + dataBean.Price)
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());

		// Preselects the first standard of the first item: the spec reads "itemName,standardName",
		// and Price and SalePrice replace the goods prices. If an item has no standards, the goods
		// prices set just above stay.
		if (dataBean.Item != null && dataBean.Item.size() > 0) {
			String itemName = dataBean.Item.get(0).ItemName;
			if (dataBean.Item.get(0).Standard != null && dataBean.Item.get(0).Standard.size() > 0) {
				GoodsDetails.Item.Standard standard = dataBean.Item.get(0).Standard.get(0);
				String standardName = standard.StandardName;
				tv_goods_standard.setText(itemName + "," + standardName);
				tv_goods_price
						.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(standard.Price).create());
				tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint))
						.append("￥" + standard.SalePrice)
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
			}
		} else {
			tv_goods_standard.setText("");
			tv_goods_price
					.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(dataBean.OldPrice).create());
			tv_goods_member_price.setText(
					SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
							.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint))
							.append("￥" + dataBean.Price)
							.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
		}

		// 判断是否收藏商品（0：未收藏1：已收藏）
		if (dataBean.IsCollection.equals("1")) {
			tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_goods_collect_selected), null, null);
		} else {
			tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_goods_collect_normal), null, null);
		}
	}

	/**
	 * The mode numbers passed to the dialog are 1 for add to cart, 2 for buy, 3 for exchange, and
	 * 0 for the spec button on type "2" goods. The dialog returns the mode as getGoodStandard's
	 * type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goods_back:
			finish();
			break;
		case R.id.iv_goods_car:// 跳转到购物车
			// When this screen was opened from the cart, it returns OK and finishes so the caller
			// can show its cart, instead of stacking a second cart screen.
			if (isFromCar) {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				startActivity(new Intent(mActivity, ShoppingCarActivity.class).putExtra("type", "2"));
			}
			break;
		case R.id.iv_goods_standard:
			if (isLogin()) {
				if (dataBean != null) {
					switch (dataBean.IsSpecial) {
					case "1":
						dialogStandard.showGoodStandardDialog(2, dataBean, null, null);
						break;
					case "2":
						dialogStandard.showGoodStandardDialog(0, dataBean, null, null);
						break;
					case "3":
						dialogStandard.showGoodStandardDialog(3, dataBean, null, null);
						break;
					}
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_car:// 加入购物车
			if (isLogin()) {
				if (dataBean != null) {
					dialogStandard.showGoodStandardDialog(1, dataBean, null, null);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_buy:// 立即购买
			if (isLogin()) {
				if (dataBean != null) {
					// Special-price goods are sold only to members. A user whose IsMember is "0"
					// gets the membership prompt instead of the spec dialog.
					if (TextUtils.equals(dataBean.IsSpecial, "1") && user.IsMember.equals("0")) {
						AtyUtils.i("商品类型", dataBean.IsSpecial);
						showIsMemberDialog();
					} else {
						dialogStandard.showGoodStandardDialog(2, dataBean, null, null);
					}

				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_exchange:
			if (isLogin()) {
				if (dataBean != null) {
					dialogStandard.showGoodStandardDialog(3, dataBean, null, null);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.iv_address_choose:
			// Opens the address list in return mode. The result arrives as request code 1.
			startActivityForResult(
					new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 7).putExtra("isReturn", true), 1);
			break;
		case R.id.tv_goods_chat:
			if (isLogin()) {
				if (dataBean != null) {
					// 在线客服
					ChatActivity.navToKefu(mActivity);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_collect:
			if (isLogin()) {
				if (dataBean != null) {
					// The new state is the opposite of the current one: "1" becomes an uncollect
					// request, and any other value becomes a collect request.
					boolean isCollect = !TextUtils.equals(dataBean.IsCollection, "1");
					toCollectGoods(isCollect);
				}
			} else {
				toLoginActivity();
			}
			break;
		}
	}

	/**
	 * The prompt is built once and then reused. Both buttons start their screens with request code
	 * 2, so an OK result with data reloads this page. The confirm button reads aboutUs when it is
	 * clicked.
	 */
	private void showIsMemberDialog() {
		if (dialog == null) {
			dialog = new NoMemberPromptDialog(mActivity);
			dialog.showHintDialog(new HintDialogListener() {

				@Override
				public void clickConfirmButton() {
					startActivityForResult(new Intent(mActivity, MemberPayActivity.class).putExtra("MembershipPrice",
							aboutUs.MembershipPrice), 2);
				}

				@Override
				public void clickCancelButton() {
					startActivityForResult(new Intent(mActivity, MemberCenterActivity.class), 2);
				}
			});
		}
		dialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			addressList = (MyAddressList) data.getSerializableExtra("address");
			// Shows province, city and district joined with no separators.
			tv_address.setText(addressList.ProvinceName + addressList.CityName + addressList.DistrictName);
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			initData();
		}
	}

	/**
	 * Reloads after login so the collect state and the user reflect the account that just signed
	 * in.
	 */
	@Override
	public void loginSuccess() {
		initData();
	}

	/**
	 * Sends the same parameters (DataId, UserId, Type "1") for both directions. isCollect only
	 * picks the messages and the local state written on success.
	 */
	private void toCollectGoods(final boolean isCollect) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			if (isCollect) {
				showLoading("正在收藏商品，请稍后...");
			} else {
				showLoading("正在取消收藏商品，请稍后...");
			}
			Map<String, String> params = API.getParams("DataId", id);
			params.put("UserId", API.getUserId());
			params.put("Type", "1");
			ZmVolleyUtils.request(
					new ZmStringRequest("https://shop.example/apiService.asmx/Collection", params,
							new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏商品", response);
							if (API.filterJson(response)) {
								// Marks the collection list and the fifth tab so they reload the
								// next time they are shown.
								CollectGoodsListFragment.isRefresh = true;
								FifthFragment.isRefresh = true;
								if (isCollect) {
									AtyUtils.showShort(mActivity, "收藏商品成功", false);
									// Updates the cached flag so the next click sends the opposite
									// toggle without a reload.
									dataBean.IsCollection = "1";
									tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0,
											R.drawable.ic_goods_collect_selected, 0, 0);
								} else {
									AtyUtils.showShort(mActivity, "取消收藏商品成功", false);
									dataBean.IsCollection = "0";
									tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0,
											R.drawable.ic_goods_collect_normal, 0, 0);
								}
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏商品", error.toString());
							if (isCollect) {
								AtyUtils.showShort(mActivity, "收藏商品失败，请稍后再试！", false);
							} else {
								AtyUtils.showShort(mActivity, "取消收藏商品失败，请稍后再试！", false);
							}
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * type 0、1 加入购物车，2 立即购买，3 兑换
	 */
	@Override
	public void getGoodStandard(int type, int count, GoodsDetails.Item goodStandardColor,
			GoodsDetails.Item.Standard goodStandardSize) {
		// Both null means goods without specs. Otherwise the spec line is the item name directly
		// followed by the standard name, without the comma that setData uses.
		if (goodStandardColor == null && goodStandardSize == null) {
			tv_goods_standard.setText("");
		} else {
			tv_goods_standard.setText(goodStandardColor.ItemName + goodStandardSize.StandardName);
		}
		switch (type) {
		case 0:
		case 1:
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				showLoading("正在加入购物车，请稍后...");
				Map<String, String> params = API.getParams("UserId", API.getUserId());
				params.put("GoodId", id);
				params.put("ConverPic", dataBean.ConverPic);
				params.put("Title", dataBean.GoodsName);
				if (goodStandardColor == null && goodStandardSize == null) {
					params.put("ItemId", "0");
					params.put("StandardId", "0");
					params.put("Description", "0");
					// Members are charged Price and others OldPrice. With a spec, SalePrice and
					// Price play the same roles.
					params.put("Price", API.isMember() ? dataBean.Price : dataBean.OldPrice);
				} else {
					params.put("ItemId", goodStandardColor.ItemId);
					params.put("StandardId", goodStandardSize.Id);
					params.put("Description", goodStandardColor.ItemName + goodStandardSize.StandardName);
					params.put("Price", API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price);
				}
				// Count is the quantity the dialog returned, sent as a string.
				params.put("Count", String.valueOf(count));
				ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/AddShoppingCar", params,
						new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("加入购物车", response);
						// On success the shown prices switch to the chosen standard (or back to
						// the goods prices), the cart tab is flagged to reload, and the dialog
						// closes. On failure the dialog stays open.
						if (API.filterJson(response)) {
							if (goodStandardColor == null && goodStandardSize == null) {
								tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f)
										.append(dataBean.OldPrice).create());
								tv_goods_member_price.setText(
										SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
												.setForegroundColor(
														ContextCompat.getColor(mActivity, R.color.colorTextHint))
												.append("￥" + dataBean.Price).setForegroundColor(
														ContextCompat.getColor(mActivity, R.color.colorTheme))
												.create());
							} else {
								tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f)
										.append(goodStandardSize.Price).create());
								tv_goods_member_price.setText(
										SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
												.setForegroundColor(
														ContextCompat.getColor(mActivity, R.color.colorTextHint))
												.append("￥" + goodStandardSize.SalePrice).setForegroundColor(
														ContextCompat.getColor(mActivity, R.color.colorTheme))
												.create());
							}
							FourthFragment2.isRefresh = true;
							AtyUtils.showShort(mActivity, "添加成功，在购物车等亲~", false);
							dialogStandard.dismissDialog();
						} else {
							API.showErrorMsg(mActivity, response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("加入购物车", error.toString());
						AtyUtils.showShort(mActivity, "加入购物车失败，请稍后再试！", false);
					}
				}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
			break;
		case 2:
		case 3:
			// Applies the same membership gate as the buy button, because the dialog can also
			// return a buy or exchange here.
			if (TextUtils.equals(dataBean.IsSpecial, "1") && user.IsMember.equals("0")) {
				showIsMemberDialog();
			} else {

				// 立即购买
				String carID = "";
				ArrayList<ShoppingCartBean> cartData = new ArrayList<>();
				ShoppingCartBean bean = new ShoppingCartBean();
				bean.GoodId = id;
				bean.ConverPic = dataBean.ConverPic;
				bean.GoodsName = dataBean.GoodsName;
				if (goodStandardColor == null && goodStandardSize == null) {
					bean.ItemId = "0";
					bean.ItemName = "0";
					bean.StandardId = "0";
					bean.StandardName = "0";
					// Without a spec, an exchange (type 3) always uses Price, even for
					// non-members. A buy by a non-member uses OldPrice.
					bean.Price = API.isMember() ? dataBean.Price : (type == 3 ? dataBean.Price : dataBean.OldPrice);
					bean.OldPrice = API.isMember() ? dataBean.Price : dataBean.OldPrice;
				} else {
					bean.ItemId = goodStandardColor.ItemId;
					bean.ItemName = goodStandardColor.ItemName;
					bean.StandardId = goodStandardSize.Id;
					bean.StandardName = goodStandardSize.StandardName;
					bean.Price = API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price;
					bean.OldPrice = API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price;
				}
				bean.Count = String.valueOf(count);

				cartData.add(bean);

				// Maps IsSpecial to the order type: "1" becomes "2", "2" becomes "1", and "3" is
				// passed through unchanged.
				String OrderType = dataBean.IsSpecial;
				if (TextUtils.equals(dataBean.IsSpecial, "1")) {
					OrderType = "2";
				} else if (TextUtils.equals(dataBean.IsSpecial, "2")) {
					OrderType = "1";
				}

				// Only a buy can carry shipping. For example, with a threshold of 99, a fee of 10
				// and a unit price of 30, two units total 60, which is below 99, so the fee is 10.
				// With the default threshold of 0, no fee is added.
				double price = 0.00;
				if (type == 2) {
					double priceAll = Double.parseDouble(API.isMember() ? bean.Price : bean.OldPrice) * count;
					if (priceAll < salesPromotionPrice) {
						price = kuaidiPrice;
					}
				}

				// ConfirmOrderActivity gets the mode as a string, the one-item list, the fee, the
				// order type and the address, which may be null. The dialog is then closed.
				startActivity(new Intent(mActivity, ConfirmOrderActivity.class).putExtra("type", String.valueOf(type))
						.putExtra("carID", carID).putExtra("cartData", cartData).putExtra("kuaidiPrice", price)
						.putExtra("OrderType", OrderType).putExtra("address", addressList));
				dialogStandard.dismissDialog();
			}
			break;
		}
	}
}
