/*
 * Gives presenters a host, either a ZmActivity or a ZmFragment. On the first init with a non-null
 * host, the presenter registers with BusProvider and sets context. Loading dialogs and
 * startActivityForResult are then forwarded to the host, and the activity wins when both are set.
 */
package cn.melvirio.changxiang.presenter;

import android.content.Context;
import android.content.Intent;

import cn.melvirio.changxiang.net.API;

import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.fragment.ZmFragment;

public abstract class BasePresenter extends API {

    public ZmActivity activity;
    public ZmFragment fragment;

    public Context context;

    public boolean isInited;// 是否已初始化

    /**
     * The host field is always replaced, but bus registration and context happen only on the first
     * non-null init. A later init keeps the first context and does not register again.
     */
    public void initActivity(ZmActivity activity) {
        this.activity = activity;
        if (isInited == false && this.activity != null) {
            BusProvider.getInstance().register(this);
            context = this.activity;
            isInited = true;
        }
    }

    public void initFragment(ZmFragment fragment) {
        this.fragment = fragment;
        if (isInited == false && this.fragment != null) {
            BusProvider.getInstance().register(this);
            // Fragment.getActivity() returns null while the fragment is detached, and in that case
            // context is null.
            context = this.fragment.getActivity();
            isInited = true;
        }
    }

    /**
     * Before any successful init, these forwarding calls are ignored.
     */
    public void showLoading(CharSequence message) {
        if (isInited) {
            if (activity != null) {
                activity.showLoading(message);
            } else if (fragment != null) {
                fragment.showLoading(message);
            }
        }
    }

    public void dismissLoading() {
        if (isInited) {
            if (activity != null) {
                activity.dismissLoading();
            } else if (fragment != null) {
                fragment.dismissLoading();
            }
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (isInited) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Each subclass must implement this teardown hook; nothing in this class calls it.
     */
    public abstract void onDestory();

}
