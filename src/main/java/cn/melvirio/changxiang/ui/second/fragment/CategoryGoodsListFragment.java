/*
 * Shows a paged goods list for one pair of category ids, built on BaseListFragment. setUrl and
 * setParams describe the request, filterResponse turns the reply into items, and
 * CategoryGoodsAdapter shows them. The ids arrive through the constructor or through
 * refreshByCategory, which stores them and calls onRefresh so that the next request uses them.
 */
package cn.melvirio.changxiang.ui.second.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.CategoryGoodsAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.CatagoryGoodsList;
import cn.melvirio.changxiang.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class CategoryGoodsListFragment extends BaseListFragment<CatagoryGoodsList> {

	private String styleId = "";
	private String category_id1 = "", category_id2 = "";
	
	public CategoryGoodsListFragment() {
		
	}

	public CategoryGoodsListFragment(String category_id1, String category_id2) {
		this.category_id1 = category_id1;
		this.category_id2 = category_id2;
	}
	
	public void refreshByCategory(String category_id1, String category_id2) {
		this.category_id1 = category_id1;
		this.category_id2 = category_id2;
		onRefresh();
	}

	@Override
	public int setDividerColor() {
		return ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 0.5f;
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
	}

	@Override
	public void initData() {
		// Loading is skipped while the first-level id is empty, as when SecondFragment creates
		// this fragment before any category is picked. styleId takes the second-level id when it
		// is present and the first-level id otherwise.
		if (!TextUtils.isEmpty(category_id1)) {
			styleId = category_id1;
			if (!TextUtils.isEmpty(category_id2)) {
				styleId = category_id2;
			}
			super.initData();
		}
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public ZmAdapter<CatagoryGoodsList> setAdapter() {
		return new CategoryGoodsAdapter(mActivity, dataList);
	}

	@Override
	public String setUrl() {
		return "https://shop.example/apiService.asmx/GetGoodsList";
	}

	@Override
	public Map<String, String> setParams() {
		// The page number comes from pageindex in the base class and the page size is fixed at 10.
		// The shop and keyword filters are sent empty.
		Map<String, String> params = API.getParams("CategoryID", category_id1);
		params.put("shopGuid", "");
		params.put("SonCategoryID", category_id2);
		params.put("KeyWords", "");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("商品列表", params.toString());
		return params;
	}

	@Override
	public List<CatagoryGoodsList> filterResponse(String response) {
		List<CatagoryGoodsList> list = null;
		// Returns null instead of a list when API.filterJson rejects the response.
		if (API.filterJson(response)) {
			AtyUtils.i("商品列表", response);
			list = API.parseJson(response, CatagoryGoodsList.class);
		}
		return list;
	}

}
