/*
 * Base activity that builds each screen as a vertical stack of an optional titlebar, a content
 * FrameLayout and an optional bottom view, and runs the subclass hooks in a fixed order:
 * initIntent, initTitlebar, initContent, initBottomView, then ButterKnife binding, initView and
 * initData. onCreate registers the activity with AtyManager and the event bus, and onDestroy
 * reverses both. onResume and onPause track visibility, which gates the loading dialog. It also
 * offers helpers for the keyboard, exiting on a double press and runtime permissions routed
 * through PermissionsManager.
 */
package zm.zmstudio.zmframework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import zm.zmstudio.zmframework.cache.ACache;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.manager.AtyManager;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsManager;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsResultAction;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;

/**
 * Activity基类,基本布局从上到下依次是：titlebar+content+bottom
 * 如果子类有titlebar则实现initTitlebar方法(返回子类自己的titlebar),不需要则返回null
 * 不管子类是否有titlebar都必须实现initContent方法(设置子类自己的content布局)
 * 还有intent、view、data的初始化方法也要分别实现相应的方法
 */
public abstract class ZmActivity extends AppCompatActivity {
    /**
     * 屏幕的方向
     *
     * @return Activity是否需要横屏显示, true:横屏，false:竖屏
     */
    public boolean isScreenOrientationLandscape() {
        // onCreate reads this before any field is set, so an override must not use mActivity,
        // mCache or the layout fields.
        return false;
    }

    /**
     * 子类的titlebar,子类根据需要重写此方法返回自己的titlebar
     */
    public BaseTitlebar initTitlebar() {
        // Called after initIntent, so the titlebar can depend on intent data; it is added at the
        // top with wrap-content height.
        return null;
    }

    /**
     * 底部布局,不需要的可以不实现这个方法
     */
    public View initBottomView() {
        // Called after initContent and added below the content with wrap-content height.
        return null;
    }



    /**
     * 初始化Intent
     */
    public void initIntent(Intent intent) {
    }

    /**
     * 初始化布局内容
     */
    public abstract void initContent(Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 上下文及常用组件
     */
    protected Activity mActivity = null;
    /**
     * These stay null until onCreate gets past the launcher check, which is why the keyboard
     * helpers test mInputMethodManager for null.
     */
    protected LayoutInflater mInflater = null;
    protected FragmentManager mFragmentManager = null;
    protected InputMethodManager mInputMethodManager = null;
    protected ACache mCache = null;
    /**
     * Created lazily by showLoading and reset to null by dismissLoading, so a show after a dismiss
     * builds a new dialog.
     */
    protected ProgressDialog mLoading = null;

    /**
     * 根布局及其各部分
     */
    protected LinearLayout rootLayout;
    protected FrameLayout content;
    protected BaseTitlebar titlebar;
    protected View bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which only happens at the end
        // of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 是否横向显示
        if (isScreenOrientationLandscape()) { // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 如果Activity不是任务的根Activity且是由启动器启动的,则直接finish掉,避免重复创建入口Activity
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            // Both the LAUNCHER category and the MAIN action must match; an intent without the
            // category never reaches the equals call, so in-app launches never finish here.
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning skips all setup, so no subclass hook runs and the fields above stay
                // null.
                return;
            }
        }

