/*
 * Application subclass that initialises the map SDK, push service and file downloader once per
 * process, using the application context, before any activity runs.
 */
package cn.melvirio.changxiang.app;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.downloader.PRDownloader;

import zm.zmstudio.zmframework.app.ZmApplication;

public class BaseMyApplication extends ZmApplication {

	/** 富文本内容前缀 */
	public static final String add = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(appContext);
		// Debug logging for the push SDK is turned off before init so it applies from the start.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(appContext);
		PRDownloader.initialize(appContext);
	}
}
