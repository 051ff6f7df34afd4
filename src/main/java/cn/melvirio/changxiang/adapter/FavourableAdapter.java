/*
 * Shows coupons, with the amount from GiveMoney, an expiry line built from EndTime, and the coupon
 * title. EndTime is parsed from "yyyy/MM/dd HH:mm:ss" and shown as "yyyy年MM月dd日" after "有效期至：".
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.Favourable;

import java.text.SimpleDateFormat;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class FavourableAdapter extends ZmAdapter<Favourable> {


	public FavourableAdapter(Context mContext, List<Favourable> itemList) {
		super(mContext, itemList);
	}
	
	/**
	 * Calls notifyDataSetChanged so new coupons show immediately.
	 */
	@Override
	public void setList(List<Favourable> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	
	@Override
	public void init(ZmHolder zmHolder, Favourable t, int position) {
		TextView tv_favourable_number = (TextView) zmHolder.getView(R.id.tv_favourable_number);
		TextView tv_favourable_data = (TextView) zmHolder.getView(R.id.tv_favourable_data);
		TextView tv_ticket_content = (TextView) zmHolder.getView(R.id.tv_ticket_content);
		if (t != null) {
			tv_favourable_number.setText(t.GiveMoney);
			//将字符串准换为date类型
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Both formats are built on every bind. For example, an EndTime of "yyyy/MM/dd
			// 00:00:00" becomes "yyyy年MM月dd日", dropping the time part.
			SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy年MM月dd日");
			// On a parse failure of EndTime the validity text is not set for this row. AddTime is
			// parsed after setText, so a missing or other-format AddTime does not hide it.
			try {
				String format = resultFormat.format(dateFormat.parse(t.EndTime));
				AtyUtils.i("优惠券时间", format);
				tv_favourable_data.setText("有效期至："+format);
				resultFormat.format(dateFormat.parse(t.AddTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set outside the try, so the title shows even when date parsing fails.
			tv_ticket_content.setText(t.Title);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_favourable;
	}

}
