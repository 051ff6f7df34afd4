// Stand-in for JiaoZiVideoPlayer's JZVideoPlayer (a renderer; plain stand-in): shows a still (the thumbnail
// and title), plays nothing; no player is ever full screen.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class JZVideoPlayer extends FrameLayout {
    public ImageView thumbImageView;
    private final TextView titleTextView;
    private Object[] dataSourceObjects;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setUp(String url, int screen, Object... objects) {
        java.util.LinkedHashMap<String, String> map = new java.util.LinkedHashMap<>();
        map.put("URL_KEY_DEFAULT", url);
        dataSourceObjects = new Object[]{map};
        titleTextView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
    }

    public void setDataSourceObjects(Object[] dataSourceObjects) {
        this.dataSourceObjects = dataSourceObjects;
    }

    /** True when a full-screen player consumed the back key; never, here. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
    }
}