        // 页面初始化
        AtyManager.getInstance().addActivity(this);
        // Registration happens before any subclass hook runs; onDestroy undoes binding, bus and
        // AtyManager in the reverse order.
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCache = ACache.get(this);
        // 注册事件总线
        BusProvider.getInstance().register(this);
        // 初始化Intent
        Intent intent = getIntent();
        // initIntent runs before the layout is built, so fields it sets can shape the titlebar,
        // content and bottom.
        if (intent != null) {
            initIntent(intent);
        }
        // ===================================================
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        titlebar = initTitlebar();
        // 子类实现了titlebar方法，并返回子类的titlebar
        if (titlebar != null) {
            // 子类有titlebar布局
            rootLayout.addView(titlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // content exists before initContent runs so that setContent calls inside initContent land
        // in it; it joins rootLayout only afterwards.
        content = new FrameLayout(this);// 子类content
        initContent(savedInstanceState);
        // 设置content填充父布局,已经设置weight=1
        rootLayout.addView(content
                , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // With height MATCH_PARENT and weight 1 in a vertical LinearLayout, content takes whatever
        // height the titlebar and bottom leave, keeping the bottom view at the foot of the screen.
        bottom = initBottomView();
        if (bottom != null) {
            rootLayout.addView(bottom
                    , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(rootLayout);

        // ===================================================
        // 绑定
        ButterKnife.bind(this);
        // Binding comes after setContentView so ButterKnife finds views from the titlebar, content
        // and bottom; initView and initData can then use the bound fields.
        initView();
        initData();
    }

    // 此方法仅供子类为自己的content设置内容(为了方便一些零散的布局只需设置内容不需要再在initContent方法里写)
    // 其他情况见initContent方法
    public void setContent(@LayoutRes int layoutResID) {
        // Inflating with a null parent drops the XML root's layout params; setContent(View)
        // replaces them with MATCH_PARENT both ways.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContent(view);
    }

    // 此方法仅供子类为自己的content设置内容(为了方便一些零散的布局只需设置内容不需要再在initContent方法里写)
    // 其他情况见initContent方法
    public void setContent(@Nullable View view) {
        // A null view, or a call before onCreate creates content, is ignored; repeated calls stack
        // views in the FrameLayout, later ones on top.
        if (view != null && content != null) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解绑
        ButterKnife.unbind(this);
        BusProvider.getInstance().unregister(this);
        // 从队列中移除
        AtyManager.getInstance().removeActivity(this);
    }

    /**
     * Activity是否可视(必须要在onResume()后调用方可获得)
     * true:是,false:否
     */
    protected boolean isActivityVisible;

    /**
     * Only onResume and onPause change this, so it is false during onCreate, initView and
     * initData.
     */
    protected boolean isActivityVisible() {
        return isActivityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isActivityVisible = false;
    }

    /**
     * 显示加载框
     */
    public void showLoading(CharSequence message) {
        // Nothing shows unless the activity is resumed; calling showLoading from initData
        // therefore does nothing.
        if (isActivityVisible()) {
            if (mLoading == null) {
                mLoading = new ProgressDialog(this);
            }
            mLoading.setCanceledOnTouchOutside(false);
            mLoading.setMessage(message);
            // The isShowing check lets repeated calls update the message of an open dialog without
            // showing it twice.
            if (!isFinishing() && !mLoading.isShowing()) {
                mLoading.show();
            }
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        // While paused this does nothing and mLoading is kept, so the same dialog object is reused
        // by the next showLoading.
        if (isActivityVisible() && mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * 显示软件盘
     */
    public void showSoftKeyboard() {
        if (mInputMethodManager != null) {
            // With show flags 0 this is a toggle of the current keyboard state rather than a
            // forced show.
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view; with no focus nothing is hidden.
        if (mInputMethodManager != null && getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken()
                    , InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 回退
     */
    public void back(View view) {
        // The View parameter gives the signature android:onClick needs, so layouts can wire a back
        // button directly.
        onBackPressed();
    }

    /**
     * 退到桌面
     */
    public void goBackHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the home screen start in its own task instead of this app's task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * 上一次提示退出的时间
     */
    private long intervalTime = 0;

    /**
     * 在指定间隔时间内两次调用，退出当前Activity,否则提示退出消息
     *
     * @param intervalTime 两次点击的最大间隔时间(毫秒)
     * @param message      退出提示消息
     */
    protected void doubleClickExit(long intervalTime, CharSequence message) {
        // With intervalTime 2000, the first call sees the field at 0, so the difference is huge:
        // toast and store now; a call 1500 ms later gives 1500, not above 2000, so it finishes; a
        // call 2500 ms later shows the toast again.
        if (System.currentTimeMillis() - this.intervalTime > intervalTime) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            this.intervalTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 申请运行实时权限
     */
    @TargetApi(Build.VERSION_CODES.M)// 运行时权限从API 23开始支持
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // A null or empty array makes no request, so the action is never called back.
        if (null != permissions && permissions.length > 0) {
            // 请求权限回调
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this
                    , permissions, action);
        }
    }

    /**
     * 申请所有的实时权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestAllPermissions() {
        // 请求权限回调
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this
                , new PermissionsResultAction() {
                    // Both callbacks are empty, so the outcome of requesting every manifest
                    // permission is ignored.
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        // Results go to PermissionsManager, which matches them to pending actions; requestCode is
        // not used.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


}
