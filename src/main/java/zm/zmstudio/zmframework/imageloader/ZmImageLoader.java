/*
 * Image-loading contract: init sets the default images, then each loadImage overload shows a URL's
 * image in an ImageView or hands a Bitmap to a listener.
 */
package zm.zmstudio.zmframework.imageloader;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ZmImageLoader {

    /**
     * 设置默认的加载中、加载失败、地址为空时显示的图片
     */
    void init(int loadingRes, int errorRes, int emptyRes);

    void loadImage(String url, ImageView imageView);

    void loadImage(String url, ImageView imageView, int placeholderRes);

    /**
     * placeholderRes goes on the view while the decoded result is passed to the listener.
     */
    void loadImage(String url, ImageView imageView, int placeholderRes, LoadingBitmapListener listener);
}
