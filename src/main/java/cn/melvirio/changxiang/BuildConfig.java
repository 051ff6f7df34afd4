package cn.melvirio.changxiang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
