/*
 * Base Fragment wired to the shared Bus and to a fixed setup order. It registers in onCreate and
 * unregisters in onDestroy, so public @Subscribe methods in subclasses get events for that whole
 * span. onCreateView caches the activity, the inflater and the child FragmentManager. It then
 * calls initFragment, passes its view to initView, and finally calls initData. Loading-dialog
 * calls are forwarded to the host only when it is a ZmActivity.
 */
package zm.zmstudio.zmframework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.event.BusProvider;

/**
 * Fragment基类：onCreateView依次调用initFragment、initView、initData；在事件总线上注册自己
 */
public abstract class ZmFragment extends Fragment {

    /**
     * Null until the first onCreateView; until then showLoading and dismissLoading do nothing,
     * because instanceof is false for null.
     */
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected FragmentManager mFragmentManager;

    /**
     * 返回Fragment的内容布局
     */
    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData();

    /**
     * 需要刷新数据时调用
     */
    public void notifyData() {
    }

    /**
     * Fragment由隐藏变为可见时调用
     */
    public void visibleData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events can arrive between onDestroyView and onDestroy, when the views set up in initView
        // belong to a destroyed view hierarchy.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mInflater = inflater;
        mFragmentManager = getChildFragmentManager();
        View view = initFragment(inflater, container, savedInstanceState);
        // initView receives whatever initFragment returned, null included.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only for show/hide transactions that make the fragment visible, not for its first
        // display.
        if (!hidden) {
            visibleData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /** The host activity's loading dialog. */
    public void showLoading(CharSequence message) {
        // With any other host activity, or before the view exists, nothing is shown.
        if (mActivity instanceof ZmActivity) {
            ((ZmActivity) mActivity).showLoading(message);
        }
    }

    public void dismissLoading() {
        if (mActivity instanceof ZmActivity) {
            ((ZmActivity) mActivity).dismissLoading();
        }
    }
}
