/*
 * Shows the signed-in user's content collections as a paged pull-to-refresh list and lets the user
 * cancel several of them at once from a bottom bar. The choose-all button and the adapter's
 * per-row selection callback both work on the isSelected flags in dataList, and isSelectedAll
 * mirrors whether every loaded row is selected. Delete joins the Ids of the selected rows into one
 * comma-separated string, posts it to the cancel endpoint and reloads the list when the reply
 * passes API.filterJson. setAdapter builds the bar before returning the adapter, and a static flag
 * lets other screens ask for a reload on the next resume.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.KnowledgeCollectAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.KnowledgeCollect;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class CollectContentListFragment extends BaseListFragment<KnowledgeCollect>
		implements View.OnClickListener, KnowledgeCollectAdapter.OnSelectedChangeListener {

	/**
	 * Static, so one flag is shared by every instance; setting it true makes the next onResume
	 * trigger one pull-down refresh.
	 */
	public static boolean isRefresh;

	private View bottomView;
	private TextView tv_choose_all, tv_delete;
	/**
	 * True when every loaded row is selected; the choose-all button flips it and setSelectedChange
	 * recomputes it from dataList.
	 */
	private boolean isSelectedAll;
	private LinearLayout ll_collect;

	/**
	 * A zero colour and a zero height together give rows with no visible divider.
	 */
	@Override
	public int setDividerColor() {
		return 0;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			// The flag is cleared before refreshing, so one request to reload gives exactly one
			// refresh.
			isRefresh = false;
			onPullDownToRefresh(mPullToRefreshAdapterViewBase);
		}
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase
				.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部内容收藏";
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何内容收藏";
	}

	@Override
	public ZmAdapter<KnowledgeCollect> setAdapter() {
		// The bar has to exist before the adapter is used, because setBottomVisible and the click
		// handlers reach its views.
		initBottomView();
		KnowledgeCollectAdapter adapter = new KnowledgeCollectAdapter(mActivity, dataList);
		adapter.setOnSelectedChangeListener(this);
		return adapter;
	}

	@Override
	public void initBottomView() {
		// Taking the old bar out first keeps bottomLayout from stacking a second copy when
		// setAdapter runs again.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
		}

		bottomView = View.inflate(getActivity(), R.layout.fragment_collect_goods_bottom, null);

		tv_choose_all = (TextView) bottomView.findViewById(R.id.tv_choose_all);
		tv_choose_all.setOnClickListener(this);
		tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		ll_collect = (LinearLayout) bottomView.findViewById(R.id.ll_collect);
		// The bar fills the width and is 48 dp high, converted to pixels by dip2Px.
		bottomLayout.addView(bottomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dip2Px(48f)));
	}

	/**
	 * Shows or hides the select/delete strip and tells the adapter to show or hide the per-row
	 * selection images; the cast only works because setAdapter returns a KnowledgeCollectAdapter.
	 */
	public void setBottomVisible(boolean isVisibleImage) {
		if (isVisibleImage) {
			ll_collect.setVisibility(View.VISIBLE);
		} else {
			ll_collect.setVisibility(View.GONE);

		}
		((KnowledgeCollectAdapter) adapter).setImageVisible(isVisibleImage);
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetCollectionList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		// Type "2" selects content collections on the same list endpoint that the goods list
		// queries with "1"; pageindex comes from the base list and each page asks for 10 rows.
		params.put("Type", "2");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<KnowledgeCollect> filterResponse(String result) {
		return API.filterJson(result) ? API.parseJson(result, KnowledgeCollect.class) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_all:
			isSelectedAll = !isSelectedAll;
			// When the list is empty the icon is set back to normal and no rows are touched.
			if (dataList.size() > 0) {
				if (isSelectedAll) {
					tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_selected, 0, 0,
							0);
				} else {
					tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
				}
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).isSelected = isSelectedAll;
				}
				// Handing the list back to the adapter redraws the rows with their new selection
				// flags.
				adapter.setList(dataList);

			} else {
				tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
			}
			break;
		case R.id.tv_delete:
			List<KnowledgeCollect> deleteitem = new ArrayList<KnowledgeCollect>();
			String ids = "";
			// Builds the Id string from the selected rows; for example, selected rows with Id "7"
			// and "9" give "7,9," before the trailing comma is trimmed.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).isSelected) {
					deleteitem.add(dataList.get(i));
					String id = dataList.get(i).Id;
					ids += id + ",";
				}
			}
			if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			// With nothing selected a toast is shown instead of a request.
			if (deleteitem.size() > 0) {
				cancelSelectedItem(ids);
			} else {
				AtyUtils.showShort(mActivity, "请选择要取消收藏的商品", false);
			}

			break;
		default:
			break;
		}

	}

	private void cancelSelectedItem(String ids) {
		// Without a network connection no request is sent and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("DataId", ids);
			ZmStringRequest zmStringRequest = new ZmStringRequest(
					"https://api.example/apiService.asmx/CancelCollection", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							AtyUtils.i("取消内容收藏", result);
							if (API.filterJson(result)) {
								// On success the list reloads so the cancelled items drop out;
								// otherwise the error message from the response body is shown.
								onRefresh();
							} else {
								API.showErrorMsg(mActivity, result);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport failures are only logged and the list is left as it was.
							AtyUtils.i("取消内容收藏", error.toString());
						}
					});
			ZmVolleyUtils.request(zmStringRequest);
		}

	}

	@Override
	public void setSelectedChange(KnowledgeCollect t) {
		// Starts true and turns false at the first unselected row, so with an empty list the
		// result stays true.
		boolean selectedType = true;
		for (int i = 0; i < dataList.size(); i++) {
			if (!dataList.get(i).isSelected) {
				selectedType = false;
				break;
			}
		}
		isSelectedAll = selectedType;
		if (isSelectedAll) {
			tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_selected, 0, 0, 0);
		} else {
			tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
		}
	}
}
