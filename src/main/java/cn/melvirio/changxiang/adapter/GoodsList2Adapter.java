/*
 * Binds each GoodsDetails to a product row showing the cover, the name, the OldPrice after a yuan
 * sign, and an overlay for items without stock. A cover path that does not start with "http" is
 * treated as relative and joined to the upload images base URL. Tapping a row opens
 * GoodsDetailActivity with a type code mapped from IsSpecial, the item Id and the Stock2 field.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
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

public class GoodsList2Adapter extends ZmAdapter<GoodsDetails> {
	private String Stock2;
	

	public GoodsList2Adapter(Context mContext, List<GoodsDetails> itemList) {
		super(mContext, itemList);
	}

	/**
	 * Replacing the list also calls notifyDataSetChanged, so the attached view redraws at once.
	 */
	@Override
	public void setList(List<GoodsDetails> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_list2;
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsDetails t, int position) {
		final EaseImageView1_1 iv_goods = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods);
		EaseImageView1_1 iv_goods_over = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods_over);
		iv_goods_over.setShapeType(1);
		TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		if (t != null) {
			if (t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.ConverPic, iv_goods, R.drawable.default_img);
			}
			tv_goods_name.setText(t.GoodsName);
			tv_goods_price.setText("￥" + t.OldPrice);
			// When isHaseStock() is true the overlay is GONE; when it is false the overlay shows
			// over the cover.
			iv_goods_over.setVisibility(t.isHaseStock()?View.GONE:View.VISIBLE);
			
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				// type is a field of this listener, so it starts at 0 and keeps the last value
				// set. When IsSpecial is not "1", "2" or "3", the previous type is sent, which is
				// 0 on a first tap.
				int type;
				
				@Override
				public void onClick(View v) {
					switch (t.IsSpecial) {
					case "1":
						 type=1;
						break;
					case "2":
						type=2;
						break;
					case "3":
						 type=3;
						break;
					}
					mContext.startActivity(new Intent(mContext,GoodsDetailActivity.class)
					.putExtra("type", type)
					.putExtra("id", t.Id)
					.putExtra("Stock2", Stock2));
				}
			});
		}
	}
}
