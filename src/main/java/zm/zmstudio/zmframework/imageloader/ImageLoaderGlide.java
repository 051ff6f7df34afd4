/*
 * Process-wide Glide image loader. It keeps the application context and three default drawable ids
 * set by init. The two-argument loadImage uses the defaults for the placeholder and error images,
 * and the three-argument form uses one given id for both. An empty URL cancels the view's pending
 * load and shows the empty image. The listener form delivers a Bitmap to the caller instead of
 * into the view.
 */
package zm.zmstudio.zmframework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 基于Glide的图片加载器(单例)
 */
public class ImageLoaderGlide implements ZmImageLoader {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static ImageLoaderGlide instance;
    private final Context context;
    /**
     * These ids stay 0 until init is called.
     */
    private int loadingRes;
    private int errorRes;
    private int emptyRes;

    private ImageLoaderGlide(Context context) {
        // The application context outlives any Activity, so requests follow the application's
        // lifecycle rather than a screen's.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoaderGlide getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderGlide(context);
        }
        return instance;
    }

    @Override
    public void init(int loadingRes, int errorRes, int emptyRes) {
        this.loadingRes = loadingRes;
        this.errorRes = errorRes;
        this.emptyRes = emptyRes;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        load(url, imageView, loadingRes, errorRes);
    }

    @Override
    public void loadImage(String url, ImageView imageView, int placeholderRes) {
        load(url, imageView, placeholderRes, placeholderRes);
    }

    private void load(String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Cancels an earlier request still aimed at this view, so a late result cannot replace
            // the empty image, as in a recycled list row.
            Glide.clear(imageView);
            // Falls back to the placeholder: emptyRes 0 with placeholderRes R shows R; with both 0
            // the view is left as clear left it.
            int res = emptyRes != 0 ? emptyRes : placeholderRes;
            if (res != 0) {
                imageView.setImageResource(res);
            }
            return;
        }
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    @Override
    public void loadImage(String url, ImageView imageView, int placeholderRes, final LoadingBitmapListener listener) {
        // Only the placeholder is put on the view; the loaded bitmap goes to the listener, and
        // this method never sets it on the view.
        if (imageView != null && placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL reports failure at once, before this method returns.
            if (listener != null) {
                listener.loadingBitmapFailed();
            }
            return;
        }
        // The SimpleTarget is not bound to imageView, so a later call for the same view does not
        // cancel this request and both listeners can fire.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.loadingBitmapSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.loadingBitmapFailed();
                }
            }
        });
    }
}
