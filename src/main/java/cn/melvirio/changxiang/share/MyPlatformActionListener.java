/*
 * Relays ShareSDK authorization and sharing results to the UI. Each of the three callbacks logs
 * the action code and then switches on it. User-info results (the login path) and share results
 * each show a short Toast and are passed on to the matching optional listener. That work is posted
 * through the Activity's runOnUiThread, so the Toast and listener run on the UI thread whichever
 * thread the SDK reports on. Other action codes are only logged. One instance can serve both
 * flows, because the two listeners are held separately and either may be null.
 */
package cn.melvirio.changxiang.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享、授权回调
 */
public final class MyPlatformActionListener implements PlatformActionListener {

    /**
     * Log tag used by every callback in this class.
     */
    public static final String TAG = "PlatformActionListener";

    /**
     * Serves as the Toast context and as the target for posting work to the UI thread. It must not
     * be null, because every handled action dereferences it.
     */
    private Activity activity;
    /**
     * Receives ACTION_USER_INFOR outcomes. When null, only the Toast is shown.
     */
    private OnAuthFinishListener onAuthFinishListener;
    /**
     * Receives ACTION_SHARE outcomes. When null, only the Toast is shown.
     */
    private OnSharedFinishListener onSharedFinishListener;

    /**
     * 授权完成接口
     */
    public interface OnAuthFinishListener{
        // 授权完成
        void onAuthComplete(Platform platform);
        // 授权错误
        void onAuthError();
        // 取消授权
        void onAuthCancel();
    }

    /**
     * 分享完成接口
     */
    public interface OnSharedFinishListener{
        // 分享完成
        void onSharedComplete();
        // 分享错误
        void onSharedError();
        // 取消分享
        void onSharedCancel();
    }

    public MyPlatformActionListener(Activity activity){
        // Toast-only listener with both callbacks null.
        this(activity,null,null);
    }

    public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener){
        this(activity,onSharedFinishListener,null);
    }

    public MyPlatformActionListener(Activity activity, OnAuthFinishListener onAuthFinishListener){
        this(activity,null,onAuthFinishListener);
    }

    /**
     * Every other constructor delegates here. Either listener may be null; this is checked at each
     * callback rather than here.
     */
    public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener,
                                    OnAuthFinishListener onAuthFinishListener){
        this.activity = activity;
        this.onSharedFinishListener = onSharedFinishListener;
        this.onAuthFinishListener = onAuthFinishListener;
    }

    /**
     * 授权或分享成功的回调，action是操作的类型
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.i(TAG, "onComplete");
        Log.i(TAG, "action：" + action);
        // ACTION_USER_INFOR is the action that showUser reports, so a completed login lands in the
        // first case. Any other action leaves the switch with nothing done beyond logging.
        switch (action){
            case Platform.ACTION_USER_INFOR://个人信息回调
                // The anonymous Runnable captures the platform, so the auth listener receives the
                // same Platform object the SDK reported.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                        if(onAuthFinishListener!=null){
                            onAuthFinishListener.onAuthComplete(platform);
                        }
                    }
                });
                break;
            case Platform.ACTION_SHARE://分享回调
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                        if(onSharedFinishListener!=null){
                            onSharedFinishListener.onSharedComplete();
                        }
                    }
                });
        }
    }

    /**
     * 授权或分享失败的回调
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.i(TAG, "onError");
        Log.i(TAG, "action：" + action);
        // This line dereferences t, so the SDK has to pass a non-null Throwable here.
        Log.i(TAG, t.toString());
        switch (action){
            case Platform.ACTION_USER_INFOR:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
                        if(onAuthFinishListener!=null){
                            onAuthFinishListener.onAuthError();
                        }
                    }
                });
                break;
            case Platform.ACTION_SHARE:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        if(onSharedFinishListener!=null){
                            onSharedFinishListener.onSharedError();
                        }
                    }
                });
        }
    }

    /**
     * 授权或分享取消的回调
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Log.i(TAG, "onCancel");
        Log.i(TAG, "action：" + action);
        // Cancel carries no result payload, so the listeners receive no arguments.
        switch (action){
            case Platform.ACTION_USER_INFOR:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
                        if(onAuthFinishListener!=null){
                            onAuthFinishListener.onAuthCancel();
                        }
                    }
                });
                break;
            case Platform.ACTION_SHARE:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                        if(onSharedFinishListener!=null){
                            onSharedFinishListener.onSharedCancel();
                        }
                    }
                });
        }
    }
}
