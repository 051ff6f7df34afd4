/*
 * Builds the rows of a list of saved goods, each showing an image, name and price plus a check
 * icon. Selection state lives in the boolean type flag of each GoodsCollect in itemList, so it
 * survives row recycling and can be read by whoever owns the list. setImageVisible switches every
 * row between a plain layout and a selection layout that reveals the ll1 toggle area. Tapping ll1
 * flips that item's flag and reports the item to the OnSelectedChangeListener, while tapping the
 * rest of the row opens GoodsDetailActivity.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.GoodsCollect;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class CollectGoodsListAdapter extends ZmAdapter<GoodsCollect> {

	public CollectGoodsListAdapter(Context mContext, List<GoodsCollect> itemList) {
		super(mContext, itemList);
	}

	/**
	 * Calls notifyDataSetChanged after the base class takes the list, so every visible row is
	 * rebound.
	 */
	@Override
	public void setList(List<GoodsCollect> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	/**
	 * Selection-mode flag, read on every bind, so changing it only shows after a rebind.
	 */
	private boolean imageVisible;

	/**
	 * Passes the current list back into setList purely to force that rebind, so all rows pick up
	 * the new mode at once.
	 */
	public void setImageVisible(boolean imageVisible) {
		this.imageVisible = imageVisible;
		setList(itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsCollect t, final int position) {
		final ImageView iv_choose = (ImageView) zmHolder.getView(R.id.iv_choose);
		EaseImageView1_1 iv_goods = (EaseImageView1_1) zmHolder.getView(R.id.iv_goods);
		TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		LinearLayout ll = (LinearLayout) zmHolder.getView(R.id.ll);
		LinearLayout ll1 = (LinearLayout) zmHolder.getView(R.id.ll1);
		if (t!=null) {
			// The icon is read from the stored item rather than from the view, because a recycled
			// row may still show another item's icon.
			if (itemList.get(position).type) {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_selected);
			} else {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_normal);
			}
			// In selection mode ll1 is shown, ll is shifted right by 48 px of translation and its
			// left padding drops to 0. Otherwise ll1 is removed and ll gets a 12 dp left padding.
			if (imageVisible) {
				ll1.setVisibility(View.VISIBLE);
				ll.setTranslationX(48.0F);
				ll.setPadding(0, AtyUtils.dip2px(mContext, 12), 0, AtyUtils.dip2px(mContext, 12));
			} else {
				ll1.setVisibility(View.GONE);
				ll.setTranslationX(0);
				ll.setPadding(AtyUtils.dip2px(mContext, 12), AtyUtils.dip2px(mContext, 12), 0, AtyUtils.dip2px(mContext, 12));
			}
			// Flips the flag and redraws only this row's icon without notifying the adapter, then
			// hands the item to the listener.
			ll1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemList.get(position).type = !itemList.get(position).type;
					if (itemList.get(position).type) {
						iv_choose.setBackgroundResource(R.drawable.get_call_language_selected);
					} else {
						iv_choose.setBackgroundResource(R.drawable.get_call_language_normal);
					}
					if (listener != null) {
						listener.setSelectedChange(t);
					}
				}
			});
			// A value not starting with "http" is treated as a file name and appended to a fixed
			// image base URL; for example "a.jpg" becomes the base plus "a.jpg".
			if (t.Image.startsWith("http")||t.Image.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.Image, iv_goods, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.Image, iv_goods, R.drawable.default_img);
			}
			tv_goods_name.setText(t.Name);
			tv_goods_price.setText(t.Price);
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
					.putExtra("id", t.DataId)
					.putExtra("type", t.KnowType));
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_collect_goods;
	}

	/**
	 * Optional callback. When it is null, toggles still change the flags but nobody is told.
	 */
	private OnSelectedChangeListener listener;

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnSelectedChangeListener {
		void setSelectedChange(GoodsCollect item);
	}

}
