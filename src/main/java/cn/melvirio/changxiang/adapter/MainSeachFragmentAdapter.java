/*
 * Binds search-result goods to rows showing a cover image, name and price. Tapping a row opens
 * GoodsDetailActivity, passing the item's IsSpecial code as the type extra and its Id as the id
 * extra.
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

/**
 * 搜索结果商品列表的adapter
 */
public class MainSeachFragmentAdapter extends ZmAdapter<GoodsDetails> {

	public MainSeachFragmentAdapter(Context mContext, List<GoodsDetails> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsDetails t, int position) {
		EaseImageView1_1 iv_goods=zmHolder.getView(R.id.iv_goods);
		TextView tv_goods_name=zmHolder.getView(R.id.tv_goods_name);
		TextView tv_goods_price=zmHolder.getView(R.id.tv_goods_price);
		if(t!=null){
			// Covers starting with http load as full addresses; other values are appended as file
			// names to the server's upload images path.
			if(t.ConverPic.startsWith("http")||t.ConverPic.startsWith("https")){
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods,R.drawable.default_img);
			}else{
				ZmApplication.imageLoader.loadImage("https://app-server.example/upload/images/"
						+ t.ConverPic, iv_goods,R.drawable.default_img);
			}
			tv_goods_name.setText(t.GoodsName);
			tv_goods_price.setText(t.Price);
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				// Set from IsSpecial on each tap: "1", "2" and "3" map to 1, 2 and 3. Any other
				// code leaves the field at its previous value, which is 0 before the first
				// matching tap.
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
					mContext.startActivity(new Intent(mContext,GoodsDetailActivity.class).putExtra("type", type).putExtra("id", t.Id));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_main_list_search;
	}

}
