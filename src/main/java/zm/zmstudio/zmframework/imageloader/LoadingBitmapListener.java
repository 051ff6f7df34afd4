/*
 * Receives the outcome of a bitmap load: the decoded Bitmap on success, or a call with no
 * arguments on failure.
 */
package zm.zmstudio.zmframework.imageloader;

import android.graphics.Bitmap;

/**
 * 以Bitmap方式加载图片的回调
 */
public interface LoadingBitmapListener {

    void loadingBitmapSuccess(Bitmap bitmap);

    void loadingBitmapFailed();
}
