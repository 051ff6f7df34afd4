/*
 * Reports whether an active network is connected, and shows a fixed short toast when it is not.
 */
package zm.zmstudio.zmframework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 网络状态工具
 */
public final class ZmNetUtils {

    private ZmNetUtils() {
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No context, no ConnectivityManager or no active network all give false; isConnected is
        // false while a network is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 无网络时提示用户
     */
    public static void setNetworkConnect(Context context) {
        // Only shows the message, not centred; it does not check connectivity itself.
        AtyUtils.showShort(context, "网络不可用，请检查网络设置", false);
    }
}
