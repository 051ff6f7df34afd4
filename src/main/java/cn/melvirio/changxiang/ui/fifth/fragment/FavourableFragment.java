/*
 * Lists the signed-in user's coupons in a single request keyed only by user id, drawn as separated
 * cards on a grey background. When built in return mode with an order amount, tapping a coupon
 * checks that it has not expired and that the order amount covers its value, then hands it back to
 * the calling activity as the "Favourable" extra with RESULT_OK and closes; otherwise a toast
 * explains why it can't be used.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.FavourableAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.Favourable;
import cn.melvirio.changxiang.net.API;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class FavourableFragment extends BaseListFragment<Favourable> {

	/**
	 * Picking mode: when false, taps on coupons do nothing.
	 */
	private boolean isReturn;
	/**
	 * Order amount that each chosen coupon's Money is compared against.
	 */
	private double payGoodsPrice;
	
	public FavourableFragment(boolean isReturn,double payGoodsPrice) {
		this.isReturn=isReturn;
		this.payGoodsPrice=payGoodsPrice;
	}
	
	@Override
	public int setDividerColor() {
		return 0;
	}
	
	@Override
	public float setDividerHeight() {
		// A 12-unit gap with colour 0 spaces the coupons apart without a visible line.
		return 12f;
	}
	
	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
		mAbsListView.setVerticalScrollBarEnabled(false);
		mAbsListView.setSelector(R.color.colorTransparent);
	}
	
	@Override
	public ZmAdapter<Favourable> setAdapter() {
		return new FavourableAdapter(mActivity, dataList);
	}
	
	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部优惠券";
	}
	
	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何优惠券";
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetCouponsList";
	}
	
	@Override
	public Map<String, String> setParams() {
		// Only the user id is sent, so there is no paging parameter.
		Map<String, String>params=API.getParams("UserId", API.getUserId());
		return params;
	}
	
	@Override
	public List<Favourable> filterResponse(String result) {
		List<Favourable>list=null;
		if (API.filterJson(result)) {
			AtyUtils.i("优惠券", result);
			list=API.parseJson(result, Favourable.class);
		}
		return list;
	}
	
	@Override
	public void onItemClick(int position) {
		if (isReturn) {
			// Positions are shifted by one: position 0 is ignored and position n reads dataList
			// index n-1.
			if (position>0) {
				Favourable data=dataList.get(position-1);
				// The current time is formatted as a string so it can be passed to
				// getTimeDifferenceMillis together with the coupon's EndTime string.
				String beginTime=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
				String endTime=data.EndTime;
				String Money=data.Money;
				//系统当前时间早于优惠券过期时间，则可使用
				if (cn.melvirio.changxiang.utils.AtyUtils.getTimeDifferenceMillis(beginTime, endTime)>0) {
					// For example, with payGoodsPrice 50 a coupon whose Money is "20" is returned,
					// while one with "80" only shows the not-usable toast.
					if (payGoodsPrice>=Double.parseDouble(Money)) {
						getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("Favourable", data));
						getActivity().finish();
					}else {
						AtyUtils.showShort(mActivity, "此优惠券不可用", false);
					}
				}else {
					AtyUtils.showShort(mActivity, "此优惠券已过期", false);
				}
			}
		}
	}

}
