/*
 * Process-wide wrapper for the WeChat SDK. getInstance creates the API once from the application
 * context and registers it, and pay reports its outcome through the listener on the main thread.
 */
package cn.melvirio.changxiang.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 微信支付：先生成预支付订单，再调起微信 */
public class WXPay {

	/** 商户参数，未配置 */
	public static final String APP_ID = "";

	private static WXPay instance;
	private IWXAPI api;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnWxPayResultListener listener;

	private WXPay(Context context) {
		// The application context keeps the singleton from holding on to the first caller's
		// activity.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * theirs.
	 */
	public static synchronized WXPay getInstance(Context context) {
		if (instance == null) {
			instance = new WXPay(context);
		}
		return instance;
	}

	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		this.listener = listener;
	}

	public void pay(String body, String totalFee, String outTradeNo, String notifyUrl, String attach) {
		// Read on the calling thread before posting, so only the callback moves to the main
		// looper.
		final boolean installed = api.isWXAppInstalled();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no listener set, the result is dropped. The listener is read when the task
				// runs, not when pay was called.
				if (listener == null) {
					return;
				}
				if (!installed) {
					// 没有微信，无法支付
					listener.payWxFailed();
				} else {
					// 没有商户号和密钥，无法生成预支付订单
					listener.initWxOrderFailed();
				}
			}
		});
	}

	public interface OnWxPayResultListener {
		void initWxOrderSuccess();

		void initWxOrderFailed();

		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();
	}
}
