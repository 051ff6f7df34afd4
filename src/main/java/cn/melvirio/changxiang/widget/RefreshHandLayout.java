/*
 * Header or footer view for the pull-to-refresh library, showing a hand arrow, a progress spinner
 * and a label. The isTop flag, fixed at construction, picks refresh or load-more labels, pins the
 * content to the bottom or top of its frame, and reverses the arrow rotations. The library moves
 * the view between pullToRefresh, releaseToRefresh and refreshing as the gesture goes on. It reads
 * getContentSize for the content height.
 */
package cn.melvirio.changxiang.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;

public class RefreshHandLayout extends LoadingLayoutBase {

	private RelativeLayout rl_refresh_hand;
	private ImageView iv_refresh_hand;
	private ProgressBar pb_refresh_hand;
	private TextView tv_refresh_hand;
	
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	
	private boolean isTop;
	
	public RefreshHandLayout(Context context, boolean isTop) {
		super(context);
		this.isTop = isTop;
		View.inflate(context, R.layout.layout_refresh_hand, this);
		rl_refresh_hand = (RelativeLayout) findViewById(R.id.rl_refresh_hand);
		iv_refresh_hand = (ImageView) findViewById(R.id.iv_refresh_hand);
		pb_refresh_hand = (ProgressBar) findViewById(R.id.pb_refresh_hand);
		tv_refresh_hand = (TextView) findViewById(R.id.tv_refresh_hand);
		
		mPullLabel = isTop?"下拉刷新":"上滑加载更多";
		mRefreshingLabel = isTop?"正在刷新":"正在加载更多";
		mReleaseLabel = isTop?"松开刷新":"松开加载更多";
		
		// A header hugs the bottom of its frame and a footer the top, so the content sits at the
		// edge nearest the list. The cast requires rl_refresh_hand's parent to use FrameLayout
		// params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rl_refresh_hand.getLayoutParams();
		lp.gravity = isTop?Gravity.BOTTOM:Gravity.TOP;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public int getContentSize() {
		// This is the measured height of the content block, which is 0 before the first layout
		// pass.
		return rl_refresh_hand.getHeight();
	}

	@Override
	public void pullToRefresh() {
		iv_refresh_hand.setVisibility(View.VISIBLE);
		// For the header, pulling shows the arrow at 180 degrees and release turns it to 0; the
		// footer is the reverse. Either way the arrow flips half a turn when the release state is
		// reached.
		iv_refresh_hand.setRotation(isTop?180:0);
		pb_refresh_hand.setVisibility(View.GONE);
		tv_refresh_hand.setText(mPullLabel);
	}

	@Override
	public void refreshing() {
		// While refreshing, the spinner replaces the arrow. pullToRefresh is what brings the arrow
		// back and hides the spinner.
		iv_refresh_hand.setVisibility(View.GONE);
		pb_refresh_hand.setVisibility(View.VISIBLE);
		tv_refresh_hand.setText(mRefreshingLabel);
	}

	@Override
	public void onPull(float scaleOfLayout) {}

	@Override
	public void reset() {
		
	}

	@Override
	public void releaseToRefresh() {
		iv_refresh_hand.setRotation(isTop?0:180);
		tv_refresh_hand.setText(mReleaseLabel);
	}
}
