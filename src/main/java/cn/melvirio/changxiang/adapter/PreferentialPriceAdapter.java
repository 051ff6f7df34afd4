/*
 * Binds discounted goods rows: cover image, name, price, struck-through old price, purchase limit,
 * and an out-of-stock overlay shown when isHaseStock() is false. The buy button passes the goods
 * to the listener registered through setOnGoodsLimitShoppingListener. Tapping anywhere else on the
 * row opens GoodsDetailActivity with type 1, the goods Id and the adapter's Stock1 value.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

/** 惠选商品列表 */
public class PreferentialPriceAdapter extends ZmAdapter<GoodsDetails> {

	// 1.定义接口
	public interface OnGoodsLimitShoppingListener{
		/**
		 * Called with the bound goods item when its buy button is tapped.
		 */
		void setOnGoodsLimitShopping(GoodsDetails g);
	}
	// 2.声明接口
	private OnGoodsLimitShoppingListener shoppinglistener;
	// 3.设置监听
	public void setOnGoodsLimitShoppingListener(OnGoodsLimitShoppingListener shoppinglistener) {
		// Holds one listener; a later call replaces the earlier one, and while none is set, buy
		// taps do nothing.
		this.shoppinglistener = shoppinglistener;
	}
	
	public PreferentialPriceAdapter(Context mContext, List<GoodsDetails> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<GoodsDetails> itemList) {
		super.setList(itemList);
		this.notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_preferential_price_goods;
	}

	/**
	 * Shared by every row rather than stored per item; whatever it holds at tap time goes into the
	 * detail intent.
	 */
	private String Stock1;

	@Override
	public void init(ZmHolder zmHolder, final GoodsDetails t, final int position) {
		EaseImageView1_1 iv_goods = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods);
		EaseImageView1_1 iv_goods_over = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods_over);
		iv_goods_over.setShapeType(1);
		TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_over_price = (TextView) zmHolder.getView(R.id.tv_goods_over_price);
		TextView tv_goods_limit_number = (TextView) zmHolder.getView(R.id.tv_goods_limit_number);
		TextView tv_shopping = (TextView) zmHolder.getView(R.id.tv_shopping);
		// setFlags sets the whole flag set to strike-through alone; it runs on every bind so each
		// row's old price is struck through.
		tv_goods_over_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		if (t != null) {
			// 图片
			if (t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/"+t.ConverPic, iv_goods, R.drawable.default_img);
			}
			tv_goods_name.setText(t.GoodsName);
			tv_goods_price.setText("￥"+t.Price);
			tv_goods_over_price.setText("￥"+t.OldPrice);
			tv_goods_limit_number.setText("限购"+t.LimitNumber);			
			tv_shopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it can be registered after rows are
					// bound.
					if (shoppinglistener!=null) {						
						shoppinglistener.setOnGoodsLimitShopping(t);
					}
				}
			});
			//有无货
			iv_goods_over.setVisibility(t.isHaseStock() ? View.GONE : View.VISIBLE);
			// 点击Item
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole row view is the tap target, and its listener is replaced on each
					// bind, so a reused view opens the goods it now shows.
					mContext.startActivity(new Intent(mContext,GoodsDetailActivity.class).putExtra("type", 1).putExtra("id", t.Id)
							.putExtra("Stock1", Stock1));
				}
			});
		}
	}
}
