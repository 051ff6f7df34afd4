/*
 * Binds the goods of an order to rows showing a cover picture, name, price, quantity and chosen
 * attributes; setList swaps the data and refreshes.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.OrderGoods;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

public class OrderGoodsAdapter extends ZmAdapter<OrderGoods> {

	public OrderGoodsAdapter(Context mContext, List<OrderGoods> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<OrderGoods> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, OrderGoods t, int position) {
		EaseImageView1_1 iv_show_pic=zmHolder.getView(R.id.iv_show_pic);
		// Shape type 2 and a non-clickable image are applied on every bind, for any item.
		iv_show_pic.setShapeType(2);
		iv_show_pic.setClickable(false);
		TextView tv_commodity_name=zmHolder.getView(R.id.tv_commodity_name);
		TextView tv_commodity_attr=zmHolder.getView(R.id.tv_commodity_attr);
		TextView tv_commodity_num=zmHolder.getView(R.id.tv_commodity_num);
		TextView tv_commodity_price=zmHolder.getView(R.id.tv_commodity_price);
		if(t!=null){
			// Covers starting with http load as full addresses; other values are appended as file
			// names to the server's upload images path.
			if(t.ConverPic.startsWith("http")||t.ConverPic.startsWith("https")){
				ZmApplication.imageLoader.loadImage(t.ConverPic,iv_show_pic,R.drawable.default_img);
			}else{
				ZmApplication.imageLoader.loadImage("https://app-server.example/upload/images/"
						+ t.ConverPic, iv_show_pic,R.drawable.default_img);
			}
			tv_commodity_name.setText(t.GoodsName);
			tv_commodity_price.setText("¥ "+t.SalePrice);
			tv_commodity_price.setText("¥ "+t.Price);
			// The quantity gets an x prefix, so a GoodsCount of 3 reads x3.
			tv_commodity_num.setText("x"+t.GoodsCount);
			// The attribute line hides only when both names are empty or null. INVISIBLE keeps its
			// space, so the row height stays the same. With one name present the other is still
			// joined: ItemName red with an empty StandardName gives red，.
			if (TextUtils.isEmpty(t.ItemName) && TextUtils.isEmpty(t.StandardName)) {
				tv_commodity_attr.setVisibility(View.INVISIBLE);
			} else {
				tv_commodity_attr.setVisibility(View.VISIBLE);
				tv_commodity_attr.setText(t.ItemName + "，" + t.StandardName);
			}
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_goods;
	}

	
}
