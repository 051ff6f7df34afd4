/*
 * Shows goods in a list with a picture, the current price, the old price struck through, and a
 * sold-out overlay. The overlay is visible only when isHaseStock() returns false. Tapping an item
 * opens GoodsDetailActivity with type 1, the goods Id and the adapter's Stock1 value.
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

public class GoodsList1Adapter extends ZmAdapter<GoodsDetails> {

	public GoodsList1Adapter(Context mContext, List<GoodsDetails> itemList) {
		super(mContext, itemList);
	}
	
	/**
	 * Calls notifyDataSetChanged so a replaced list is redrawn.
	 */
	@Override
	public void setList(List<GoodsDetails> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	@Override
	public void init(ZmHolder zmHolder, final GoodsDetails t, final int position) {
		EaseImageView1_1 iv_goods = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods);
		EaseImageView1_1 iv_goods_over = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods_over);
		iv_goods_over.setShapeType(1);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_over_price = (TextView) zmHolder.getView(R.id.tv_goods_over_price);
		// Paint setup happens on every bind, before the null check, so recycled rows always draw
		// the old price struck through.
		tv_goods_over_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (t!= null) {
			// A ConverPic without an "http" prefix is a file name appended to a fixed image base
			// URL.
			if (t.ConverPic.startsWith("http")||t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.ConverPic, iv_goods, R.drawable.default_img);
			}
			// Both prices get a full-width yen sign, so "9.9" shows as "￥9.9".
			tv_goods_price.setText("￥" + t.Price);
			tv_goods_over_price.setText("￥" + t.OldPrice);
			iv_goods_over.setVisibility(t.isHaseStock() ? View.GONE : View.VISIBLE);
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the type 1 extra, unlike the saved-goods list, which passes the
					// item's own KnowType.
					mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
					.putExtra("type", 1)
					.putExtra("id", t.Id)
					.putExtra("Stock1", Stock1));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_list1;
	}
	
	/**
	 * Read only when building the detail Intent, where it travels as the "Stock1" extra.
	 */
	private String Stock1;

}
