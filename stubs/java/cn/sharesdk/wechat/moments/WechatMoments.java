// Stand-in for ShareSDK's WechatMoments platform: only its NAME, the key passed to ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
