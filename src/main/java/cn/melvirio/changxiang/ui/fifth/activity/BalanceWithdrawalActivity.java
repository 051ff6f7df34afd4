/*
 * Shows a titled screen whose body is a BalanceWithdrawalFragment built from the "Balance" extra.
 * initIntent reads the balance, defaulting to 0, and initData creates the fragment and places it
 * in the fl_fragment container.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.BalanceWithdrawalFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class BalanceWithdrawalActivity extends BaseActivity {

	private double Balance;

	private BalanceWithdrawalFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		Balance = intent.getDoubleExtra("Balance", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("提现").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_fragment);
	}

	@Override
	public void initData() {
		fragment = new BalanceWithdrawalFragment(1, Balance);
		// replace swaps out any fragment already in fl_fragment, so only this one is shown there.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
