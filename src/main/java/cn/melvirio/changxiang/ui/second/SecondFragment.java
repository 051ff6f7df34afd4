/*
 * Shows a two-level goods category picker. initData fetches the category tree, and setData1 builds
 * a horizontal row of first-level radio buttons. Checking one of them fills a vertical column of
 * second-level buttons through setData2. Checking a second-level button passes both selected ids
 * to the embedded CategoryGoodsListFragment, which reloads its list. The first-level index to
 * select comes from the static indexCategory; it is applied once the buttons exist (isInited) and
 * applied again by notifyData when it changes.
 */
package cn.melvirio.changxiang.ui.second;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseFragment;
import cn.melvirio.changxiang.bean.GoodsCategory;
import cn.melvirio.changxiang.bean.GoodsCategory2;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.first.activity.MainSearchActivity;
import cn.melvirio.changxiang.ui.second.fragment.CategoryGoodsListFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

	private RadioGroup mRadioGroup1, mRadioGroup2;
	private HorizontalScrollView mScrollView1;
	private ScrollView mScrollView2;
	// 第一级分类
	private List<GoodsCategory> categorys;
	// 第二级分类
	private List<GoodsCategory.SonCategory> childrens;
	// 记录选中的分类id
	private String category_id1 = "", category_id2 = "";
	// 是否初始化完成
	private boolean isInited;
	// 记录选中的分类位置
	private int checkedPosition;
	/** 默认选中的第一级分类 */
	public static int indexCategory = 0;
	
	private CategoryGoodsListFragment fragment;
	private TextView tv_second_search;
	private TextView tv_second_right;

	private LinearLayout ll_second_title;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second, null);
	}

	@Override
	public void initView(View view) {
		ll_second_title = (LinearLayout) view.findViewById(R.id.ll_second_title);
		tv_second_search = (TextView) view.findViewById(R.id.tv_second_search);
		tv_second_right = (TextView) view.findViewById(R.id.tv_second_right);
		mScrollView1 = (HorizontalScrollView) view.findViewById(R.id.mScrollView1);
		mRadioGroup1 = (RadioGroup) view.findViewById(R.id.mRadioGroup1);
		mScrollView2 = (ScrollView) view.findViewById(R.id.mScrollView2);
		mRadioGroup2 = (RadioGroup) view.findViewById(R.id.mRadioGroup2);

		// The ids are still empty here, so the list fragment's initData loads nothing. Its first
		// load comes from refreshByCategory, called when a second-level button is checked.
		fragment = new CategoryGoodsListFragment(category_id1, category_id2);
		
		tv_second_search.setOnClickListener(this);
		tv_second_right.setOnClickListener(this);
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment, fragment)
				.commit();
	}

	@Override
	public void notifyData() {
		// Reselects only when the static index differs from the one last applied.
		// setCheckedGoodsCategory does nothing until setData1 has built the buttons.
		if (checkedPosition != indexCategory) {
			setCheckedGoodsCategory(indexCategory);
		}
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
	}

	@Override
	public void initData() {
		// Without a connection no request is sent and the buttons stay empty;
		// ZmNetUtils.setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品分类，请稍后...");
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("https://shop.example/apiService.asmx/GoodsCategoryList", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("商品分类", response);
					if (API.filterJson(response)) {
						List<GoodsCategory2> categorys = API.parseJson(response, GoodsCategory2.class);
						// The response parses to a list whose first element carries the
						// first-level categories in Others. An empty list leaves the picker as it
						// was.
						if (categorys.size() > 0) {
							setData1(categorys.get(0).Others);
						}
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("商品分类", error.toString());
					AtyUtils.showShort(mActivity, "获取商品分类失败，请稍后再试！", false);
				}
			});
			ZmVolleyUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	public void setData1(List<GoodsCategory> list) {
		// Null or empty input returns before the group is cleared, so any buttons built earlier
		// remain.
		if (list == null || list.size() == 0) {
			return;
		}
		// Stored before the buttons are made, because each listener looks up its category in this
		// field by index.
		categorys = list;
		mRadioGroup1.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			// 第一级分类
			final RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_goods_category2, null);
			button.setText(list.get(i).Name);
			final int position = i;
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int x = location[0];
						// Scrolls so the checked button's centre lands at the screen centre. For
						// example, with a 1080 px screen and a 200 px wide button at x = 900, the
						// scroll is 900 - 540 + 100 = 460 px to the right.
						mScrollView1.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
						// 记录选中的分类id
						category_id1 = categorys.get(position).Id;
						checkedPosition = position;
						// 根据当前选中的分类，更新第二级分类
						setData2(categorys.get(position).SonCategory);
					}
				}
			});
			mRadioGroup1.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
		}

		isInited = true;
		// Applies the static default index. If that index is past the last button, getChildAt
		// returns null, nothing is checked and the second level stays empty.
		setCheckedGoodsCategory(indexCategory);
	}

	/**
	 * 设置默认选中的第一级分类
	 * 
	 * @param position
	 *            商品分类对应position
	 */
	public void setCheckedGoodsCategory(int position) {
		if (isInited) {
			// checkedPosition is updated now even though the button is checked only 500 ms later,
			// so notifyData will not schedule the same index again in the meantime.
			checkedPosition = position;
			final RadioButton button = (RadioButton) mRadioGroup1.getChildAt(position);
			// An already checked button is skipped, since checking it again would fire no change
			// listener.
			if (button != null && !button.isChecked()) {
				button.postDelayed(new Runnable() {

					@Override
					public void run() {
						button.setChecked(true);
					}
				}, 500);
			}
		}
	}

	private void setData2(List<GoodsCategory.SonCategory> list) {
		if (list == null) {
			return;
		}

		// The list is changed in place. An "全部" entry with id "0" is added when the list is empty,
		// or inserted first when the first entry has another name. Because this is the category's
		// own SonCategory list, selecting the same category again finds the entry already first
		// and adds no duplicate.
		if (list.size() == 0) {
			list.add(new GoodsCategory.SonCategory("0", "全部"));
		} else if (!TextUtils.equals("全部", list.get(0).Name)) {
			list.add(0, new GoodsCategory.SonCategory("0", "全部"));
		}

		childrens = list;
		mRadioGroup2.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			// 第二级分类
			final RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_goods_category1, null);
			button.setText(list.get(i).Name);
			final int position = i;
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int y = location[1];
						// Uses the same centring formula as the first level, applied vertically
						// with the screen height and the button height.
						mScrollView2.smoothScrollBy(0, y - AtyUtils.getScreenHeight(mActivity) / 2 + buttonView.getHeight() / 2);
						category_id2 = childrens.get(position).Id;
						// 选择了第二级分类
						fragment.refreshByCategory(category_id1, category_id2);
					}
				}
			});
			mRadioGroup2.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48)));
		}

		// The first button, always the "全部" entry, is checked at once with no delay. This runs its
		// listener and loads the goods for the whole first-level category.
		final RadioButton button = (RadioButton) mRadioGroup2.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_second_search:
		case R.id.tv_second_right:
			// Both title views open the same search screen with type 4.
			startActivity(new Intent(mActivity, MainSearchActivity.class).putExtra("type", 4));
			break;

		default:
			break;
		}
	}
}
