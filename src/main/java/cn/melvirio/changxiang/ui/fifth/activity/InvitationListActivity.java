/*
 * Shows the invitation list by putting an InvitationListFragment in a frame layout, under a
 * titlebar whose "已发送" menu opens InvitationSendListActivity.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.InvitationListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class InvitationListActivity extends BaseActivity {

	private InvitationListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("邀请函")
				.setBackImage(R.drawable.back_white).setLineHeight(0.0F)
				.setMenuText("已发送").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// 已发送的邀请函
						startActivity(new Intent(mActivity, InvitationSendListActivity.class));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {

		fragment = new InvitationListFragment();
		// The container fl_fragment comes from the layout set in initContent, so that layout must
		// be in place before this runs. Using replace keeps a single fragment in the container.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
