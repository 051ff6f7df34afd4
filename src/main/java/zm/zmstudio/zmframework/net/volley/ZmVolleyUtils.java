/*
 * Lazily builds one Volley RequestQueue and adds every request to it.
 */
package zm.zmstudio.zmframework.net.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import zm.zmstudio.zmframework.app.ZmApplication;

/**
 * 全局唯一的Volley请求队列
 */
public final class ZmVolleyUtils {

    private static RequestQueue queue;

    private ZmVolleyUtils() {
    }

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            // The queue is built from ZmApplication.appContext on first use and kept for the
            // process, so that field must already hold a context then.
            queue = Volley.newRequestQueue(ZmApplication.appContext);
        }
        return queue;
    }

    public static void request(Request<?> request) {
        getQueue().add(request);
    }
}
