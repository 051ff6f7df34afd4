/*
 * Lists the cart items on an order confirmation screen, with picture, name, price, count and
 * attribute text. When setImageVisible(true) is on, the rows act as a single-choice list. Tapping
 * an unselected row clears the type flag on every item, sets it on the tapped one, rebinds all
 * rows and reports the choice to the OnSelectedChangeListener. With selection off, row taps do
 * nothing, and the check icon is hidden.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ConfirmOrderGoodsAdapter extends ZmAdapter<ShoppingCartBean> {

	public ConfirmOrderGoodsAdapter(Context mContext,
			List<ShoppingCartBean> itemList) {
		super(mContext, itemList);
	}

	/**
	 * Triggers notifyDataSetChanged after storing the list; setImageVisible and the row click rely
	 * on this to redraw every row.
	 */
	@Override
	public void setList(List<ShoppingCartBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	private boolean imageVisible;

	/**
	 * Re-submits the same list only to force every row to rebind with the new mode.
	 */
	public void setImageVisible(boolean imageVisible) {
		this.imageVisible = imageVisible;
		setList(itemList);
	}

	@Override
	public void init(ZmHolder zmHolder, final ShoppingCartBean t, final int position) {
		final ImageView iv_choose = (ImageView) zmHolder.getView(R.id.iv_choose);
		final EaseImageView1_1 iv_show_pic = (EaseImageView1_1) zmHolder.getView(R.id.iv_show_pic);
		// The picture is made non-clickable so that taps reach the row's own click listener.
		iv_show_pic.setShapeType(2);
		iv_show_pic.setClickable(false);
		TextView tv_commodity_name = (TextView) zmHolder.getView(R.id.tv_commodity_name);
		TextView tv_commodity_attr = (TextView) zmHolder.getView(R.id.tv_commodity_attr);
		TextView tv_commodity_num = (TextView) zmHolder.getView(R.id.tv_commodity_num);
		TextView tv_commodity_price = (TextView) zmHolder.getView(R.id.tv_commodity_price);
		LinearLayout ll = (LinearLayout) zmHolder.getView(R.id.ll);
		if (t!=null) {
			if (itemList.get(position).type) {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_selected);
			} else {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_normal);
			}
			// Selection mode shows the check icon, moves ll right by 48 px and removes its left
			// padding. Otherwise the icon is gone and ll gets a 12 dp left padding.
			if (imageVisible) {
				iv_choose.setVisibility(View.VISIBLE);
				ll.setTranslationX(48.0F);
				ll.setPadding(0, AtyUtils.dip2px(mContext, 12), 0, AtyUtils.dip2px(mContext, 12));
			} else {
				iv_choose.setVisibility(View.GONE);
				ll.setTranslationX(0);
				ll.setPadding(AtyUtils.dip2px(mContext, 12), AtyUtils.dip2px(mContext, 12), 0, AtyUtils.dip2px(mContext, 12));
			}
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already selected does nothing, so the listener fires
					// only on a real change. The loop over every item keeps exactly one flag true.
					if (imageVisible) {
						if (!t.type) {
							for (int i = 0; i < itemList.size(); i++) {
								itemList.get(i).type = false;
							}
							t.type = true;
							setList(itemList);
							if (listener != null) {
								listener.setSelectedChange(t);
							}
						}
					}
				}
			});
			// A picture value without an "http" prefix is taken as a file name under a fixed image
			// base URL.
			if (t.ConverPic.startsWith("http")||t.ConverPic.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.ConverPic, iv_show_pic, R.drawable.default_img);
			} else {
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.ConverPic, iv_show_pic, R.drawable.default_img);
			}
			tv_commodity_name.setText(t.GoodsName);
			// For example, a Price of "12.5" shows as "¥ 12.5" and a Count of 3 shows as "x3".
			tv_commodity_price.setText("¥ " + t.Price);
			tv_commodity_num.setText("x" + t.Count);
			// "0" in both fields means there are no attributes. INVISIBLE rather than GONE keeps
			// the row height the same.
			if (TextUtils.equals(t.ItemName, "0")&&TextUtils.equals(t.StandardName, "0")) {
				tv_commodity_attr.setVisibility(View.INVISIBLE);
			} else {
				tv_commodity_attr.setVisibility(View.VISIBLE);
				// Both names are joined with a full-width comma, for example "Red，XL".
				tv_commodity_attr.setText(t.ItemName + "，" + t.StandardName);
			}
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_goods;
	}

	private OnSelectedChangeListener listener;

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnSelectedChangeListener {
		void setSelectedChange(ShoppingCartBean item);
	}

}
