package zm.zmstudio.zmframework.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zm.zmstudio.zmframework.event.BusProvider;

/**
 * Fragment基类：onCreateView依次调用initFragment、initView、initData；在事件总线上注册自己
 */
public abstract class ZmFragment extends Fragment {

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected FragmentManager mFragmentManager;
    protected ProgressDialog mLoading;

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
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mInflater = inflater;
        mFragmentManager = getChildFragmentManager();
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visibleData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    public void showLoading(CharSequence message) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoading == null) {
            mLoading = new ProgressDialog(mActivity);
            mLoading.setCanceledOnTouchOutside(false);
        }
        mLoading.setMessage(message);
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }
}
