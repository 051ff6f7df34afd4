/*
 * Skips the guide and goes straight to the home screen. initData starts MainActivity, finishes
 * this activity so Back can't return to it, and then applies the start_alpha/end_alpha transition
 * to the switch.
 */
package cn.melvirio.changxiang;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.changxiang.base.BaseActivity;

/**
 * 引导页：没有引导图片，直接进入首页
 */
public class GuideActivity extends BaseActivity {

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		startActivity(new Intent(mActivity, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
	}
}
