/*
 * Binds category goods to list rows with cover image, name, price and sales count; tapping a row
 * opens GoodsDetailActivity with that goods' Id only.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.CatagoryGoodsList;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

public class CategoryGoodsAdapter extends ZmAdapter<CatagoryGoodsList> {

	public CategoryGoodsAdapter(Context mContext,
			List<CatagoryGoodsList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<CatagoryGoodsList> itemList) {
		// Only delegates to the base class; no notifyDataSetChanged call is made here.
		super.setList(itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final CatagoryGoodsList t, int position) {

		EaseImageView1_1 iv_goods_pic = (EaseImageView1_1) zmHolder
				.getView(R.id.iv_goods_pic);
		TextView tv_goods_name = (TextView) zmHolder
				.getView(R.id.tv_goods_name);
		TextView tv_goods_price = (TextView) zmHolder
				.getView(R.id.tv_goods_price);
		TextView tv_sales_volume = (TextView) zmHolder
				.getView(R.id.tv_sales_volume);
		

		if (t != null) {

			// Covers starting with "http" (https included) load as given; any other name gets the
			// image upload folder as a prefix, with default_img passed along.
			if (t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods_pic, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.ConverPic, iv_goods_pic, R.drawable.default_img);
			}
			
			tv_goods_name.setText(t.GoodsName);
			// The price shown is OldPrice.
			tv_goods_price.setText(t.OldPrice);
			// The sales line reads as 销量 followed by the count, so a SalesVolume of "12" gives
			// 销量12.
			tv_sales_volume.setText("销量" + t.SalesVolume);

			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No type extra is sent, unlike the 猫砂 goods adapter.
					mContext.startActivity(new Intent(mContext,
							GoodsDetailActivity.class).putExtra("id", t.Id));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_categorys;
	}
}
