/*
 * Fills a grid of goods categories, each with a name and a cover picture. Tapping a cell records
 * the chosen index in the static SecondFragment.indexCategory and checks the second main tab on
 * MainActivity. The adapter therefore only works when mContext is a MainActivity, and it passes
 * the choice to the category screen through shared static state rather than an Intent.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.GoodsCategory;
import cn.melvirio.changxiang.ui.second.SecondFragment;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

public class GoodsCatagoryAdapter extends ZmAdapter<GoodsCategory> {

	public GoodsCatagoryAdapter(Context mContext, List<GoodsCategory> itemList) {
		super(mContext, itemList);
	}
	
	/**
	 * Calls notifyDataSetChanged so a new category list is drawn at once.
	 */
	@Override
	public void setList(List<GoodsCategory> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	
	@Override
	public void init(ZmHolder zmHolder, final GoodsCategory t, final int position) {
		EaseImageView1_1 iv_category_grid_item = (EaseImageView1_1) zmHolder.getView(R.id.iv_category_grid_item);
		TextView tv_name = (TextView) zmHolder.getView(R.id.tv_name);
		LinearLayout view = (LinearLayout) zmHolder.getView(R.id.ll);
		if (t != null) {
			tv_name.setText(t.Name);
			// A picture value without an "http" prefix is a file name under a fixed image base
			// URL, and the category placeholder shows while it loads.
			if (t.ConverPic.startsWith("http")||t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_category_grid_item, R.drawable.all_category_pic);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/"+t.ConverPic, iv_category_grid_item, R.drawable.all_category_pic);
			}
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores the grid position as the category index, except that a cell named
					// "全部" always maps to index 0. For example, tapping "全部" at position 7 stores
					// 0. The index is written before the tab is checked, so it is already set when
					// the tab changes.
					SecondFragment.indexCategory=position;
					if (TextUtils.equals(t.Name, "全部")) {
						SecondFragment.indexCategory=0;
					}
					((MainActivity)mContext).btn_main_tab2.setChecked(true);
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_category;
	}

}
