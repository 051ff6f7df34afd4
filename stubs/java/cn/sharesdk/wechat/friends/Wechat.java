// Stand-in for ShareSDK's Wechat platform: only its NAME, the key passed to ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
