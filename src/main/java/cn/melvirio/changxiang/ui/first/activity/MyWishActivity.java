/*
 * Shows two tabs, 进行中 and 历史, each backed by a WishIngFragment constructed with 0 and 1
 * respectively, in tab order.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.support.v4.app.Fragment;

import cn.melvirio.changxiang.base.BaseTabActivity;
import cn.melvirio.changxiang.ui.first.fragment.WishIngFragment;

import java.util.Arrays;

/**
 * 我的心愿：进行中 / 历史(可删除)
 */
public class MyWishActivity extends BaseTabActivity {

	@Override
	public CharSequence initTitle() {
		return "我的心愿";
	}

	@Override
	public void initData() {
		setTabs(Arrays.asList("进行中", "历史"), Arrays.<Fragment>asList(new WishIngFragment(0), new WishIngFragment(1)));
	}
}
