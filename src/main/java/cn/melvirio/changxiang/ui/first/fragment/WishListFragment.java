/*
 * Shows the user's wishes as a paged list with a single WishListAdapter for both current (type 0)
 * and history. It uses the same request, empty view, bottom bar and background-image logic as
 * WishIngFragment, without the delete path. The "type" argument is read in setEmptyView, and
 * setParams maps it to WishType. Adding a wish through AddWishActivity with an OK result, or a
 * posted WishDetails event, reloads the list.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.WishListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.BackGroundImage;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.model.WishList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.first.activity.AddWishActivity;
import cn.melvirio.changxiang.utils.JsonUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class WishListFragment extends BaseListFragment<WishList> implements View.OnClickListener {

	/** 0进行中，其他为历史 */
	private int type;
	
	public WishListFragment() {
	}
	
	public WishListFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public int setDividerColor() {
		int colorID = ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray);
		// The list background is painted in the divider colour, so the 12-unit gaps between cards
		// blend with the surrounding area.
		mPullToRefreshAdapterViewBase.setBackgroundColor(colorID);
		return colorID;
	}
	
	@Override
	public float setDividerHeight() {
		return 12;
	}

	@Override
	public ZmAdapter<WishList> setAdapter() {
		return new WishListAdapter(getActivity(), dataList);
	}

	@Override
	public String setUrl() {
		return "https://backend.example/apiService.asmx/GetMyWishList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		// The mapping is inverted: type 0 sends WishType "1", and any other type sends "0".
		params.put("WishType", type == 0 ? "1" : "0");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("心愿列表", params.toString());
		return params;
	}

	@Override
	public List<WishList> filterResponse(String response) {
		List<WishList> list = null;
		if (JsonUtils.filterJson(response)) {
			AtyUtils.i("心愿列表", response);
			// A response that passes JsonUtils.filterJson makes the bottom bar visible again.
			if (bottomView != null) {
				bottomView.setVisibility(View.VISIBLE);
			}
			list = JsonUtils.parseJson(response, WishList.class);
		}
		return list;
	}
	
	private ImageView iv_wish_bg, iv_wish_text;
	private TextView tv_wish_add;
	
	@Override
	public View setEmptyView() {
		type = getArguments().getInt("type");
		View empty = View.inflate(getActivity(), R.layout.fragment_wish_list_empty, null);
		iv_wish_bg = (ImageView) empty.findViewById(R.id.iv_wish_bg);
		iv_wish_text = (ImageView) empty.findViewById(R.id.iv_wish_text);
		tv_wish_add = (TextView) empty.findViewById(R.id.tv_wish_add);
		tv_wish_add.setOnClickListener(this);
		// The view fields are bound for every type, so getBgData can always load into iv_wish_bg.
		// Only type 0 gets an empty view; history gets null.
		return type == 0 ? empty : null;
	}
	
	private View bottomView;

	@Override
	public void initBottomView() {
		// The previously added bar is removed first, so repeated calls leave exactly one bar in
		// bottomLayout.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
			bottomView = null;
		}
		bottomView = View.inflate(getActivity(), R.layout.fragment_wish_list_bottom, null);
		bottomView.setOnClickListener(this);
		bottomLayout.addView(bottomView);
	}
	
	@Override
	public void initData() {
		if (bottomView != null) {
			// The bar is hidden for an empty dataList and shown otherwise, based on the list as it
			// stands before super.initData runs.
			if (dataList.size() == 0) {
				bottomView.setVisibility(View.GONE);
			} else {
				bottomView.setVisibility(View.VISIBLE);
			}
		}
		super.initData();
		getBgData();
	}
	
	private BackGroundImage backGroundImage;

	private void getBgData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			ZmStringRequest zsq = new ZmStringRequest("https://backend.example/apiService.asmx/BackgroundImageList", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取背景图数据", response);
					if (API.filterJson(response)) {
						List<BackGroundImage> list = API.parseJson(response, BackGroundImage.class);
						// The first returned entry is used, and its NonWish image is only loaded
						// while dataList has no wishes. A path not starting with "http" is put
						// after the upload images base.
						backGroundImage = list.get(0);
						if (dataList.size() == 0) {
							if (backGroundImage.NonWish.startsWith("http") || backGroundImage.NonWish.startsWith("https")) {
								ZmApplication.imageLoader.loadImage(backGroundImage.NonWish, iv_wish_bg, R.drawable.empty_wish);
							} else {
								ZmApplication.imageLoader.loadImage("https://backend.example/upload/images/" + backGroundImage.NonWish, iv_wish_bg, R.drawable.empty_wish);
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取背景图数据", error);
				}
			});
			ZmVolleyUtils.request(zsq);
		}
	}

	@Override
	public void onClick(View v) {
		// Request code 1 ties this launch to the refresh in onActivityResult.
		startActivityForResult(new Intent(mActivity, AddWishActivity.class), 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}
	
	/**
	 * An event-bus handler: a non-null WishDetails posted after a wish changes reloads this list.
	 */
	@Subscribe
	public void finishWish(WishDetails dataBean) {
		if (dataBean != null) {
			onRefresh();
		}
	}

}
