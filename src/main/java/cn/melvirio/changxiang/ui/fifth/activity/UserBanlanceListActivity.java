/*
 * Shows one of two account-record lists in a single fragment container. The isAgent intent extra,
 * defaulting to false, picks the title text and is passed on to AccountRecordFragment.
 * initTitlebar and initData both read the flag that initIntent sets, so initIntent has to run
 * first.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.AccountRecordFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * 零花钱明细(isAgent为false) / 代言收入明细(isAgent为true)
 */
public class UserBanlanceListActivity extends BaseActivity {

	private boolean isAgent;

	@Override
	public void initIntent(Intent intent) {
		isAgent = intent.getBooleanExtra("isAgent", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(isAgent ? "代言收入明细" : "零花钱明细").setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {
		// Using replace rather than add keeps a single fragment in fl_fragment if initData runs
		// again.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new AccountRecordFragment(isAgent)).commit();
	}
}
