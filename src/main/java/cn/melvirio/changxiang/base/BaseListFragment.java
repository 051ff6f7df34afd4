/*
 * Paged ListView screen built on BaseLoadFragment. It stacks topLayout, a list area and
 * bottomLayout vertically, and the list area also holds endLayout in its lower-right corner plus
 * an empty-state view. initView calls the subclass hooks in a fixed order and installs the adapter
 * last. Pull gestures map to onRefresh and loadMore, and each finished or stopped load decides
 * whether the empty view is visible.
 */
package cn.melvirio.changxiang.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

/**
 * 下拉刷新、上拉加载的ListView页面，布局从上到下：topLayout + 列表(上面叠加endLayout) + bottomLayout
 */
public abstract class BaseListFragment<T> extends BaseLoadFragment<T> implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshAdapterViewBase<ListView> mPullToRefreshAdapterViewBase;
	protected ListView mAbsListView;
	protected ZmAdapter<T> adapter;
	protected FrameLayout topLayout, bottomLayout, endLayout;
	private FrameLayout listLayout;
	private View emptyView;
	/**
	 * Header count of the bare pull-to-refresh ListView, recorded before any subclass header is
	 * added; showEmptyView compares against it to detect subclass headers.
	 */
	private int headerCount;

	/** 分割线颜色 */
	public abstract int setDividerColor();

	/** 分割线高度(dp)，0为没有分割线 */
	public abstract float setDividerHeight();

	public abstract ZmAdapter<T> setAdapter();

	public CharSequence setNoDataMsg() {
		return "暂无数据";
	}

	/** true：可下拉刷新和上拉加载，false：只能下拉刷新 */
	public boolean setRefreshMode() {
		return true;
	}

	/** 没有数据时显示的View，null则显示setNoDataMsg() */
	public View setEmptyView() {
		return null;
	}

	public void initTopView() {}

	public void initHeaderView() {}

	public void initBottomView() {}

	public void initEndView() {}

	/** position为ListView中的位置(含下拉刷新的头部) */
	public void onItemClick(int position) {}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		root.addView(topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listLayout = new FrameLayout(getActivity());
		// Zero height with weight 1 makes the list area take all space left between the top and
		// bottom layouts.
		root.addView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mPullToRefreshAdapterViewBase = new PullToRefreshListView(getActivity());
		mAbsListView = mPullToRefreshAdapterViewBase.getRefreshableView();
		headerCount = mAbsListView.getHeaderViewsCount();
		listLayout.addView(mPullToRefreshAdapterViewBase, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		endLayout = new FrameLayout(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		// Keeps endLayout 16 dp in from the right and bottom edges of the list area.
		params.setMargins(0, 0, dip2Px(16), dip2Px(16));
		listLayout.addView(endLayout, params);
		bottomLayout = new FrameLayout(getActivity());
		root.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void initView(View view) {
		setAbsListView();
		initListener();
		initTopView();
		initHeaderView();
		adapter = setAdapter();
		initBottomView();
		initEndView();
		// If initView runs again on the same layout, the previous empty view is removed first so
		// only one is ever attached.
		if (emptyView != null) {
			listLayout.removeView(emptyView);
		}
		emptyView = setEmptyView();
		if (emptyView == null) {
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setText(setNoDataMsg());
			emptyView = tv;
		}
		emptyView.setVisibility(View.GONE);
		// Inserted at index 1, so it sits above the list (index 0) but below endLayout, which
		// stays clickable over the empty state.
		listLayout.addView(emptyView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The adapter is set only after initHeaderView has run, because headers must be added to a
		// ListView before its adapter.
		mAbsListView.setAdapter(adapter);
	}

	/** 设置分割线和刷新模式 */
	public void setAbsListView() {
		float height = setDividerHeight();
		// A height of 0 or less removes the divider entirely; 0.5 gives a divider of dip2Px(0.5)
		// pixels in the subclass's colour.
		mAbsListView.setDivider(height > 0 ? new ColorDrawable(setDividerColor()) : null);
		mAbsListView.setDividerHeight(height > 0 ? dip2Px(height) : 0);
		// With setRefreshMode false the list never allows pull-up, and onLoadFinish leaves the
		// mode alone.
		mPullToRefreshAdapterViewBase.setMode(setRefreshMode() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}

	protected void initListener() {
		mPullToRefreshAdapterViewBase.setOnRefreshListener(this);
		mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseListFragment.this.onItemClick(position);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	@Override
	public void stopRefresh() {
		mPullToRefreshAdapterViewBase.onRefreshComplete();
		// 不请求时（如未登录）空列表也显示空白页
		showEmptyView();
	}

	@Override
	protected void onLoadFinish(boolean isAll) {
		adapter.setList(dataList);
		adapter.notifyDataSetChanged();
		showEmptyView();
		if (setRefreshMode()) {
			mPullToRefreshAdapterViewBase.setMode(isAll ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		}
	}

	private void showEmptyView() {
		// 列表有自己的头部时不遮住列表
		emptyView.setVisibility(dataList.isEmpty() && mAbsListView.getHeaderViewsCount() == headerCount ? View.VISIBLE : View.GONE);
	}
}
