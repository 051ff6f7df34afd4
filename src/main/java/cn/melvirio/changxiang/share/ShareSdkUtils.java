/*
 * Static helpers that drive ShareSDK. Login removes any still-valid authorization and requests
 * user info. Logout removes it and sets cookie removal on authorize. Each share method checks its
 * required fields, builds one Platform.ShareParams, attaches the caller's listener to the target
 * platform and calls share. If a required field is empty, the method returns without calling the
 * SDK, so the listener never fires and the caller gets no error. Image sources follow a fixed
 * priority: network URL first, then local path, then Bitmap where accepted, and only one is set.
 * Results come back through the passed PlatformActionListener, such as MyPlatformActionListener.
 */
package cn.melvirio.changxiang.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方授权、分享
 *
 */
public final class ShareSdkUtils {

    /**
     * 授权登录
     *
     * @param plateform_ID
     * @param onAuthFinishListener
     */
    public static void thirdLogin(String plateform_ID, PlatformActionListener onAuthFinishListener) {
        // A null or empty id does nothing at all, and no callback follows.
        if (!TextUtils.isEmpty(plateform_ID)) {
            Platform platform = ShareSDK.getPlatform(plateform_ID);
            // A still-valid authorization is removed first, so showUser authorizes again instead
            // of reusing the stored account.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            platform.SSOSetting(false);
            // The listener is attached before showUser so the result of this request reaches it.
            platform.setPlatformActionListener(onAuthFinishListener);
            // Passing null asks for the authorized user's own info. The result arrives in the
            // listener as ACTION_USER_INFOR.
            platform.showUser(null);
        }
    }

    /**
     * 授权登出
     *
     * @param plateform_ID
     */
    public static void thirdLogout(String plateform_ID) {
        if (!TextUtils.isEmpty(plateform_ID)) {
            Platform platform = ShareSDK.getPlatform(plateform_ID);
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
        // This setting is applied on every call, even when the id is empty and no account was
        // removed.
        ShareSDK.removeCookieOnAuthorize(true);
    }

    /**
     * QQ好友分享
     *
     * @param title                   标题
     * @param TitleUrl                标题的网络链接
     * @param text                    描述
     * @param imageUrl                图片的网络链接
     * @param imagePath               图片的本地链接
     * @param onSharedFinishListener
     */
    public static void shareToQQ(String title, String TitleUrl, String text, String imageUrl, String imagePath, PlatformActionListener onSharedFinishListener) {
        // Title, title link and text are all required, plus at least one image source. For
        // example, an empty imageUrl with imagePath set passes the check, and the local file is
        // shared.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(TitleUrl) && !TextUtils.isEmpty(text)
                && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(TitleUrl);
            sp.setText(text);
            // When both an image URL and a path are given, only the URL is set and the path is
            // ignored.
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(onSharedFinishListener);
            qq.share(sp);
        }
    }

    /**
     * QQ空间分享
     *
     * @param title                   标题
     * @param TitleUrl                标题的网络链接
     * @param text                    描述
     * @param imageUrl                图片的网络链接
     * @param imagePath               图片的本地链接
     * @param site                    站点名称
     * @param siteUrl                 站点链接
     * @param onSharedFinishListener
     */
    public static void shareToQzone(String title, String TitleUrl, String text, String imageUrl, String imagePath,
                                    String site, String siteUrl, PlatformActionListener onSharedFinishListener) {
        // Same checks as the QQ share, plus a non-empty site name and site link, which are added
        // to the params after the image.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(TitleUrl) && !TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(site) && !TextUtils.isEmpty(siteUrl)
                && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(TitleUrl);
            sp.setText(text);
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            }
            sp.setSite(site);
            sp.setSiteUrl(siteUrl);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(onSharedFinishListener);
            qzone.share(sp);
        }
    }

    /**
     * 微信好友分享
     *
     * @param title                   标题
     * @param text                    描述
     * @param imageUrl                图片的网络链接
     * @param imagePath               图片的本地链接
     * @param imageData               图片的内容
     * @param url                     跳转的网络链接
     * @param onSharedFinishListener
     */
    public static void shareToWx(String title, String text, String imageUrl, String imagePath, Bitmap imageData,
                                 String url, PlatformActionListener onSharedFinishListener) {
        // Title, text and link are required, plus one of three image sources. A Bitmap alone is
        // enough when both image strings are empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)
                && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath) || imageData != null)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Webpage share type, so the url set below is the page the shared card opens.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setText(text);
            // Priority is URL, then path, then Bitmap. For example, with a path and a Bitmap both
            // given, only the path is sent.
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            } else if (imageData != null) {
                sp.setImageData(imageData);
            }
            sp.setUrl(url);
            Platform wx = ShareSDK.getPlatform(Wechat.NAME);
            wx.setPlatformActionListener(onSharedFinishListener);
            wx.share(sp);
        }
    }

    /**
     * 微信朋友圈分享
     *
     * @param title                   标题
     * @param imageUrl                图片的网络链接
     * @param imagePath               图片的本地链接
     * @param imageData               图片的内容
     * @param url                     跳转的网络链接
     * @param onSharedFinishListener
     */
    public static void shareToWzone(String title, String imageUrl, String imagePath, Bitmap imageData,
                                    String url, PlatformActionListener onSharedFinishListener) {
        // Moments takes no description text. Only the title, the link and one image source are
        // checked and set.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)
                && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath) || imageData != null)) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            } else if (imageData != null) {
                sp.setImageData(imageData);
            }
            sp.setUrl(url);
            Platform wzone = ShareSDK.getPlatform(WechatMoments.NAME);
            wzone.setPlatformActionListener(onSharedFinishListener);
            wzone.share(sp);
        }
    }

    /**
     * 新浪分享
     *
     * @param text                    描述
     * @param imageUrl                图片的网络链接
     * @param imagePath               图片的本地链接
     * @param onSharedFinishListener
     */
    public static void shareToSina(String text, String imageUrl, String imagePath, PlatformActionListener onSharedFinishListener) {
        // Weibo needs only the text and one image source. No title or link is sent.
        if (!TextUtils.isEmpty(text) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(text);
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else if (!TextUtils.isEmpty(imagePath)) {
                sp.setImagePath(imagePath);
            }
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(onSharedFinishListener);
            weibo.share(sp);
        }
    }
}
