/*
 * A StringRequest with two modes. With params it sends a POST form, without caching, with a 10 s
 * timeout and no retries. The three-argument constructor sends a GET with Volley's default
 * settings. Either response is decoded with the charset from the headers, or UTF-8 when none is
 * given.
 */
package zm.zmstudio.zmframework.net.volley.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串请求：有参数时以表单POST提交，否则GET；响应未声明编码时按UTF-8解码
 */
public class ZmStringRequest extends StringRequest {

    private final Map<String, String> params;

    public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The map is copied, so later changes by the caller do not affect the body; null
                // values become "" so every field has a value to encode.
                this.params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        setShouldCache(false);
        // DefaultRetryPolicy(10000, 0, 1f) gives one attempt, which times out after 10 000 ms.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    public ZmStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        // getParams then returns null, so no form body is built.
        this.params = null;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Uses the charset in Content-Type when present, otherwise UTF-8.
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        String parsed = new String(response.data, Charset.forName(charset));
        // The cache headers are still parsed, although the POST form turns caching off.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
