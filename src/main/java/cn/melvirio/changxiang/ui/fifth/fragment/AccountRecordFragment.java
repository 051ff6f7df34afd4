/*
 * Pages through the user's balance statement as a list. The overrides supply the endpoint, a
 * per-page parameter map and a parser. The isAgent flag chosen at construction changes both the
 * request type and the adapter.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import cn.melvirio.changxiang.adapter.AccountRecordAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.AccountRecord;
import cn.melvirio.changxiang.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AccountRecordFragment extends BaseListFragment<AccountRecord> {

	/**
	 * Set only by the constructor. The no-argument constructor leaves it false, which sends type
	 * "1".
	 */
	private boolean isAgent;

	public AccountRecordFragment() {
		super();
	}

	public AccountRecordFragment(boolean isAgent) {
		super();
		this.isAgent = isAgent;
	}

	@Override
	public int setDividerColor() {
		return 0;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public ZmAdapter<AccountRecord> setAdapter() {
		return new AccountRecordAdapter(getActivity(), dataList, isAgent);
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无账单记录";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部账单记录";
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetBanlanceList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = API.getParams("UserId", API.getUserId());
		// Sends the inherited pageindex as text, with the page size fixed at 10 records.
		map.put("Page", pageindex + "");
		map.put("pageSize", "10");
		map.put("type", isAgent ? "2" : "1");
		AtyUtils.i("账单记录", map.toString());
		return map;
	}

	@Override
	public List<AccountRecord> filterResponse(String json) {
		// Stays null when API.filterJson rejects the reply, so a rejected reply yields null rather
		// than an empty list.
		List<AccountRecord> mList = null;
		if (API.filterJson(json)) {
			AtyUtils.i("账单记录", json);
			mList = API.parseJson(json, AccountRecord.class);
		}
		return mList;
	}
}
