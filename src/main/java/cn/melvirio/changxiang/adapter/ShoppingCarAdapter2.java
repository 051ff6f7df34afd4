/*
 * Binds cart entries to rows whose selection mark is an image, toggled by tapping the row's ll
 * container rather than a checkbox. Rows switch between a display mode with an " X" quantity label
 * and an edit mode with plus, minus and a tappable spec label. Selection taps go to
 * CheckInterface, quantity results go to ModifyCountInterface.doIncrease or doDecrease, and a
 * successful spec change goes to modifyGoodStandard, so both listeners need to be set before rows
 * are tapped. The bean's isChoosed flag is the only selection state, read on each bind and on each
 * tap.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.dialog.GoodStandardDialog;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ShoppingCarAdapter2 extends ZmAdapter<ShoppingCartBean> {
	/**
	 * When true, rows hide the edit panel and show the quantity label; when false they show the
	 * edit panel instead. It takes effect only when rows are rebound.
	 */
	private boolean isShow = true;
	private CheckInterface checkInterface;
	private ModifyCountInterface modifyCountInterface;

	public ShoppingCarAdapter2(Context mContext, List<ShoppingCartBean> itemList) {
		super(mContext, itemList);

	}

	/**
	 * Stores the mode flag and rebinds all rows, since init reads the flag only while binding.
	 */
	public void isShow(boolean flag) {
		this.isShow = flag;
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the list through ZmAdapter and redraws; the spec-change success path also calls it
	 * with the inherited itemList, just to rebind after it has changed a bean in place.
	 */
	@Override
	public void setList(List<ShoppingCartBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(final ZmHolder zmHolder, final ShoppingCartBean t,
			final int position) {
		// Views are fetched fresh on every bind, and every listener below is replaced, so a
		// recycled row acts on the bean and position it was last bound to.
		LinearLayout ll= (LinearLayout) zmHolder.getView(R.id.ll);
		final ImageView iv_choose = (ImageView) zmHolder.getView(R.id.iv_choose);
		EaseImageView1_1 iv_show_pic = (EaseImageView1_1) zmHolder.getView(R.id.iv_show_pic);
		TextView tv_commodity_name = (TextView) zmHolder.getView(R.id.tv_commodity_name);
		TextView tv_commodity_attr = (TextView) zmHolder.getView(R.id.tv_commodity_attr);
		TextView tv_commodity_attr1 = (TextView) zmHolder.getView(R.id.tv_commodity_attr1);
		TextView tv_commodity_price = (TextView) zmHolder.getView(R.id.tv_commodity_price);
		TextView tv_commodity_num = (TextView) zmHolder.getView(R.id.tv_commodity_num);
		LinearLayout rl_edit = (LinearLayout) zmHolder.getView(R.id.rl_edit);
		final ImageView iv_goods_style_jian = (ImageView) zmHolder
				.getView(R.id.iv_goods_style_jian);
		final ImageView iv_goods_style_jia = (ImageView) zmHolder.getView(R.id.iv_goods_style_jia);
		final TextView tv_commodity_show_num = (TextView) zmHolder
				.getView(R.id.tv_commodity_show_num);
		// A null bean skips all binding, leaving the recycled row's old content and listeners in
		// place.
		if (t != null) {
			// There is no checkbox here, so the mark's image is the only visual selection state
			// and must be reset on each bind from isChoosed.
			if (t.isChoosed) {
                iv_choose.setImageResource(R.drawable.get_call_language_selected);
            } else {
                iv_choose.setImageResource(R.drawable.get_call_language_normal);
            }
			// ConverPic must not be null; anything not starting with http, such as a plain file
			// name, goes to the else branch.
			if (t.ConverPic.startsWith("http")
					|| t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_show_pic,
						R.drawable.default_img);
			} else {
				// relative picture paths are served from the upload directory
				ZmApplication.imageLoader.loadImage(
						"https://shop.example/upload/images/" + t.ConverPic, iv_show_pic,
						R.drawable.default_img);
			}
			tv_commodity_name.setText(t.GoodsName);
			// A spec is set only when both names are non-empty, joined with no separator (e.g.
			// "Blue" and "M" give "BlueM"). The INVISIBLE here is replaced by the mode block
			// further down.
			if (!TextUtils.isEmpty(t.ItemName)
					&& !TextUtils.isEmpty(t.StandardName)) {
				tv_commodity_attr.setText(t.ItemName + t.StandardName);
				tv_commodity_attr1.setText(t.ItemName + t.StandardName);
			} else {
				tv_commodity_attr.setVisibility(View.INVISIBLE);
				tv_commodity_attr1.setVisibility(View.INVISIBLE);
			}
			tv_commodity_price.setText(t.Price);
			// For a count of 2 the display label reads " X2" and the edit counter reads "2".
			tv_commodity_num.setText(" X" + t.getCount());
			tv_commodity_show_num.setText(t.getCount() + "");
			// Tapping the container flips isChoosed, swaps the image to match, then tells the
			// host; the flip happens before checkGroup so the bean already holds the new state.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t.isChoosed = !t.isChoosed;
                    if (t.isChoosed) {
                        iv_choose
                                .setImageResource(R.drawable.get_call_language_selected);
                    } else {
                        iv_choose
                                .setImageResource(R.drawable.get_call_language_normal);
                    }
					checkInterface.checkGroup(position,
							t.isChoosed);
				}
			});
			iv_goods_style_jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The plus passes the bean's selection at tap time, because there is no
					// checkbox to read.
					boolean isChecked = t.isChoosed;
					updateGoodsCount(true, position, tv_commodity_show_num,
							isChecked, iv_goods_style_jia, iv_goods_style_jian);

				}
			});
			iv_goods_style_jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus is ignored when Count is 1 or less, so the quantity cannot drop below
					// 1 from this row; a non-numeric Count makes parseInt throw
					// NumberFormatException.
					if (Integer.parseInt(t.Count) > 1) {
						updateGoodsCount(false, position, tv_commodity_show_num,
								t.isChoosed, iv_goods_style_jia, iv_goods_style_jian);
					}
				}
			});
			// Each branch sets rl_edit, the quantity label and both spec labels, so no recycled
			// row keeps visibility from an earlier mode.
			if (isShow) {
				rl_edit.setVisibility(View.GONE);
				tv_commodity_num.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(t.ItemName)
						&& !TextUtils.isEmpty(t.StandardName)) {
					tv_commodity_attr.setVisibility(View.VISIBLE);
					tv_commodity_attr1.setVisibility(View.GONE);
				} else {
					tv_commodity_attr.setVisibility(View.GONE);
					tv_commodity_attr1.setVisibility(View.GONE);
				}

			} else {
				rl_edit.setVisibility(View.VISIBLE);
				tv_commodity_num.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(t.ItemName)
						&& !TextUtils.isEmpty(t.StandardName)) {
					tv_commodity_attr.setVisibility(View.GONE);
					tv_commodity_attr1.setVisibility(View.VISIBLE);
				} else {
					tv_commodity_attr.setVisibility(View.GONE);
					tv_commodity_attr1.setVisibility(View.GONE);
				}

			}
			// The spec label is shown only in edit mode; a tap opens the standard dialog starting
			// from the entry's current goods, item and standard ids.
			tv_commodity_attr1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodStandardDialog dialog = new GoodStandardDialog(
							mContext);
					dialog.setOnGoodStandardListener(new GoodStandardDialog.OnGoodStandardListener() {
						@Override
						public void getGoodStandard(int type, final int count,
								final GoodsDetails.Item goodStandardColor,
								final GoodsDetails.Item.Standard goodStandardSize) {
							// The request carries the cart id, the user, the goods, the chosen
							// item and standard ids, the chosen sale price and the count the
							// dialog returned.
							Map<String, String> params = API.getParams("CartId",
									t.Id);
							params.put("UserId", API.getUserId());
							params.put("GoodId", t.GoodId);
							params.put("ItemId", goodStandardColor.ItemId);
							params.put("StandardId", goodStandardSize.Id);
							params.put("Price", goodStandardSize.SalePrice);
							params.put("Count", count + "");
							ZmVolleyUtils
									.request(new ZmStringRequest(
											"https://shop.example/apiService.asmx/ModifyShoppingCar", params,
											new Response.Listener<String>() {

												@Override
												public void onResponse(
														String response) {
													AtyUtils.i("修改购物车商品规格",
															response);
													// The bean changes only when API.filterJson accepts
													// the reply: SalePrice goes into Price and the
													// standard's Price into OldPrice, and setList
													// rebinds before modifyGoodStandard is called.
													if (API.filterJson(response)) {
														t.ItemId = goodStandardColor.ItemId;
														t.StandardId = goodStandardSize.Id;
														t.Price = goodStandardSize.SalePrice;
														t.OldPrice = goodStandardSize.Price;
														t.Count = count + "";
														t.ItemName = goodStandardColor.ItemName;
														t.StandardName = goodStandardSize.StandardName;
														setList(itemList);
														modifyCountInterface
																.modifyGoodStandard();
													}
												}
											}, new Response.ErrorListener() {

												// A failed request is only logged; the entry keeps
												// its previous spec and price.
												@Override
												public void onErrorResponse(
														VolleyError error) {
													AtyUtils.i("修改购物车商品规格",
															error.toString());
												}
											}));
						}
					});
					dialog.showGoodStandardDialog(1, t.GoodId, t.ItemId,
							t.StandardId);
				}
			});
			// A tap on the row outside its own clickable children opens GoodsDetailActivity with
			// GoodId as the "id" extra.
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							GoodsDetailActivity.class).putExtra("id", t.GoodId));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_shopping_cart_layout3;
	}

	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	public void setModifyCountInterface(
			ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}

	/**
	 * 更新购物车中产品的数量
	 * 
	 * @param isPlus
	 *            数量+1还是-1
	 */
	private void updateGoodsCount(final boolean isPlus, final int position,
			final View showCountView, final boolean isChecked,
			final ImageView iv_jia, final ImageView iv_jian) {
		// The bean is fetched by position. Type "1" asks the server to add one unit and "2" to
		// remove one. Disabling both buttons first keeps a second tap from sending another request
		// before this one ends.
		ShoppingCartBean shoppingCartBean = itemList.get(position);
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("UserId", API.getUserId());
		params.put("CarId", shoppingCartBean.Id);
		params.put("Type", isPlus ? "1" : "2");
		iv_jia.setEnabled(false);
		iv_jian.setEnabled(false);
		ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/UpdateGoods", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						AtyUtils.i("修改购物车商品数量", response);
						if (API.filterJson(response)) {

							// The adapter leaves Count and the shown number alone on success; the
							// host's doIncrease or doDecrease has to update them.
							if (isPlus) {
								modifyCountInterface.doIncrease(position,
										showCountView, isChecked);
							} else {
								modifyCountInterface.doDecrease(position,
										showCountView, isChecked);
							}
						} else {
							// A reply the filter rejects is shown as an error message, and the
							// buttons are re-enabled after either outcome.
							API.showErrorMsg(mContext, response);
						}
						iv_jia.setEnabled(true);
						iv_jian.setEnabled(true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("修改购物车商品数量", error.toString());
						// The error path also re-enables both buttons, so the row stays usable
						// after a network failure.
						iv_jia.setEnabled(true);
						iv_jian.setEnabled(true);
					}
				}));
	}

	/**
	 * 复选框接口
	 */
	public interface CheckInterface {
		/**
		 * 组选框状态改变触发的事件
		 * 
		 * @param position
		 *            组元素位置
		 * @param isChecked
		 *            组元素选中与否
		 */
		public void checkGroup(int position, boolean isChecked);
	}

	/**
	 * 改变数量的接口
	 */
	public interface ModifyCountInterface {
		/**
		 * 增加操作
		 * 
		 * @param position
		 *            组元素位置
		 * @param showCountView
		 *            用于展示变化后数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doIncrease(int position, View showCountView,
				boolean isChecked);

		/**
		 * 删减操作
		 * 
		 * @param position
		 *            组元素位置
		 * @param showCountView
		 *            用于展示变化后数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doDecrease(int position, View showCountView,
				boolean isChecked);

		/**
		 * 选中商品规格之后
		 */
		public void modifyGoodStandard();
	}
}
