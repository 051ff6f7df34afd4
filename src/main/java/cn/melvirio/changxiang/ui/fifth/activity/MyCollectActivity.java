/*
 * Shows the user's saved goods and saved content as two fragments in one container, switched by
 * two radio buttons that each have an underline view. The titlebar menu toggles edit mode, which
 * shows or hides a bottom bar in both fragments at once. After the activity is recreated, the
 * fragments are found again by tag instead of being built anew.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.CollectContentListFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.CollectGoodsListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class MyCollectActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_goods_collect,rb_content_collect;
	private CollectGoodsListFragment fragment1;
	private CollectContentListFragment fragment2;
	private View line_main1,line_main2;
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("我的收藏")
		.setMenuText("编辑")
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
			@Override
			public void onClickMenu(View view) {
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					// The menu label holds the edit state: "编辑" means not editing, so a click
					// switches the label to "完成" and shows both fragments' bottom bars, and the
					// next click reverses this.
					if (AtyUtils.getText(tv).equals("编辑")) {
						tv.setText("完成");
						fragment1.setBottomVisible(true);
						fragment2.setBottomVisible(true);
					}else {
						tv.setText("编辑");
						fragment1.setBottomVisible(false);
						fragment2.setBottomVisible(false);
					}
				}
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_collect);
	}

	@Override
	public void initView() {
		rb_goods_collect = (RadioButton) findViewById(R.id.rb_goods_collect);
		rb_goods_collect.setOnCheckedChangeListener(this);
		rb_content_collect = (RadioButton) findViewById(R.id.rb_content_collect);
		rb_content_collect.setOnCheckedChangeListener(this);
		line_main1 = findViewById(R.id.line_main1);
		line_main2 = findViewById(R.id.line_main2);
		// After a recreate the framework has already restored both lists; those are kept.
		fragment1 = (CollectGoodsListFragment) getSupportFragmentManager().findFragmentByTag("goods");
		fragment2 = (CollectContentListFragment) getSupportFragmentManager().findFragmentByTag("content");
		// The two fragments are created and added as a pair, so a missing goods fragment is taken
		// to mean that neither exists yet.
		if (fragment1 == null) {
			fragment1 = new CollectGoodsListFragment();
			fragment2 = new CollectContentListFragment();
		}
	}

	@Override
	public void initData() {
		rb_goods_collect.setChecked(true);
		line_main1.setVisibility(View.VISIBLE);
		// The isAdded guard stops a recreated activity from adding a second pair under the same
		// tags; both go into fl_fragment with only the goods list visible.
		if (!fragment1.isAdded()) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fl_fragment, fragment1, "goods")
			.add(R.id.fl_fragment, fragment2, "content")
			.show(fragment1).hide(fragment2).commit();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored; on a check, both underlines are cleared, then only the selected
		// tab's line and fragment are shown.
		if (isChecked) {
			line_main1.setVisibility(View.INVISIBLE);
			line_main2.setVisibility(View.INVISIBLE);
			switch (buttonView.getId()) {
			case R.id.rb_goods_collect:
				line_main1.setVisibility(View.VISIBLE);
				getSupportFragmentManager().beginTransaction()
				.show(fragment1).hide(fragment2).commit();
				break;
			case R.id.rb_content_collect:
				line_main2.setVisibility(View.VISIBLE);
				getSupportFragmentManager().beginTransaction()
				.show(fragment2).hide(fragment1).commit();
				break;
			}
		}
	}

}
