/*
 * Pages search results for goods into a RecyclerView that can switch between a two-column grid and
 * a one-column list. The keyword and sort order are held in fields that setParams reads whenever a
 * page request is built. refreshByKey and refreshByOrder change one of these fields and then
 * trigger a reload. updataListGrid flips isList, which the adapter reads to choose each row's
 * layout. Tapping an item opens GoodsDetailActivity only when the item's IsSpecial parses to a
 * non-zero number.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseRecyclerFragment;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.divider.GridItemDecoration2;
import cn.melvirio.changxiang.divider.ListItemDecoration;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmRecyclerAdapter;
import zm.zmstudio.zmframework.adapter.ZmRecyclerHolder;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class SearchGoodsFragment extends BaseRecyclerFragment<GoodsDetails> {
	
	/**
	 * Sent as KeyWords and OrderBy. Both start empty, so a fragment built with the no-argument
	 * constructor searches with empty values until a refresh method sets them.
	 */
	private String key = "";
	private String OrderBy = "";
	
	public SearchGoodsFragment() {
	}
	
	public SearchGoodsFragment(String key, String OrderBy) {
		this.key = key;
		this.OrderBy = OrderBy;
	}
	
	/**
	 * The field is set before onRefresh, so the reload uses the new value.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		onRefresh();
	}
	
	public void refreshByOrder(String OrderBy) {
		this.OrderBy = OrderBy;
		onRefresh();
	}
	
	@Override
	public ZmRecyclerAdapter<GoodsDetails> setAdapter() {
		return new ZmRecyclerAdapter<GoodsDetails>(getActivity(), dataList) {
			
			@Override
			public int getItemViewType(int position) {
				// The layout choice is made for the whole list rather than per item: every row
				// gets type 2 in list mode and type 1 in grid mode.
				return isList ? 2 : 1;
			}
			
			@Override
			public void setList(List<GoodsDetails> list) {
				// The adapter redraws itself here so a new list shows even if the caller doesn't
				// notify it.
				super.setList(list);
				notifyDataSetChanged();
			}
			
			@Override
			public ZmRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = null;
				if (viewType == 1) {
					view = mInflater.inflate(R.layout.item_goods_list2, parent, false);
				} else if (viewType == 2) {//搜索页面显示不一样
					view = mInflater.inflate(R.layout.item_main_list_search, parent, false);
				}
				// With the types above, viewType is 1 or 2, so a view is inflated; the super
				// fallback only runs for some other type.
				return view == null ? super.onCreateViewHolder(parent, viewType) : new ZmRecyclerHolder(view);
			}

			@Override
			public void init(ZmRecyclerHolder zmHolder, GoodsDetails t, int position) {
				ImageView iv_goods = zmHolder.getView(R.id.iv_goods);
				TextView tv_goods_name = zmHolder.getView(R.id.tv_goods_name);
				TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
				if (t != null) {
					// A picture path that already starts with "http" is used as given. Any other
					// value is treated as a bare file name and put after the upload images base,
					// so "a.jpg" becomes that base followed by "a.jpg". default_img is the
					// placeholder image.
					if (t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
						ZmApplication.imageLoader.loadImage(t.ConverPic, iv_goods, R.drawable.default_img);
					} else {
						ZmApplication.imageLoader.loadImage("https://backend.example/upload/images/" + t.ConverPic, iv_goods, R.drawable.default_img);
					}
					tv_goods_name.setText(t.GoodsName);
					// Price is shown after a yuan sign and a space, so 9.9 displays as "¥ 9.9".
					tv_goods_price.setText("¥ " + t.Price);
				}
			}
			
		};
	}

	/**
	 * Defaults to false, which matches the two-column grid returned by initLayoutManager.
	 */
	private boolean isList;//true列表，false网格
	
	/**
	 * isList is assigned before the layout manager and decoration are swapped, so views bound
	 * after this call use the matching item layout.
	 */
	public void updataListGrid(boolean isList) {
		this.isList = isList;
		setLayoutManager(isList ? new LinearLayoutManager(mActivity) : new GridLayoutManager(mActivity, 2));
		setItemDecoration(isList ? new ListItemDecoration(mActivity) : new GridItemDecoration2(mActivity));
		adapter.onAttachedToRecyclerView(mRecyclerView);
	}

	@Override
	public void onItemClick(View view, int position) {
		// Guards against click positions at or past the end of dataList.
		if (position < dataList.size()) {
			GoodsDetails details = dataList.get(position);
			int type = 0;
			// If IsSpecial is null or not a number, parseInt throws; the exception is caught and
			// type stays 0, so no screen opens. For example, "2" opens the detail screen with type
			// 2, while "abc" does nothing.
			try {
				type = Integer.parseInt(details.IsSpecial);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (type != 0) {
				startActivity(new Intent(mActivity, GoodsDetailActivity.class)
					.putExtra("type", type)
					.putExtra("id", details.Id));
			}
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 2);
	}
	
	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new GridItemDecoration2(getActivity());
	}

	@Override
	public String setUrl() {
		return "https://backend.example/apiService.asmx/GetSearchGoodsList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("KeyWords", key);
		params.put("OrderBy", OrderBy);
		// The page number comes from the base class's pageindex, and each page asks for 10 items.
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("搜索商品列表", params.toString());
		return params;
	}

	@Override
	public List<GoodsDetails> filterResponse(String response) {
		// The method returns null when API.filterJson rejects the response.
		List<GoodsDetails> list = null;
		if (API.filterJson(response)) {
			AtyUtils.i("搜索商品列表", response);
			list = API.parseJson(response, GoodsDetails.class);
		}
		return list;
	}

}
