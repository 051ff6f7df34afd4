/*
 * Abstract activity on BaseImageActivity whose static navToKefu has an empty body.
 */
package cn.melvirio.changxiang.chat;

import android.content.Context;

import cn.melvirio.changxiang.base.BaseImageActivity;

public abstract class ChatActivity extends BaseImageActivity {

	public static void navToKefu(Context context) {
	}
}
