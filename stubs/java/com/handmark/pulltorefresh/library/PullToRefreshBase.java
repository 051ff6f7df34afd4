// Small working replacement for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding
// header loading layout, the refreshable view and footer loading layout. Pulling past the edge of the
// refreshable view (or setRefreshing()) starts a refresh and calls the listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsStart() { return this == PULL_FROM_START || this == BOTH; }
        boolean permitsEnd() { return this == PULL_FROM_END || this == BOTH; }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    protected FrameLayout mRefreshableViewWrapper;
    private LoadingLayoutBase mHeaderLayout;
    private LoadingLayoutBase mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mDragging;
    private boolean mReleaseReady;
    private float mInitialY;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setHeaderLayout(new DefaultLoadingLayout(context, true));
        setFooterLayout(new DefaultLoadingLayout(context, false));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** XML children (e.g. of a PullToRefreshScrollView) go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public void setHeaderLayout(LoadingLayoutBase layout) {
        if (mHeaderLayout != null) {
            removeView(mHeaderLayout);
        }
        mHeaderLayout = layout;
        super.addView(layout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (mRefreshing && mCurrentMode == Mode.PULL_FROM_START) {
            showLoading(layout, refreshSize(layout));
            layout.refreshing();
        }
    }

    public void setFooterLayout(LoadingLayoutBase layout) {
        if (mFooterLayout != null) {
            removeView(mFooterLayout);
        }
        mFooterLayout = layout;
        super.addView(layout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (mRefreshing && mCurrentMode == Mode.PULL_FROM_END) {
            showLoading(layout, refreshSize(layout));
            layout.refreshing();
        }
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setPullLabel(label);
                if (includeEnd) mFooterLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(label);
                if (includeEnd) mFooterLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setReleaseLabel(label);
                if (includeEnd) mFooterLayout.setReleaseLabel(label);
            }
        };
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public boolean isPullToRefreshEnabled() {
        return mMode.permitsStart() || mMode.permitsEnd();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Starts a refresh from the start (or the end if only that is allowed) and calls the listener. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored: the loading layout is sized at once either way, whereas the library
     * scrolls it into view smoothly when doScroll is true.
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefreshing(mMode.permitsEnd() && !mMode.permitsStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    /**
     * The loading layouts collapse at once here; the library scrolls them back out of view
     * smoothly.
     */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            resetLayouts();
        }
    }

    private void startRefreshing(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        LoadingLayoutBase layout = from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        showLoading(layout, refreshSize(layout));
        layout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetLayouts() {
        showLoading(mHeaderLayout, 0);
        showLoading(mFooterLayout, 0);
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private int refreshSize(LoadingLayoutBase layout) {
        int size = layout.getContentSize();
        return size > 0 ? size : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    private static void showLoading(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches pass through to the refreshable view; the library by default
        // intercepts move events during a refresh so the content cannot scroll.
        if (mRefreshing || !isPullToRefreshEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // A drag starts on vertical travel past the touch slop alone; the library also
                // requires the vertical travel to exceed the horizontal, so sideways swipes are
                // not taken as pulls.
                if (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mDragging = true;
                } else if (dy < -mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mDragging = true;
                }
                if (mDragging) {
                    mReleaseReady = false;
                    (mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout).pullToRefresh();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        LoadingLayoutBase layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        int size = refreshSize(layout);
        float pull = (ev.getY() - mInitialY) / 2f;
        int distance = Math.max(0, (int) (mCurrentMode == Mode.PULL_FROM_START ? pull : -pull));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The pull grows the loading layout's height here, while the library scrolls the
                // whole view by the pull distance to reveal a loading layout placed outside it.
                showLoading(layout, distance);
                layout.onPull(distance / (float) size);
                boolean ready = distance >= size;
                if (ready != mReleaseReady) {
                    mReleaseReady = ready;
                    if (ready) {
                        layout.releaseToRefresh();
                    } else {
                        layout.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (distance >= size && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefreshing(mCurrentMode);
                } else {
                    resetLayouts();
                }
                return true;
            default:
                return true;
        }
    }

    /** Loading layout used until the app installs its own. */
    private static class DefaultLoadingLayout extends LoadingLayoutBase {
        private final TextView label;
        private CharSequence pull, refreshing, release;

        /**
         * Shows only a centred text label with fixed strings; the library's loading layouts also
         * show an image and take their labels from string resources.
         */
        DefaultLoadingLayout(Context context, boolean isStart) {
            super(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pull = isStart ? "下拉刷新" : "上拉加载更多";
            refreshing = "正在载入...";
            release = "放开以刷新";
        }

        @Override public int getContentSize() { return 0; }
        @Override public void pullToRefresh() { label.setText(pull); }
        @Override public void releaseToRefresh() { label.setText(release); }
        @Override public void onPull(float scaleOfLayout) { }
        @Override public void refreshing() { label.setText(refreshing); }
        @Override public void reset() { label.setText(pull); }
        @Override public void setPullLabel(CharSequence l) { pull = l; }
        @Override public void setRefreshingLabel(CharSequence l) { refreshing = l; }
        @Override public void setReleaseLabel(CharSequence l) { release = l; }
    }
}
