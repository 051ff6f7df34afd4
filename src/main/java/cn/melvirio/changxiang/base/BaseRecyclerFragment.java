/*
 * Paged RecyclerView screen built on BaseLoadFragment. The RecyclerView sits inside a
 * SwipeRefreshLayout: swiping down calls onRefresh, and reaching the bottom while idle calls
 * loadMore. The isAll flag is shared between the scroll listener and onLoadFinish and controls
 * when another page may be requested. Item taps are detected with a GestureDetector that only
 * observes touches.
 */
package cn.melvirio.changxiang.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import zm.zmstudio.zmframework.adapter.ZmRecyclerAdapter;

/**
 * 下拉刷新、滑到底部加载下一页的RecyclerView页面
 */
public abstract class BaseRecyclerFragment<T> extends BaseLoadFragment<T> {

	protected SwipeRefreshLayout mRefreshLayout;
	protected RecyclerView mRecyclerView;
	protected ZmRecyclerAdapter<T> adapter;
	private RecyclerView.ItemDecoration mItemDecoration;
	/**
	 * Starts true so no load-more fires before the first page arrives; onLoadFinish sets it from
	 * each result.
	 */
	private boolean isAll = true;

	public abstract ZmRecyclerAdapter<T> setAdapter();

	public abstract RecyclerView.LayoutManager initLayoutManager();

	public abstract RecyclerView.ItemDecoration initItemDecoration();

	/** position为adapter中的位置 */
	public void onItemClick(View view, int position) {}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRefreshLayout = new SwipeRefreshLayout(getActivity());
		mRecyclerView = new RecyclerView(getActivity());
		mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return mRefreshLayout;
	}

	@Override
	public void initView(View view) {
		// The layout manager must be set before the adapter so the RecyclerView can lay out its
		// first items.
		setLayoutManager(initLayoutManager());
		setItemDecoration(initItemDecoration());
		adapter = setAdapter();
		mRecyclerView.setAdapter(adapter);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BaseRecyclerFragment.this.onRefresh();
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// canScrollVertically(1) is false when the list is at its bottom. Setting isAll
				// before loadMore stops repeated idle events from sending more requests until the
				// next onLoadFinish; after a failed page it stays true, because the error path
				// doesn't call onLoadFinish.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !isAll && !recyclerView.canScrollVertically(1)) {
					isAll = true;
					loadMore();
				}
			}
		});
		final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					// The position can be RecyclerView.NO_POSITION if the tapped child is not
					// bound to an adapter item, for example during a layout change.
					onItemClick(child, mRecyclerView.getChildAdapterPosition(child));
				}
				return child != null;
			}
		});
		mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				detector.onTouchEvent(e);
				// Returning false never claims the touch, so scrolling and child clicks work
				// normally while the detector watches.
				return false;
			}
		});
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
	}

	/** 替换之前的分割线 */
	public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
		if (mItemDecoration != null) {
			// Only the decoration added through this method is removed; passing null just removes
			// the current one.
			mRecyclerView.removeItemDecoration(mItemDecoration);
		}
		mItemDecoration = itemDecoration;
		if (itemDecoration != null) {
			mRecyclerView.addItemDecoration(itemDecoration);
		}
	}

	@Override
	public void stopRefresh() {
		mRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onLoadFinish(boolean isAll) {
		this.isAll = isAll;
		adapter.setList(dataList);
		adapter.notifyDataSetChanged();
	}
}
