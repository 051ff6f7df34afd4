/*
 * Shows the invitation letters the current user has given in a padded three-column pull-to-refresh
 * grid. They are loaded twelve per page from GetMyInvitationList by user Id and page index.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.support.v4.content.ContextCompat;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.InvitationSendListAdapter;
import cn.melvirio.changxiang.base.BaseGridFragment;
import cn.melvirio.changxiang.model.InvitationSendList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

// 赠送函件
public class InvitationSendListFragment extends BaseGridFragment<InvitationSendList> {

	@Override
	public int initHorizontalSpacing() {
		return 12;
	}

	@Override
	public int initVerticalSpacing() {
		return 12;
	}

	@Override
	public int initNumColumns() {
		return 3;
	}

	@Override
	public void setAbsListView() {
		// The background and padding are applied before the base class sets up the grid.
		int color = ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray);
		mPullToRefreshAdapterViewBase.setBackgroundColor(color);
		int padding = dip2Px(12);
		mAbsListView.setPadding(padding, padding, padding, padding);
		super.setAbsListView();
	}
	
	@Override
	public ZmAdapter<InvitationSendList> setAdapter() {
		return new InvitationSendListAdapter(getActivity(), dataList);
	}
	
	@Override
	public String setUrl() {
		return "https://changxiang.example/apiService.asmx/GetMyInvitationList";
	}
	
	@Override
	public Map<String, String> setParams() {
		// Unlike the invitation list, the user Id is the first parameter, and the page goes in as
		// Page alongside a fixed pageSize of 12.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "12");
		return params;
	}
	
	
	@Override
	public List<InvitationSendList> filterResponse(String result) {
		// Null is returned when JsonUtils.filterJson rejects the response; otherwise the body is
		// parsed into InvitationSendList items.
		List<InvitationSendList> list = null;
		if (JsonUtils.filterJson(result)) {
			list = JsonUtils.parseJson(result, InvitationSendList.class);
		}
		return list;
	}
}
