/*
 * Shows a bottom dialog where the user picks one goods Item, one of that Item's Standards and a
 * quantity, then presses one of four action buttons, each reported to OnGoodStandardListener as a
 * type code. showGoodStandardDialog either fetches GoodsDetails over Volley by goods Id or takes
 * one directly. It then sets which buttons show for the type and, when the goods Id changes,
 * rebuilds the image, prices and both tag lists with a preselected Item and Standard. Selection is
 * shared in two ways: the isSelected flags on the data objects, and the goodStandardColor and
 * goodStandardSize fields. The tag adapters' click handlers write that state and onClick reads it.
 * All view fields are assigned in initDialog, which the other methods rely on.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.flowlayout.FlowLayout;
import zm.zmstudio.zmframework.widget.flowlayout.TagAdapter;
import zm.zmstudio.zmframework.widget.flowlayout.TagFlowLayout;
import zm.zmstudio.zmframework.widget.image.SuperImageView;

public class GoodStandardDialog extends BaseDialog {

	private TextView tv_goods_style_price_old, tv_goods_style_price, tv_goods_style_count;
	private ImageView iv_goods_style_close, iv_goods_style_jia, iv_goods_style_jian;
	private SuperImageView iv_goods_style_image;
	private LinearLayout ll_num;
	private TextView tv_goods_style_car, tv_goods_style_confirm;
	private TextView tv_goods_style_buy;
	private TextView tv_goods_style_exchange;
	/**
	 * The first layout lists the goods' Items and the second lists the Standards of the selected
	 * Item.
	 */
	private TagFlowLayout mTagFlowLayout, mTagFlowLayout1;

	/**
	 * Goods currently shown; its Id decides whether a later show call rebuilds the content or
	 * keeps it.
	 */
	private GoodsDetails dataBean;
	private OnGoodStandardListener listener;
	/**
	 * Quantity passed to the listener; the minus button keeps it at 1 or more.
	 */
	private int count = 1;

	public GoodStandardDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_standard, null);
		tv_goods_style_price_old = (TextView) view.findViewById(R.id.tv_goods_style_price_old);
		tv_goods_style_price = (TextView) view.findViewById(R.id.tv_goods_style_price);
		tv_goods_style_count = (TextView) view.findViewById(R.id.tv_goods_style_count);
		iv_goods_style_close = (ImageView) view.findViewById(R.id.iv_goods_style_close);
		iv_goods_style_close.setOnClickListener(this);
		iv_goods_style_image = (SuperImageView) view.findViewById(R.id.iv_goods_style_image);
		iv_goods_style_image.setShapeType(2);
		iv_goods_style_image.setRadius(10);
		
		ll_num = (LinearLayout)view.findViewById(R.id.ll_num);
		
		mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.mTagFlowLayout);
		mTagFlowLayout1 = (TagFlowLayout) view.findViewById(R.id.mTagFlowLayout1);
		// At most one tag per list; the adapters' click handlers also clear the other flags
		// themselves.
		mTagFlowLayout.setMaxSelectCount(1);
		mTagFlowLayout1.setMaxSelectCount(1);
		iv_goods_style_jian = (ImageView)view.findViewById(R.id.iv_goods_style_jian);
		iv_goods_style_jian.setOnClickListener(this);
		iv_goods_style_jia = (ImageView)view.findViewById(R.id.iv_goods_style_jia);
		iv_goods_style_jia.setOnClickListener(this);
		tv_goods_style_car = (TextView) view.findViewById(R.id.tv_goods_style_car);
		tv_goods_style_car.setOnClickListener(this);
		tv_goods_style_buy = (TextView)view.findViewById(R.id.tv_goods_style_buy);
		tv_goods_style_buy.setOnClickListener(this);
		tv_goods_style_confirm = (TextView) view.findViewById(R.id.tv_goods_style_confirm);
		tv_goods_style_confirm.setOnClickListener(this);
		tv_goods_style_exchange = (TextView)view.findViewById(R.id.tv_goods_style_exchange);
		tv_goods_style_exchange.setOnClickListener(this);
		
		
		// Quantity restarts at 1 whenever the view is built, but the count text is not rewritten
		// here.
		count = 1;
		// Full width, wrapped height, pinned to the bottom with the system input-method slide
		// animation.
		return initMatchWrapDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goods_style_close:
			dismissDialog();
			break;
			
		case R.id.iv_goods_style_jian:
			// Example: 2 becomes 1, and a tap at 1 does nothing.
			if (count > 1) {
				count--;
				tv_goods_style_count.setText(count + "");
			}
			break;
			
		case R.id.iv_goods_style_jia:
			// No upper bound on the quantity in this dialog.
			count++;
			tv_goods_style_count.setText(count + "");
			break;

		case R.id.tv_goods_style_car:
			// Cart, confirm, buy and exchange share this flow and differ only in the type code: 0,
			// 2, 1 and 3 in case order. With an Item and a Standard both selected, non-customized
			// goods (IsCustomized "0") are reported only when the Standard's Stock is not "0";
			// otherwise a stock-shortage toast shows. Either way the dialog is then dismissed.
			// Example: Stock "0" gives a toast, no callback, and the dialog closes.
			if(goodStandardColor != null && goodStandardSize != null){
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(!TextUtils.equals(goodStandardSize.Stock, "0")){
							listener.getGoodStandard(0, count, goodStandardColor, goodStandardSize);
						}else if (TextUtils.equals(goodStandardSize.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(0, count, goodStandardColor, goodStandardSize);
					}
				}
				dismissDialog();
			}else {
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(dataBean !=null &&!TextUtils.equals(dataBean.Stock, "0")){
							listener.getGoodStandard(0, count, null, null);
						}else if (dataBean !=null &&TextUtils.equals(dataBean.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(0, count, null, null);
					}
				}
			}
			
			break;
			
		case R.id.tv_goods_style_buy:
			// Same checks as the cart branch, reporting type 2.
			if(goodStandardColor != null && goodStandardSize != null){
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(!TextUtils.equals(goodStandardSize.Stock, "0")){
							listener.getGoodStandard(2, count, goodStandardColor, goodStandardSize);
						}else if (TextUtils.equals(goodStandardSize.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(2, count, goodStandardColor, goodStandardSize);
					}
				}
				dismissDialog();
			}else {
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(dataBean !=null &&!TextUtils.equals(dataBean.Stock, "0")){
							listener.getGoodStandard(2, count, null, null);
						}else if (dataBean !=null &&TextUtils.equals(dataBean.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(2, count, null, null);
					}
				}
			}
			
			break;
			
		case R.id.tv_goods_style_confirm:
			// Same checks as the cart branch, reporting type 1.
			if(goodStandardColor != null && goodStandardSize != null){
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(!TextUtils.equals(goodStandardSize.Stock, "0")){
							listener.getGoodStandard(1, count, goodStandardColor, goodStandardSize);
						}else if (TextUtils.equals(goodStandardSize.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(1, count, goodStandardColor, goodStandardSize);
					}
				}
				dismissDialog();
			}else {
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(dataBean !=null &&!TextUtils.equals(dataBean.Stock, "0")){
							listener.getGoodStandard(1, count, null, null);
						}else if (dataBean !=null &&TextUtils.equals(dataBean.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(1, count, null, null);
					}
				}
			}
			
			break;
			
		case R.id.tv_goods_style_exchange:
			// Same checks as the cart branch, reporting type 3.
			if(goodStandardColor != null && goodStandardSize != null){
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(!TextUtils.equals(goodStandardSize.Stock, "0")){
							listener.getGoodStandard(3, count, goodStandardColor, goodStandardSize);
						}else if (TextUtils.equals(goodStandardSize.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(3, count, goodStandardColor, goodStandardSize);
					}
				}
				dismissDialog();
			}else {
				if (listener != null) {
					if(TextUtils.equals(dataBean.IsCustomized, "0")){
						if(dataBean !=null &&!TextUtils.equals(dataBean.Stock, "0")){
							listener.getGoodStandard(3, count, null, null);
						}else if (dataBean !=null &&TextUtils.equals(dataBean.Stock, "0")) {
							AtyUtils.showShort(context, "此商品库存不足", false);
						}
					}else {
						listener.getGoodStandard(3, count, null, null);
					}
				}
			}
			break;
		}
	}

	/**
	 * type is the pressed button's code from 0 to 3; item and standard are either both set or both
	 * null.
	 */
	public interface OnGoodStandardListener {
		void getGoodStandard(int type, int count, GoodsDetails.Item item, GoodsDetails.Item.Standard standard);
	}

	/**
	 * Only one listener is held, and each call replaces it; without one, the buttons report
	 * nothing.
	 */
	public void setOnGoodStandardListener(OnGoodStandardListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the goods Id and current user Id, and shows the dialog with the first parsed
	 * GoodsDetails once API.filterJson accepts the reply. On a request error the dialog is not
	 * shown.
	 */
	public void showGoodStandardDialog(final int type, String goodsID, final String ItemId, final String StandardId) {
		Map<String, String> params = API.getParams("GoodsId", goodsID);
		params.put("UserId", API.getUserId());
		AtyUtils.i("商品详情", params.toString());
		ZmStringRequest zsr = new ZmStringRequest("https://shop.example/apiService.asmx/GoodsDetail", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("商品详情", response);
				if (API.filterJson(response)) {
					showGoodStandardDialog(type,API.parseJson(response, GoodsDetails.class).get(0), ItemId, StandardId);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("商品详情", error.toString());
			}
		});
		ZmVolleyUtils.request(zsr);
	}
	
	private int type;
	/**
	 * A null dataBean returns without showing anything.
	 */
	public void showGoodStandardDialog(final int type, GoodsDetails dataBean, String ItemId, String StandardId) {
		if (dataBean != null) {
			this.type = type;
			
			// Defaults: only confirm and the member price are visible and the quantity row is
			// hidden. The switch below adjusts this per type, and unknown types keep these defaults.
			tv_goods_style_car.setVisibility(View.GONE);//加入购物车
			tv_goods_style_buy.setVisibility(View.GONE);//立即购买
			tv_goods_style_confirm.setVisibility(View.VISIBLE);//确定
			tv_goods_style_exchange.setVisibility(View.GONE);
			tv_goods_style_price.setVisibility(View.VISIBLE);
			ll_num.setVisibility(View.GONE);
			
			// Types 0 to 3 reveal cart, confirm, buy and exchange respectively, and each shows the
			// quantity row.
			switch (type) {
			case 0:
				//是加入购物车
				tv_goods_style_car.setVisibility(View.VISIBLE);//加入购物车
				tv_goods_style_confirm.setVisibility(View.GONE);//确定
				ll_num.setVisibility(View.VISIBLE);
				break;

			case 1:
				//确定按钮显示，不显示加入购物车
				tv_goods_style_car.setVisibility(View.GONE);
				tv_goods_style_buy.setVisibility(View.GONE);
				tv_goods_style_confirm.setVisibility(View.VISIBLE);//确定
				ll_num.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				tv_goods_style_confirm.setVisibility(View.GONE);//确定
				tv_goods_style_car.setVisibility(View.GONE);
				ll_num.setVisibility(View.VISIBLE);
				tv_goods_style_buy.setVisibility(View.VISIBLE);//立即购买
				break;
			
			case 3:
				tv_goods_style_car.setVisibility(View.GONE);
				tv_goods_style_confirm.setVisibility(View.GONE);//确定
				ll_num.setVisibility(View.VISIBLE);
				tv_goods_style_exchange.setVisibility(View.VISIBLE);//兑换按钮
				// INVISIBLE keeps the member-price line's space in the layout.
				tv_goods_style_price.setVisibility(View.INVISIBLE);
				break;
			
			default:
				break;
			}
			
			// Image, prices and tags are rebuilt only for a different goods Id, starting from no
			// selection and empty tag lists. For the same goods, the previous selection flags and
			// adapters stay as they were.
			if (this.dataBean == null || !TextUtils.equals(this.dataBean.Id, dataBean.Id)) {
				
				this.dataBean = dataBean;
				this.goodStandardColor = null;
				this.goodStandardSize = null;
				mTagFlowLayout.setAdapter(new GoodItemTagAdapter(context, new ArrayList<GoodsDetails.Item>()));
				mTagFlowLayout1.setAdapter(new GoodStandardTagAdapter(context, new ArrayList<GoodsDetails.Item.Standard>()));
				// A value beginning with "http" is loaded as is; any other is treated as a file
				// name under the upload images path.
				if (dataBean.ConverPic.startsWith("http")||dataBean.ConverPic.startsWith("https")) {
					ZmApplication.imageLoader.loadImage(dataBean.ConverPic,
							iv_goods_style_image, R.drawable.shape_solid_white_5dp);
				} else {
					ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + dataBean.ConverPic,
							iv_goods_style_image, R.drawable.shape_solid_white_5dp);
				}
				
				// Type 3 puts Price in the old-price slot; other types show OldPrice there.
				if(type ==3){
					tv_goods_style_price_old.setText("¥ " + dataBean.Price);
				}else {
					tv_goods_style_price_old.setText("¥ " + dataBean.OldPrice);
				}
				tv_goods_style_price.setText("会员价¥ " + dataBean.Price);
				
				if (dataBean.Item != null && dataBean.Item.size() > 0) {
					GoodsDetails.Item currentItem = null;
					// An empty ItemId selects the first Item. Otherwise, the last Item with a
					// matching ItemId wins, and no match leaves both tag lists empty.
					if (TextUtils.isEmpty(ItemId)) {
						currentItem = dataBean.Item.get(0);
					} else {
						for (int i = 0; i < dataBean.Item.size(); i++) {
							GoodsDetails.Item Item = dataBean.Item.get(i);
							if (TextUtils.equals(Item.ItemId, ItemId)) {
								currentItem = Item;
							}
						}
					}
					// Example: an empty ItemId and Items [A with Standards s1, s2; B] select A and
					// s1.
					if (currentItem != null) {
						currentItem.isSelected = true;
						this.goodStandardColor = currentItem;
						if (currentItem.Standard != null && currentItem.Standard.size() > 0) {
							GoodsDetails.Item.Standard currentStandard = null;
							// Standard choice follows the Item rule: an empty StandardId picks the
							// first, otherwise the last Id match.
							if (TextUtils.isEmpty(StandardId)) {
								currentStandard = currentItem.Standard.get(0);
							} else {
								for (int i = 0; i < currentItem.Standard.size(); i++) {
									GoodsDetails.Item.Standard Standard = currentItem.Standard.get(i);
									if (TextUtils.equals(Standard.Id, StandardId)) {
										currentStandard = Standard;
									}
								}
							}
							if (currentStandard != null) {
								currentStandard.isSelected = true;
								this.goodStandardSize = currentStandard;
								// The Standard list shows this Item's entries only when a
								// Standard was selected.
								mTagFlowLayout1.setAdapter(new GoodStandardTagAdapter(context, currentItem.Standard));
							}
						}
						// The Item list is filled only when some Item was selected.
						mTagFlowLayout.setAdapter(new GoodItemTagAdapter(context, dataBean.Item));
					}
				}
			}
			// The dialog is shown on every non-null call, even when the content was kept.
			showDialog();
		}
	}

	/**
	 * Selected tags get white text on the theme background and others get hint-coloured text; a
	 * null view is ignored.
	 */
	public void setGoodsSelected(TextView tv, boolean isSelected) {
		if (tv != null) {
			tv.setTextColor(ContextCompat.getColor(context,
					isSelected ? R.color.colorWhite : R.color.colorTextHint));
			tv.setBackgroundResource(
					isSelected ? R.drawable.shape_solid_theme_5dp : R.drawable.shape_solid_bg_5dp);
		}
	}
	
	/**
	 * Selected Item and selected Standard, each null when nothing is chosen; onClick passes them
	 * to the listener.
	 */
	private GoodsDetails.Item goodStandardColor;
	private GoodsDetails.Item.Standard goodStandardSize;
	private GoodsDetails goodsDetails;

	/**
	 * Renders Items as tags. Tapping an unselected tag makes it the only selected Item and swaps
	 * the Standard list.
	 */
	public class GoodItemTagAdapter extends TagAdapter<GoodsDetails.Item> {

		public GoodItemTagAdapter(Context context, List<GoodsDetails.Item> datas) {
			super(context, datas);
		}

		public GoodItemTagAdapter(Context context, GoodsDetails.Item[] datas) {
			super(context, datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, final GoodsDetails.Item t) {
			TextView tv = (TextView) mInflater.inflate(R.layout.item_dialog_goods_style_tag, parent, false);
			tv.setText(t.ItemName);
			setGoodsSelected(tv, t.isSelected);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tag that is already selected changes nothing.
					if (!t.isSelected) {
						for (int i = 0; i < mTagDatas.size(); i++) {
							GoodsDetails.Item Item = mTagDatas.get(i);
							Item.isSelected = false;
						}
						t.isSelected = true;
						goodStandardColor =t;

						// Re-renders the tags so their colours follow the updated flags.
						notifyDataChanged();

						// An earlier selected Standard of this Item is kept, so the previous pick
						// comes back. Example: choose s2 under A, tap B, tap A again, and s2 is
						// selected. With no flag set, the first Standard is used.
						if (t.Standard != null && t.Standard.size() > 0) {
							GoodsDetails.Item.Standard currentStandard = null;
							for (int i = 0; i < t.Standard.size(); i++) {
								GoodsDetails.Item.Standard Standard = t.Standard.get(i);
								if (Standard.isSelected) {
									currentStandard = Standard;
									break;
								}
							}
							if (currentStandard == null) {
								currentStandard = t.Standard.get(0);
							}
							currentStandard.isSelected = true;
							goodStandardSize = currentStandard;
							mTagFlowLayout1.setAdapter(new GoodStandardTagAdapter(context, t.Standard));

						} else {
							// An Item without Standards clears the Standard, so the action buttons
							// take the no-selection path.
							goodStandardSize = null;
							List<GoodsDetails.Item.Standard> Standards = new ArrayList<>();
							mTagFlowLayout1.setAdapter(new GoodStandardTagAdapter(context, Standards));
						}
					}
				}
			});
			return tv;
		}
	}

	/**
	 * Renders Standards as tags; the selected one also drives the prices and image.
	 */
	public class GoodStandardTagAdapter extends TagAdapter<GoodsDetails.Item.Standard> {

		public GoodStandardTagAdapter(Context context, List<GoodsDetails.Item.Standard> datas) {
			super(context, datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, final GoodsDetails.Item.Standard t) {
			TextView tv = (TextView) mInflater.inflate(R.layout.item_dialog_goods_style_tag, parent, false);
			tv.setText(t.StandardName);
			setGoodsSelected(tv, t.isSelected);
			// Runs on every render of the selected tag, so selecting a Standard replaces the
			// goods-level prices with Price and SalePrice, and the image with StandardPic.
			if (t.isSelected) {
				
					tv_goods_style_price_old.setText("¥ " + t.Price);
				
				tv_goods_style_price.setText("会员价¥ " + t.SalePrice);
				// Same URL rule as the goods cover image.
				if (t.StandardPic.startsWith("http")||t.StandardPic.startsWith("https")) {
					ZmApplication.imageLoader.loadImage(t.StandardPic,
							GoodStandardDialog.this.iv_goods_style_image, R.drawable.shape_solid_white_5dp);
				} else {
					ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.StandardPic,
							GoodStandardDialog.this.iv_goods_style_image, R.drawable.shape_solid_white_5dp);
				}
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!t.isSelected) {
						for (int i = 0; i < mTagDatas.size(); i++) {
							GoodsDetails.Item.Standard Standard = mTagDatas.get(i);
							Standard.isSelected = false;
						}
						t.isSelected = true;
						goodStandardSize = t;
						// Re-rendering runs getView again, so the new selection's prices and image
						// appear.
						notifyDataChanged();
					}
				}
			});
			return tv;
		}
	}

}
