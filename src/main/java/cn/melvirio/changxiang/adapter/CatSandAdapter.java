/*
 * Binds goods priced in 猫砂 to grid rows: cover image, name, price with the 猫砂 suffix, and an
 * out-of-stock overlay. While binding a row it sets the Stock3 field from the goods' stock. It
 * then copies the field into the click handler, which opens GoodsDetailActivity with type 3, the
 * goods Id and that flag.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.CatSand;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

public class CatSandAdapter extends ZmAdapter<CatSand> {

	public CatSandAdapter(Context mContext, List<CatSand> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<CatSand> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final CatSand t, int position) {
		EaseImageView1_1 iv_cat_sand = (EaseImageView1_1) zmHolder
				.getView(R.id.iv_cat_sand);
		EaseImageView1_1 iv_goods_over = (EaseImageView1_1) zmHolder
				.getView(R.id.iv_goods_over);
		iv_goods_over.setShapeType(1);
		TextView tv_cat_sand_name = (TextView) zmHolder
				.getView(R.id.tv_cat_sand_name);
		TextView tv_cat_sand_number = (TextView) zmHolder
				.getView(R.id.tv_cat_sand_number);

		if (t != null) {
			// Cleared for each row so a flag from the goods bound before doesn't carry over.
			Stock3 = null;

			// A name starting with "http" is used as a full URL, which covers https too; any other
			// name is treated as a file under the image upload folder.
			if (t.ConverPic.startsWith("http")
					|| t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_cat_sand,
						R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage(
						"https://shop.example/upload/images/"
								+ t.ConverPic, iv_cat_sand,
						R.drawable.default_img);
			}
			tv_cat_sand_name.setText(t.GoodsName);
			tv_cat_sand_number.setText(t.Price + "猫砂");

			// Stock is checked only when IsCustomized is "0". Other goods never show iv_goods_over.
			iv_goods_over.setVisibility(View.GONE);
			if (TextUtils.equals(t.IsCustomized, "0")) {
				// With specification items, each Standard is checked in turn: any stock of "0"
				// sets Stock3 to "3", while the overlay follows the last Standard checked. Without
				// items, the goods' own Stock decides both.
				if (t.Item != null && t.Item.size() > 0) {
					for (int i = 0; i < t.Item.size(); i++) {
						List<CatSand.Item.Standard> standard = t.Item.get(i).Standard;
						for (int j = 0; j < standard.size(); j++) {
							if (TextUtils.equals(standard.get(j).Stock, "0")) {
								Stock3 = "3";
								iv_goods_over.setVisibility(View.VISIBLE);
							} else {
								iv_goods_over.setVisibility(View.GONE);
							}
						}
					}
				} else {
					if (TextUtils.equals(t.Stock, "0")) {
						Stock3 = "3";
						iv_goods_over.setVisibility(View.VISIBLE);
					} else {
						iv_goods_over.setVisibility(View.GONE);
					}
				}
			}

			// Each row keeps its own copy, so a tap sends this goods' flag, not the last bound row's.
			final String stock3 = Stock3;
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							GoodsDetailActivity.class).putExtra("type", 3)
							.putExtra("id", t.Id).putExtra("Stock3", stock3));
				}
			});
		}
	}

	/**
	 * Set to "3" while binding an item that is out of stock; null for any other item.
	 */
	private String Stock3;

	@Override
	public int setLayout() {
		return R.layout.item_cat_sand;
	}
}
