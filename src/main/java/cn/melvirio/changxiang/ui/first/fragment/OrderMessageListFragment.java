/*
 * Pages the current user's order messages from GetOrderMessageList, five per page, into an
 * OrderMessageListAdapter. It logs the parameters and the raw responses under the "订单消息" tag.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.graphics.Color;

import cn.melvirio.changxiang.adapter.OrderMessageListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.OrderMessageList;
import cn.melvirio.changxiang.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class OrderMessageListFragment extends BaseListFragment<OrderMessageList> {

	@Override
	public int setDividerColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setAllDataMsg() {
		// Shown once every page has loaded.
		return "已加载全部订单消息";
	}

	@Override
	public CharSequence setNoDataMsg() {
		// Shown when there are no order messages.
		return "暂无订单消息";
	}

	@Override
	public ZmAdapter<OrderMessageList> setAdapter() {
		return new OrderMessageListAdapter(getActivity(), dataList);
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetOrderMessageList";
	}

	@Override
	public Map<String, String> setParams() {
		// Page is the inherited pageindex as a string, and the page size is fixed at five.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "5");
		AtyUtils.i("订单消息", params.toString());
		return params;
	}

	@Override
	public List<OrderMessageList> filterResponse(String response) {
		// Null comes back when the response fails API.filterJson.
		if (API.filterJson(response)) {
			AtyUtils.i("订单消息", response);
			return API.parseJson(response, OrderMessageList.class);
		} else {
			return null;
		}
	}

}
