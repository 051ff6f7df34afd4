/*
 * Pages through the user's cat-sand records with no dividers. It requests 10 records per page for
 * the current user and parses each reply into CatSandRecord items.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import cn.melvirio.changxiang.adapter.CatSandRecordAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.CatSandRecord;
import cn.melvirio.changxiang.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

public class CatSandRecordFragment extends BaseListFragment<CatSandRecord> {

	@Override
	public int setDividerColor() {
		return 0;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public ZmAdapter<CatSandRecord> setAdapter() {
		return new CatSandRecordAdapter(mActivity, dataList);
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无猫砂记录";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部猫砂记录";
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetMaoshaBanalnce";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = API.getParams("UserId", API.getUserId());
		// The page number comes from the inherited pageindex. Unlike the goods list, this request
		// includes UserId.
		map.put("Page", pageindex + "");
		map.put("pageSize", "10");
		return map;
	}

	@Override
	public List<CatSandRecord> filterResponse(String json) {
		// Stays null when API.filterJson rejects the reply, so the parse step is skipped.
		List<CatSandRecord> mList = null;
		if (API.filterJson(json)) {
			mList = API.parseJson(json, CatSandRecord.class);
		}
		return mList;
	}
}
