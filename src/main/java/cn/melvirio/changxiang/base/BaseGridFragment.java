/*
 * Paged grid screen built on BaseLoadFragment. initFragment wraps a PullToRefreshHeaderGridView in
 * rootLayout, and initView applies the subclass's column count and spacing, then installs its
 * adapter. Pulling down calls onRefresh (page 1), and pulling up calls loadMore (next page). After
 * each load, onLoadFinish pushes dataList into the adapter and disables pull-up once the last page
 * has arrived.
 */
package cn.melvirio.changxiang.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

/**
 * 下拉刷新、上拉加载的网格页面(可加头部)，rootLayout为包住网格的FrameLayout
 */
public abstract class BaseGridFragment<T> extends BaseLoadFragment<T> implements PullToRefreshBase.OnRefreshListener2<HeaderGridView> {

	protected PullToRefreshAdapterViewBase<HeaderGridView> mPullToRefreshAdapterViewBase;
	protected HeaderGridView mAbsListView;
	protected ZmAdapter<T> adapter;
	protected FrameLayout rootLayout;

	public abstract int initNumColumns();

	/** 列间距(dp) */
	public abstract int initHorizontalSpacing();

	/** 行间距(dp) */
	public abstract int initVerticalSpacing();

	public abstract ZmAdapter<T> setAdapter();

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A FrameLayout is returned instead of the grid itself so subclasses can overlay extra
		// views on top of the grid.
		rootLayout = new FrameLayout(getActivity());
		mPullToRefreshAdapterViewBase = new PullToRefreshHeaderGridView(getActivity());
		mAbsListView = mPullToRefreshAdapterViewBase.getRefreshableView();
		rootLayout.addView(mPullToRefreshAdapterViewBase, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return rootLayout;
	}

	@Override
	public void initView(View view) {
		setAbsListView();
		adapter = setAdapter();
		mAbsListView.setAdapter(adapter);
	}

	/** 设置列数、间距、刷新模式和监听 */
	public void setAbsListView() {
		mAbsListView.setNumColumns(initNumColumns());
		// Spacing is declared in dp and converted to pixels here, so 8 becomes 8 dp at the device
		// density.
		mAbsListView.setHorizontalSpacing(dip2Px(initHorizontalSpacing()));
		mAbsListView.setVerticalSpacing(dip2Px(initVerticalSpacing()));
		// Both directions start enabled; onLoadFinish later narrows this to pull-from-start once
		// everything is loaded.
		mPullToRefreshAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshAdapterViewBase.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		loadMore();
	}

	@Override
	public void stopRefresh() {
		mPullToRefreshAdapterViewBase.onRefreshComplete();
	}

	@Override
	protected void onLoadFinish(boolean isAll) {
		// The adapter is given the shared dataList each time, so page 1 shows replaced data and
		// later pages show appended data.
		adapter.setList(dataList);
		adapter.notifyDataSetChanged();
		// With isAll true, only pull-down refresh stays possible; a refresh that returns a full
		// page re-enables pull-up.
		mPullToRefreshAdapterViewBase.setMode(isAll ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
	}
}
