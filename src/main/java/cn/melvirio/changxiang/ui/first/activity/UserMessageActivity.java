/*
 * Shows the message center as two tabs, order messages and system messages, each with its own list
 * fragment. The unread counters are static, so they last for the whole process and are shared by
 * every screen that reads or writes them.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.support.v4.app.Fragment;

import cn.melvirio.changxiang.base.BaseTabActivity;
import cn.melvirio.changxiang.ui.first.fragment.MessageSystemListFragment;
import cn.melvirio.changxiang.ui.first.fragment.OrderMessageListFragment;

import java.util.Arrays;

/**
 * 消息中心：订单消息 / 系统消息
 */
public class UserMessageActivity extends BaseTabActivity {

	/** 未读消息数，全为0时首页和我的页面显示无消息图标 */
	public static int unreadCount, unreadCount1, unreadCount2;

	@Override
	public CharSequence initTitle() {
		return "消息";
	}

	@Override
	public void initData() {
		setTabs(Arrays.asList("订单消息", "系统消息"), Arrays.<Fragment>asList(new OrderMessageListFragment(), new MessageSystemListFragment()));
	}
}
