/*
 * Wraps the Alipay SDK v2 payment and account-auth calls. payV2 and authV2 each build a parameter
 * string from the merchant constants and their arguments, then run the blocking SDK task on a new
 * thread. The raw result map is posted back to the main looper and reduced to a success or failure
 * call on whichever listener is set at that moment. If no listener is set, the result is dropped.
 */
package cn.melvirio.changxiang.alipay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** 支付宝支付与授权(SDK v2) */
public class AliPayV2 {

	/** 商户参数，未配置 */
	public static final String APPID = "";
	public static final String PID = "";

	private Activity activity;
	/**
	 * Bound to the main looper so listener callbacks always run on the UI thread, whichever worker
	 * thread produced the result.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnAliPayV2ResultListener onAliPayV2ResultListener;
	private OnAliAuthV2ResultListener onAliAuthV2ResultListener;

	public AliPayV2(Activity activity) {
		this.activity = activity;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
		this.onAliPayV2ResultListener = listener;
	}

	public void setOnAliAuthV2ResultListener(OnAliAuthV2ResultListener listener) {
		this.onAliAuthV2ResultListener = listener;
	}

	public void payV2(String totalAmount, String subject, String body, String outTradeNo, String notifyUrl) {
		// Local time in the fixed yyyy-MM-dd HH:mm:ss form, with China locale so digits and
		// separators don't vary with the device locale.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// Keys are concatenated in alphabetical order (app_id, biz_content, charset, method,
		// notify_url, sign_type, timestamp, version), and biz_content is a JSON object built by
		// hand around the five arguments.
		final String orderInfo = "app_id=" + APPID + "&biz_content={\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
				+ totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + outTradeNo
				+ "\"}&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + notifyUrl + "&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.payV2 blocks until the user leaves the payment flow, which is why it
				// runs off the UI thread; true asks the SDK to show its own loading indicator.
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (onAliPayV2ResultListener == null) {
							return;
						}
						// Only resultStatus "9000" is treated as success; a null map, a missing
						// key or any other code goes to aliPayV2Failed.
						if (result != null && TextUtils.equals(result.get("resultStatus"), "9000")) {
							onAliPayV2ResultListener.aliPayV2Success();
						} else {
							onAliPayV2ResultListener.aliPayV2Failed();
						}
					}
				});
			}
		}).start();
	}

	public void authV2() {
		// target_id takes the current time in milliseconds, so each call sends a different value.
		final String authInfo = "apiname=com.alipay.account.auth&app_id=" + APPID + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid="
				+ PID + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (onAliAuthV2ResultListener == null) {
							return;
						}
						String openId = null;
						// The result string must also contain result_code=200 before any field is
						// parsed; otherwise openId stays null and the failure callback fires.
						if (result != null && TextUtils.equals(result.get("resultStatus"), "9000") && result.get("result") != null
								&& result.get("result").contains("result_code=200")) {
							for (String s : result.get("result").split("&")) {
								// alipay_open_id always wins, and user_id is only a fallback. For
								// "user_id=A&alipay_open_id=B", openId is first A and then B. For
								// "alipay_open_id=B&user_id=A", openId is B and user_id is skipped
								// because openId is no longer null.
								if (s.startsWith("alipay_open_id=") || (openId == null && s.startsWith("user_id="))) {
									// Keeps everything after the first '=' and strips double
									// quotes, so alipay_open_id="B" yields B.
									openId = s.substring(s.indexOf('=') + 1).replace("\"", "");
								}
							}
						}
						// An empty value after stripping counts as failure, just like null.
						if (!TextUtils.isEmpty(openId)) {
							onAliAuthV2ResultListener.aliAuthV2Success(openId);
						} else {
							onAliAuthV2ResultListener.aliAuthV2Failed();
						}
					}
				});
			}
		}).start();
	}

	public interface OnAliPayV2ResultListener {
		void aliPayV2Success();

		void aliPayV2Failed();
	}

	public interface OnAliAuthV2ResultListener {
		void aliAuthV2Success(String alipayOpenId);

		void aliAuthV2Failed();
	}
}
