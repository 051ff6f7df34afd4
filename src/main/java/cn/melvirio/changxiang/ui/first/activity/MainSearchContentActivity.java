/*
 * Shows search results for the searchcontent extra in a SearchGoodsFragment. The search text is
 * used as the title, and a title-bar button flips the fragment between list and grid layouts.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.first.fragment.SearchGoodsFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * 搜索结果：标题为搜索内容，右上角切换列表/网格
 */
public class MainSearchContentActivity extends BaseActivity {

	private String searchcontent;
	private SearchGoodsFragment fragment;
	/**
	 * Starts false, matching the initial 列表 label. Each tap toggles it and relabels the button
	 * with the other mode, so the label names the layout the next tap switches to.
	 */
	private boolean isList;

	@Override
	public void initIntent(Intent intent) {
		searchcontent = intent.getStringExtra("searchcontent");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(searchcontent).setBackImage(R.drawable.back_white).setMenuText("列表")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						isList = !isList;
						((TextView) view).setText(isList ? "网格" : "列表");
						// Needs the fragment assigned in initData, so taps have to come after that
						// has run.
						fragment.updataListGrid(isList);
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {
		// The same instance is kept in the field so the menu listener can reach it later.
		fragment = new SearchGoodsFragment(searchcontent, "");
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
