/*
 * Binds 猫砂 point records to list rows, with the time, a signed amount and a label all chosen by
 * Type.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.CatSandRecord;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class CatSandRecordAdapter extends ZmAdapter<CatSandRecord> {

	public CatSandRecordAdapter(Context mContext, List<CatSandRecord> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<CatSandRecord> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, CatSandRecord t, int position) {
		TextView tv_record_time = (TextView) zmHolder
				.getView(R.id.tv_record_time);
		TextView tv_record_state = (TextView) zmHolder
				.getView(R.id.tv_record_state);
		TextView tv_record_money = (TextView) zmHolder
				.getView(R.id.tv_record_money);

		tv_record_time.setText(t.AddTime);
		// Type "2" is spent points, shown as "-Number" in black, and Type "1" is earned points,
		// shown as "+Number" in the theme colour; any other Type sets no amount.
		if (TextUtils.equals(t.Type, "2")) {
			tv_record_money.setTextColor(ContextCompat.getColor(mContext,
					R.color.colorBlack));
			tv_record_money.setText("-" + t.Number);
		} else if (TextUtils.equals(t.Type, "1")) {
			tv_record_money.setTextColor(ContextCompat.getColor(mContext,
					R.color.colorTheme));
			tv_record_money.setText("+" + t.Number);
		}

		// Type "1" gets the shopping-reward label (购物赠送猫砂); every other Type, including "2", gets
		// the exchange label (兑换商品).
		tv_record_state.setText(TextUtils.equals(t.Type, "1") ? "购物赠送猫砂" : "兑换商品");
	}

	@Override
	public int setLayout() {
		return R.layout.item_record_list;
	}
}
