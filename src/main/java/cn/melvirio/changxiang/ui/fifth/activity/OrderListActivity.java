/*
 * Shows orders in five status tabs, pairing each radio button and its underline with a page of a
 * LazyViewPager that holds one OrderListFragment per status. The starting tab comes from the
 * intent's status extra, which initTitlebar reads and initData applies after the adapter is set.
 * Checking a button hides every underline, shows its own and moves the pager. Selecting a page
 * checks the matching button 100 ms later. Each side compares the current state before changing
 * it, so the two listeners settle instead of calling each other over and over.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmPagerAdapter;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.widget.pager.LazyViewPager;

public class OrderListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, LazyViewPager.OnPageChangeListener {

	/**
	 * Button and underline number n go with pager page n-1 and with the fragment built from index
	 * n-1.
	 */
	private RadioButton btn_order1, btn_order2, btn_order3,btn_order4,btn_order5;
	private View line_order1, line_order2, line_order3,line_order4,line_order5;
	private LazyViewPager mLazyViewPager;
	
	private int status;// 0:全部，1:待付款，2:待发货，3:待收货，4:退款/退货

	@Override
	public BaseTitlebar initTitlebar() {
		// The status is read here so that initData can use it. An intent without the extra yields
		// 0, the all-orders tab.
		status = getIntent().getIntExtra("status", 0);
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的订单").setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_order_list);
	}

	@Override
	public void initView() {
		btn_order1 = (RadioButton) findViewById(R.id.btn_order1);
		btn_order2 = (RadioButton) findViewById(R.id.btn_order2);
		btn_order3 = (RadioButton) findViewById(R.id.btn_order3);
		btn_order4 = (RadioButton) findViewById(R.id.btn_order4);
		btn_order5 = (RadioButton) findViewById(R.id.btn_order5);

		line_order1 = findViewById(R.id.line_order1);
		line_order2 = findViewById(R.id.line_order2);
		line_order3 = findViewById(R.id.line_order3);
		line_order4 = findViewById(R.id.line_order4);
		line_order5 = findViewById(R.id.line_order5);

		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);

		btn_order1.setText("全部订单");
		btn_order2.setText("待付款");
		btn_order3.setText("待发货");
		btn_order4.setText("待收货");
		btn_order5.setText("退款/退货");


		btn_order1.setOnCheckedChangeListener(this);
		btn_order2.setOnCheckedChangeListener(this);
		btn_order3.setOnCheckedChangeListener(this);
		btn_order4.setOnCheckedChangeListener(this);
		btn_order5.setOnCheckedChangeListener(this);
		mLazyViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		List<Fragment> listFragment = new ArrayList<Fragment>();
		// Builds five fragments, one per tab. The loop index passed to each fragment equals both
		// its page position and the status code above.
		for (int i = 0; i < 5; i++) {
			listFragment.add(new OrderListFragment(i));
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		mLazyViewPager.setAdapter(adapter);
		// The pager starts on page 0, so for status 0 the first button is checked directly to
		// light its underline. Any other status moves the pager, and onPageSelected then checks
		// the matching button.
		if (status == 0) {
			btn_order1.setChecked(true);
		} else {
			mLazyViewPager.setCurrentItem(status);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		// Only the newly checked button acts and unchecked events are ignored. All five underlines
		// are hidden first, so just one ends up visible.
		if (isChecked) {
			line_order1.setVisibility(View.INVISIBLE);
			line_order2.setVisibility(View.INVISIBLE);
			line_order3.setVisibility(View.INVISIBLE);
			line_order4.setVisibility(View.INVISIBLE);
			line_order5.setVisibility(View.INVISIBLE);

			// For example, checking btn_order3 shows line_order3 and, if the pager is on another
			// page, moves it to page 2.
			switch (buttonView.getId()) {
			case R.id.btn_order1:
				line_order1.setVisibility(View.VISIBLE);
				// The page is set only when the pager is elsewhere. After a swipe, the button
				// checked from onPageSelected finds the page already current and does not set it
				// again.
				if (mLazyViewPager.getCurrentItem() != 0) {
					mLazyViewPager.setCurrentItem(0);
				}
				break;
			case R.id.btn_order2:
				line_order2.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 1) {
					mLazyViewPager.setCurrentItem(1);
				}
				break;
			case R.id.btn_order3:
				line_order3.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 2) {
					mLazyViewPager.setCurrentItem(2);
				}
				break;
			case R.id.btn_order4:
				line_order4.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 3) {
					mLazyViewPager.setCurrentItem(3);
				}
				break;
			case R.id.btn_order5:
				line_order5.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 4) {
					mLazyViewPager.setCurrentItem(4);
				}
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int flag) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The button is checked 100 ms after the page is selected, through a Handler on the thread
		// that calls this method. Positions outside 0–4 change nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (position) {
				case 0:
					// Only an unchecked button is checked, so onCheckedChanged does not run again
					// when the tab already matches the page.
					if (!btn_order1.isChecked()) {
						btn_order1.setChecked(true);
					}
					break;
				case 1:
					if (!btn_order2.isChecked()) {
						btn_order2.setChecked(true);
					}
					break;
				case 2:
					if (!btn_order3.isChecked()) {
						btn_order3.setChecked(true);
					}
					break;
				case 3:
					if (!btn_order4.isChecked()) {
						btn_order4.setChecked(true);
					}
					break;
				case 4:
					if (!btn_order5.isChecked()) {
						btn_order5.setChecked(true);
					}
					break;
				}
			}
		}, 100);
	}

}
