/*
 * Plays a 2-second splash fade with no network call or music. When the fade ends it opens
 * GuideActivity if the stored "isFirst" flag is true and MainActivity otherwise, and closes itself
 * either way.
 */
package cn.melvirio.changxiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.changxiang.base.BaseActivity;

public class StartActivity3 extends BaseActivity implements Animation.AnimationListener {

	private ImageView iv;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_start);
	}

	@Override
	public void initView() {
		super.initView();
		iv = (ImageView) findViewById(R.id.iv);
	}

	@Override
	public void initData() {
		startAnim();
	}

	protected void startAnim() {
		// The image goes from 10% to full opacity, and onAnimationStart makes it visible as the
		// fade begins.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(2000);
		iv.startAnimation(aa);
		aa.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		iv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A missing flag reads as false, which sends the user to MainActivity with the fade
		// transition.
		boolean isFirst = getSharedPreferences("partymall", MODE_PRIVATE)
				.getBoolean("isFirst", false);
		if (isFirst) {
			startActivity(new Intent(mActivity, GuideActivity.class));
			finish();
		} else {
			startActivity(new Intent(mActivity, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
		}
	}
}
