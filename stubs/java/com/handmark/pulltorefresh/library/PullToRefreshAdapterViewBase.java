// Small working replacement for Android-PullToRefresh's PullToRefreshAdapterViewBase (pull-to-refresh around
// an AbsListView), with the vendor fork's OnRefreshableViewScrollYListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /** Reports the refreshable view's scrolling: scrollY = px scrolled since the last report, maxY = px from the top. */
    public interface OnRefreshableViewScrollYListener {
        void getScrollY(int scrollY, int maxY);
    }

    private AbsListView.OnScrollListener mOnScrollListener;
    private OnRefreshableViewScrollYListener mScrollYListener;
    private View mEmptyView;
    private final SparseIntArray mRowHeights = new SparseIntArray();
    private int mLastY;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnRefreshableViewScrollYListener(OnRefreshableViewScrollYListener listener) {
        mScrollYListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shows the view over the refreshable view while the adapter is empty. */
    public final void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Only forwards and reports scroll distance; the library's class also fires its
     * OnLastItemVisibleListener from here, which this stub does not offer.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollYListener != null && view.getChildCount() > 0) {
            int y = offsetFromTop(view, firstVisibleItem);
            int dy = y - mLastY;
            mLastY = y;
            mScrollYListener.getScrollY(dy, y);
        }
    }

    private int offsetFromTop(AbsListView view, int first) {
        int step = view instanceof GridView ? Math.max(1, ((GridView) view).getNumColumns()) : 1;
        for (int i = 0; i < view.getChildCount(); i += step) {
            mRowHeights.put((first + i) / step, view.getChildAt(i).getHeight());
        }
        int y = -view.getChildAt(0).getTop();
        int fallback = view.getChildAt(0).getHeight();
        for (int row = 0; row < first / step; row++) {
            y += mRowHeights.get(row, fallback);
        }
        return y;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == view.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
