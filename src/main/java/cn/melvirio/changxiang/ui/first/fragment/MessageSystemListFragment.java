/*
 * Pages the current user's system notifications from GetSystemMessageList, five at a time, into a
 * MessageSystemListAdapter. It also logs the request parameters and the raw responses under the
 * "系统消息" tag.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.graphics.Color;

import cn.melvirio.changxiang.adapter.MessageSystemListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.MessageSystemList;
import cn.melvirio.changxiang.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class MessageSystemListFragment extends BaseListFragment<MessageSystemList> {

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
		return "已加载全部系统通知";
	}

	@Override
	public CharSequence setNoDataMsg() {
		// Shown when the list comes back empty.
		return "暂无系统通知";
	}

	@Override
	public ZmAdapter<MessageSystemList> setAdapter() {
		return new MessageSystemListAdapter(getActivity(), dataList);
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetSystemMessageList";
	}

	@Override
	public Map<String, String> setParams() {
		// UserId comes from API.getUserId, and Page is the inherited pageindex.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "5");
		AtyUtils.i("系统消息", params.toString());
		return params;
	}

	@Override
	public List<MessageSystemList> filterResponse(String response) {
		// A response the filter rejects gives null instead of a list.
		if (API.filterJson(response)) {
			AtyUtils.i("系统消息", response);
			return API.parseJson(response, MessageSystemList.class);
		} else {
			return null;
		}
	}
}
