/*
 * Shared paging logic for the list, grid and recycler fragments. The shared state is dataList,
 * which holds all pages loaded so far, and pageindex, which starts at 1. initData and onRefresh
 * request page 1, and loadMore requests the next page. loadData checks the network and then sends
 * a Volley request built from setUrl and setParams. Only the newest request's callback is applied:
 * it stops the refresh indicator, parses with filterResponse, replaces or appends the data and
 * calls onLoadFinish with whether this was the last page.
 */
package cn.melvirio.changxiang.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 分页请求的列表Fragment公共部分：pageindex从1开始，一页不满pageSize条即为全部加载完
 */
public abstract class BaseLoadFragment<T> extends BaseFragment {

	protected List<T> dataList = new ArrayList<T>();
	protected int pageindex = 1;
	/**
	 * Incremented once per sent request; callbacks compare against it so only the latest request's
	 * result is applied.
	 */
	private int requestCount;

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/** 返回本页数据，可为null */
	public abstract List<T> filterResponse(String json);

	/** 结束刷新状态 */
	public abstract void stopRefresh();

	/** 一次请求结束后刷新界面；isAll：没有下一页 */
	protected abstract void onLoadFinish(boolean isAll);

	public CharSequence setAllDataMsg() {
		return "已加载全部数据";
	}

	public boolean isShowToast() {
		return true;
	}

	/** 请求第一页 */
	@Override
	public void initData() {
		pageindex = 1;
		loadData();
	}

	public void onRefresh() {
		initData();
	}

	protected void loadMore() {
		pageindex++;
		loadData();
	}

	private void loadData() {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			// With no connection, no request is sent and the refresh indicator is stopped straight
			// away.
			ZmNetUtils.setNetworkConnect(mActivity);
			stopRefresh();
			return;
		}
		// Page and params are captured now, so the callback works with the values this request was
		// sent with even if pageindex changes meanwhile.
		final int page = pageindex;
		final int count = ++requestCount;
		final Map<String, String> params = setParams();
		ZmVolleyUtils.request(new ZmStringRequest(setUrl(), params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A response is discarded if a newer request has been sent since, for example a
				// pull-to-refresh during load-more, or if the fragment is no longer attached.
				if (count != requestCount || !isAdded()) {
					return;
				}
				stopRefresh();
				List<T> list = filterResponse(response);
				// Page 1 replaces the whole list; later pages append.
				if (page == 1) {
					dataList.clear();
				}
				if (list != null) {
					dataList.addAll(list);
				} else if (page > 1) {
					// A later page that parses to null rolls pageindex back, so the next loadMore
					// asks for the same page again.
					pageindex--;
				}
				int pageSize = Integer.MAX_VALUE;
				try {
					// pageSize comes from the request's own "pageSize" parameter. If it is missing
					// or not a number, it stays Integer.MAX_VALUE, so every non-null page counts
					// as the last.
					pageSize = Integer.parseInt(params.get("pageSize"));
				} catch (Exception e) {
				}
				// With pageSize "10", a page of 10 items leaves more to load, while 7 items or a
				// null list means everything is loaded.
				boolean isAll = list == null || list.size() < pageSize;
				// The "all loaded" toast appears only on later pages that actually returned a
				// short list, never on page 1.
				if (page > 1 && list != null && isAll && isShowToast()) {
					AtyUtils.showShort(mActivity, setAllDataMsg(), false);
				}
				onLoadFinish(isAll);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (count != requestCount || !isAdded()) {
					return;
				}
				stopRefresh();
				if (page > 1) {
					// A failed later page rolls pageindex back; onLoadFinish is not called, so the
					// displayed data is unchanged.
					pageindex--;
				}
				AtyUtils.e("列表数据", error);
				AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！", false);
			}
		}));
	}

	public int dip2Px(float dp) {
		return AtyUtils.dip2px(mActivity, dp);
	}
}
