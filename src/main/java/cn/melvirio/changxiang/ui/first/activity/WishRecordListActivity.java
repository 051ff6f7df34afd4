/*
 * Shows the record list for one wish. The WishDetails passed under the "wish" extra is handed to a
 * WishRecordListFragment, which fills the fl_fragment container of a frame layout. initIntent must
 * run before initData, because the fragment is built from the stored dataBean.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.ui.first.fragment.WishRecordListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class WishRecordListActivity extends BaseActivity {

	private WishRecordListFragment fragment;
	private WishDetails dataBean;

	@Override
	public void initIntent(Intent intent) {
		dataBean = (WishDetails) intent.getSerializableExtra("wish");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setTitle("记录")
		.setBackImage(R.drawable.back_white)
		.setLineHeight(0)
		.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {
		fragment = new WishRecordListFragment(dataBean);
		// replace swaps out any fragment already in the container, so the container holds a single
		// record list.
		mFragmentManager.beginTransaction()
		.replace(R.id.fl_fragment, fragment).commit();
	}

}
