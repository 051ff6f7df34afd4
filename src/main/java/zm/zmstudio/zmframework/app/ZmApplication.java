/*
 * Sets the static application Context and the loader from ImageLoaderGlide.getInstance in
 * onCreate. Both stay null until then, so code reading them must run after the application has
 * started.
 */
package zm.zmstudio.zmframework.app;

import android.app.Application;
import android.content.Context;

import zm.zmstudio.zmframework.imageloader.ImageLoaderGlide;
import zm.zmstudio.zmframework.imageloader.ZmImageLoader;

/**
 * 框架Application：提供全局Context和图片加载器
 */
public class ZmApplication extends Application {

    public static Context appContext;
    public static ZmImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        imageLoader = ImageLoaderGlide.getInstance(appContext);
    }
}
