/*
 * Binds account records to list rows, showing the time, a signed and coloured amount, and a label
 * looked up by the record's Road code. Money moved between the ordinary balance and the
 * proxy-recharge balance (Road 16 and 17) is signed from the viewer's side, which isAgent selects.
 * Every other record is signed by its Type.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.AccountRecord;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class AccountRecordAdapter extends ZmAdapter<AccountRecord> {

	/**
	 * Set by the caller; it flips the sign and colour of Road 16 and 17 records.
	 */
	private boolean isAgent;

	public AccountRecordAdapter(Context mContext, List<AccountRecord> itemList,
			boolean isAgent) {
		super(mContext, itemList);
		this.isAgent = isAgent;
	}

	@Override
	public void setList(List<AccountRecord> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, AccountRecord t, int position) {
		TextView tv_record_time = (TextView) zmHolder
				.getView(R.id.tv_record_time);
		TextView tv_record_state = (TextView) zmHolder
				.getView(R.id.tv_record_state);
		TextView tv_record_money = (TextView) zmHolder
				.getView(R.id.tv_record_money);

		tv_record_time.setText(t.AddTime);
		// 余额转入代充余额
		if (TextUtils.equals(t.Road, "16")) {
			if (isAgent) {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorTheme));
				tv_record_money.setText("+" + t.Money);
			} else {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorBlack));
				tv_record_money.setText("-" + t.Money);
			}
		} else if (TextUtils.equals(t.Road, "17")) { // 代充余额转出到余额
			if (isAgent) {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorBlack));
				tv_record_money.setText("-" + t.Money);
			} else {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorTheme));
				tv_record_money.setText("+" + t.Money);
			}
		} else {
			// Type "1" counts as income; any other Type, null included, shows as an outgoing
			// amount.
			if (TextUtils.equals("1", t.Type)) {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorTheme));
				tv_record_money.setText("+" + t.Money);
			} else {
				tv_record_money.setTextColor(ContextCompat.getColor(mContext,
						R.color.colorBlack));
				tv_record_money.setText("-" + t.Money);
			}
		}
		// Road "21" adds the Remark after the label, separated by a full-width colon.
		if (TextUtils.equals(t.Road, "21")) {
			tv_record_state.setText(strs[21] + "：" + t.Remark);
		} else {
			// An empty Road shows strs[0]; otherwise Road must parse as an integer from 0 to 21,
			// the index range of strs.
			tv_record_state.setText(strs[TextUtils.isEmpty(t.Road) ? 0
					: Integer.parseInt(t.Road)]);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_record_list;
	}

	/**
	 * 数据类型 0其他,1别人赠送,2赠送别人,3购买商品消耗,4充值,5后台操作,6添加事件系统赠送,7添加心愿系统赠送,8每月首次充值赠送,9满足充值金额赠送,10心愿助力,
	 * 11退款申请,12退货申请,13购买会员消耗,14购买邀请函消耗,15购买话费会员,16余额转入代充余额
	 * ,17代充余额转出到余额,18充话费,19用户提现,20代充收益,21用户提现退回
	 */
	private String[] strs = { "其他", "别人赠送", "赠送别人", "购买商品消耗", "充值", "后台操作",
			"添加事件系统赠送", "添加心愿系统赠送", "每月首次充值赠送", "满足充值金额赠送", "心愿助力", "退款申请", "退货申请",
			"购买会员消耗", "购买邀请函消耗", "购买话费会员", "余额转入代充余额", "代充余额转出到余额", "充话费", "用户提现",
			"代充收益", "用户提现退回" };
}
