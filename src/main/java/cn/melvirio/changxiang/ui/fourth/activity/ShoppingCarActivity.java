/*
 * Hosts FourthFragment2 on its own screen. The layout set in initContent provides fl_fragment, and
 * initData then places a FourthFragment2 created with true into that container.
 */
package cn.melvirio.changxiang.ui.fourth.activity;

import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fourth.FourthFragment2;

public class ShoppingCarActivity extends BaseActivity {

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_fragment);

	}

	@Override
	public void initData() {
		FourthFragment2 fragment = new FourthFragment2(true);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}


}
