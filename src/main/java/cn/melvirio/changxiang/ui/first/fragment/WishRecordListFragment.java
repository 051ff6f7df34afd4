/*
 * Lists the money records for one wish, given as a WishDetails, under a header card that shows the
 * wish's title and saved-versus-target amount. The request sends the user id and the wish id, or
 * "0" when no wish was given. Dividers are zero-sized.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.WishRecordListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.model.WishRecordList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

public class WishRecordListFragment extends BaseListFragment<WishRecordList> {

	/**
	 * This is null when the no-argument constructor is used; then the request asks for wish "0"
	 * and the header's title and amount are left as inflated.
	 */
	private WishDetails dataBean;
	
	public WishRecordListFragment() {
		
	}
	
	public WishRecordListFragment(WishDetails dataBean) {
		this.dataBean = dataBean;
	}
	
	@Override
	public boolean setRefreshMode() {
		// The base class receives false for its refresh mode here.
		return false;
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
	public ZmAdapter<WishRecordList> setAdapter() {
		return new WishRecordListAdapter(getActivity(), dataList);
	}

	@Override
	public String setUrl() {
		return "https://backend.example/apiService.asmx/WishFlowingWater";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("WishId", dataBean == null ? "0" : dataBean.Id);
		return params;
	}

	@Override
	public List<WishRecordList> filterResponse(String response) {
		return JsonUtils.filterJson(response) ? JsonUtils.parseJson(response, WishRecordList.class) : null;
	}
	
	private View headerView;
	
	private ImageView iv_wish_bg;
	private TextView tv_wish_title, tv_wish_money;
	
	@Override
	public void initHeaderView() {
		// Any header added by an earlier call is removed first, so the list never shows two header
		// cards.
		if (headerView != null) {
			mAbsListView.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(getActivity(), R.layout.item_wish_list, null);
		iv_wish_bg = (ImageView) headerView.findViewById(R.id.iv_wish_bg);
		tv_wish_title = (TextView) headerView.findViewById(R.id.tv_wish_title);
		tv_wish_money = (TextView) headerView.findViewById(R.id.tv_wish_money);
		if (dataBean != null) {
			tv_wish_title.setText(dataBean.Title);
			// The label and the trailing unit are each drawn at 0.6 of the text size, and the
			// amount between them at full size. For example, GetMoney 50 and Money 200 show as a
			// small label, then "50/200" in full size, then the small unit.
			tv_wish_money.setText(SpannableStringUtils.getBuilder("已存入：")
					.setProportion(0.6f)
					.append(dataBean.GetMoney + "/" + dataBean.Money)
					.append("元")
					.setProportion(0.6f)
					.create());
		}
		mAbsListView.addHeaderView(headerView);
	}

}
