// Stand-in for ShareSDK's PlatformDb (plain stand-in: no signed-in user, so every value is null).
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() { return null; }
    public String getUserName() { return null; }
    public String getUserIcon() { return null; }
}
