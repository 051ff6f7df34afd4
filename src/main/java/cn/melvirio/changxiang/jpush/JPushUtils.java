/*
 * Lazily creates one shared instance that forwards alias changes to JPush: a non-empty string sets
 * the alias, and null or empty deletes it.
 */
package cn.melvirio.changxiang.jpush;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.melvirio.changxiang.app.BaseMyApplication;

public class JPushUtils {

	private static JPushUtils instance;
	private int sequence;

	public static synchronized JPushUtils getInstance() {
		if (instance == null) {
			instance = new JPushUtils();
		}
		return instance;
	}

	/** 设置别名(用户手机号)，空字符串则删除别名 */
	public void setAlias(String alias) {
		// Incremented before every request, so each alias call carries a new sequence number; the
		// first call uses 1.
		sequence++;
		if (TextUtils.isEmpty(alias)) {
			JPushInterface.deleteAlias(BaseMyApplication.appContext, sequence);
		} else {
			JPushInterface.setAlias(BaseMyApplication.appContext, sequence, alias);
		}
	}
}
