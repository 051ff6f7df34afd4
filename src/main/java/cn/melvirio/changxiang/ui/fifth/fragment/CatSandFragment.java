/*
 * Shows a two-column grid of cat-sand goods under a header holding the user's cat-sand count, a
 * rules link and an earn link. List paging goes through setUrl, setParams and filterResponse.
 * setAdapter also rebuilds the header, which fires two independent requests: one fills the count,
 * and the other caches the rules that the rules click needs. A subscribed event re-fetches the
 * count. Both header requests return silently when offline and only log on error.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.CatSandAdapter;
import cn.melvirio.changxiang.base.BaseGridFragment;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.CatSand;
import cn.melvirio.changxiang.bean.UserCenterNumber;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyWebViewActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class CatSandFragment extends BaseGridFragment<CatSand> implements View.OnClickListener {

	private TextView tv_cat_sand_rule;
	private TextView tv_cat_sand_number;
	private TextView tv_cat_sand_profit;

	/**
	 * Set only by a successful UserCenter reply, and only its cat-sand field is shown.
	 */
	private UserCenterNumber userCenterNumber;// 用户所有数据
	/**
	 * Null until the AboutUs request succeeds. The rules click checks it before opening the page.
	 */
	private AboutUs aboutUs;// 关于我们，猫砂规则
	private View headerView;

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		// With the one-unit spacing set below, this gray shows through the gaps between cells.
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
	}

	@Override
	public int initHorizontalSpacing() {
		return 1;
	}

	@Override
	public int initVerticalSpacing() {
		return 1;
	}

	@Override
	public int initNumColumns() {
		return 2;
	}

	@Override
	public ZmAdapter<CatSand> setAdapter() {
		// Runs whenever a new adapter is built, so the header is recreated and its two requests
		// are issued again.
		addHeaderView();
		return new CatSandAdapter(mActivity, dataList);
	}

	private void addHeaderView() {
		// Removing the old header first keeps repeated adapter builds from stacking headers.
		if (headerView != null) {
			mAbsListView.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_cat_sand_header, null);
		tv_cat_sand_rule = (TextView) headerView.findViewById(R.id.tv_cat_sand_rule);
		tv_cat_sand_number = (TextView) headerView.findViewById(R.id.tv_cat_sand_number);
		tv_cat_sand_profit = (TextView) headerView.findViewById(R.id.tv_cat_sand_profit);
		tv_cat_sand_profit.setOnClickListener(this);
		tv_cat_sand_rule.setOnClickListener(this);
		// The requests start before the header is added. Their callbacks read the text-view fields
		// at reply time, so they write into whichever header is current.
		getCatNumber();
		getCatRules();
		mAbsListView.addHeaderView(headerView);
	}

	private void getCatRules() {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			return;
		}
		Map<String, String> map = API.getParams();
		ZmStringRequest zsr = new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				AtyUtils.i("获取猫砂规则", json);
				if (API.filterJson(json)) {
					// Only the first parsed element is kept.
					aboutUs = API.parseJson(json, AboutUs.class).get(0);
					String MaoShaRules = aboutUs.MaoShaRules;
					AtyUtils.i("获取猫砂规则", MaoShaRules);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("获取猫砂规则", error);
			}
		});
		ZmVolleyUtils.request(zsr);
	}

	private void getCatNumber() {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			return;
		}
		Map<String, String> map = API.getParams("UserId", API.getUserId());
		AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", map.toString());
		ZmStringRequest zsr = new ZmStringRequest("https://api.example/apiService.asmx/UserCenter", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", json);
				if (API.filterJson(json)) {
					userCenterNumber = API.parseJson(json, UserCenterNumber.class).get(0);
					tv_cat_sand_number.setText(userCenterNumber.MaoSha);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
			}
		});
		ZmVolleyUtils.request(zsr);
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetMaoShaGoodsList";
	}

	@Override
	public Map<String, String> setParams() {
		// Sent without UserId, paged 10 at a time from the inherited pageindex.
		Map<String, String> map = API.getParams("Page", pageindex + "");
		map.put("pageSize", "10");
		AtyUtils.i("猫砂商品列表", map.toString());
		return map;
	}

	@Override
	public List<CatSand> filterResponse(String json) {
		// Stays null, not empty, when filterJson rejects the reply.
		List<CatSand> mList = null;
		if (API.filterJson(json)) {
			AtyUtils.i("猫砂商品列表", json);
			mList = API.parseJson(json, CatSand.class);
		}
		return mList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cat_sand_rule:// 猫砂规则
			// 规则尚未加载成功时不跳转
			if (aboutUs != null) {
				startActivity(new Intent(mActivity, MyWebViewActivity.class).putExtra("type", 1).putExtra("MaoShaRules", aboutUs.MaoShaRules));
			}
			break;
		case R.id.tv_cat_sand_profit:// 赚取猫砂
			// Starts MainActivity with type as the string "3", whereas the rules page gets an int
			// type of 1.
			mActivity.startActivity(new Intent(mActivity, MainActivity.class).putExtra("type", "3"));
			break;
		}
	}

	/**
	 * Any non-null string posted refreshes the count, and the string's contents are ignored.
	 */
	@Subscribe
	public void getPayResult(String str) {
		if (str != null) {
			getCatNumber();// 重新获取猫砂数量
		}
	}
}
