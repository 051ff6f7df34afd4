// Stand-in for the pull-to-refresh fork's LoadingLayoutBase: base of custom header/footer loading layouts
// installed with PullToRefreshBase.setHeaderLayout/setFooterLayout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingLayoutBase extends FrameLayout implements ILoadingLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Height in px the layout needs while refreshing (0 = not measured yet). */
    public abstract int getContentSize();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void onPull(float scaleOfLayout);

    public abstract void refreshing();

    public abstract void reset();
}
