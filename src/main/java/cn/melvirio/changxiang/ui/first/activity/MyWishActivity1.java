/*
 * Same two-tab layout as MyWishActivity, but the 进行中 and 历史 tabs use WishListFragment instances
 * constructed with 0 and 1, in tab order.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.support.v4.app.Fragment;

import cn.melvirio.changxiang.base.BaseTabActivity;
import cn.melvirio.changxiang.ui.first.fragment.WishListFragment;

import java.util.Arrays;

/**
 * 我的心愿(首页进入)：进行中 / 历史
 */
public class MyWishActivity1 extends BaseTabActivity {

	@Override
	public CharSequence initTitle() {
		return "我的心愿";
	}

	@Override
	public void initData() {
		setTabs(Arrays.asList("进行中", "历史"), Arrays.<Fragment>asList(new WishListFragment(0), new WishListFragment(1)));
	}
}
