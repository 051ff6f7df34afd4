// Stand-in for ShareSDK's Platform (plain stand-in): never authorised; showUser and share report
// onError to the listener, asynchronously on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike ShareSDK's Platform, removeAccount and SSOSetting ignore their argument and do nothing,
 * and ShareParams only stores values in a map that nothing reads.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(name + " is not available"));
            }
        });
    }

    public static class ShareParams {
        private final java.util.HashMap<String, Object> params = new java.util.HashMap<>();

        public void setTitle(String title) { params.put("title", title); }
        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
        public void setText(String text) { params.put("text", text); }
        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
        public void setImageData(Bitmap imageData) { params.put("imageData", imageData); }
        public void setShareType(int shareType) { params.put("shareType", shareType); }
        public void setUrl(String url) { params.put("url", url); }
        public void setSite(String site) { params.put("site", site); }
        public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
    }
}
