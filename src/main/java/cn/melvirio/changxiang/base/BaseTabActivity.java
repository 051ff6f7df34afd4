/*
 * Base activity with a title bar, a TabLayout and a ViewPager stacked vertically. initContent
 * builds the layout, and subclasses then call setTabs with parallel lists of titles and fragments.
 * setTabs installs a FragmentPagerAdapter over them and links the tabs to the pager.
 */
package cn.melvirio.changxiang.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.changxiang.R;

import java.util.List;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * 标题栏 + 选项卡 + ViewPager，每个选项卡一个Fragment
 */
public abstract class BaseTabActivity extends BaseActivity {

	protected TabLayout mTabLayout;
	protected ViewPager mViewPager;

	public abstract CharSequence initTitle();

	@Override
	public BaseTitlebar initTitlebar() {
		// Title bar with the subclass's title, a white back icon and no bottom line.
		return new DefaultTitlebar.Builder(this).setTitle(initTitle()).setBackImage(R.drawable.back_white).setLineHeight(0).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTabLayout = new TabLayout(this);
		layout.addView(mTabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mViewPager = new ViewPager(this);
		// FragmentPagerAdapter needs the ViewPager to have an id; the id is generated at runtime
		// because the pager is created in code.
		mViewPager.setId(View.generateViewId());
		// Zero height with weight 1 lets the pager fill everything below the tabs.
		layout.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContent(layout);
	}

	/** 设置选项卡标题和对应的Fragment */
	protected void setTabs(final List<String> titles, final List<Fragment> fragments) {
		// Must be called after initContent has created the views; titles needs at least as many
		// entries as fragments, since getPageTitle indexes titles by fragment position.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		// Rebuilds the tabs from the adapter's page titles, one tab per fragment.
		mTabLayout.setupWithViewPager(mViewPager);
	}
}
