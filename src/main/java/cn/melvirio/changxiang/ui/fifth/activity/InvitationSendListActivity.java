/*
 * Shows the sent invitations by putting an InvitationSendListFragment in a frame layout, under a
 * titlebar that has only a back button.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.InvitationSendListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class InvitationSendListActivity extends BaseActivity {

	private InvitationSendListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("已发出的邀请函")
				.setBackImage(R.drawable.back_white).setLineHeight(0.0F).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {

		fragment = new InvitationSendListFragment();
		// fl_fragment comes from the layout set in initContent, so that layout must be in place
		// first; replace keeps a single fragment in it.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
				.commit();
	}

}
