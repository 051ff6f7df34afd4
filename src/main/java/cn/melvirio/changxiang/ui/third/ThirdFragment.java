/*
 * Shows the logged-in user's event reminders in a list run by BaseListFragment. setUrl and
 * setParams define the request, and filterResponse turns the JSON into one list: ongoing events
 * first, then ended ones. The adapter gets the presenter for per-row actions. An add image below
 * the list (endView) and the empty view's add row both open AddEventRemindActivity with request
 * code 1, and a successful result reloads the whole list. endView is hidden whenever dataList is
 * empty, and without a login initData stops the refresh instead of loading.
 */
package cn.melvirio.changxiang.ui.third;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.EventRemindListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.EventList;
import cn.melvirio.changxiang.model.EventRemindList;
import cn.melvirio.changxiang.model.EventRemindType;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.presenter.EventRemindPresenter;
import cn.melvirio.changxiang.ui.third.activity.AddEventRemindActivity;
import cn.melvirio.changxiang.utils.JsonUtils;
import cn.melvirio.changxiang.view.IEventRemindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ThirdFragment extends BaseListFragment<EventRemindList> implements
		IEventRemindView, View.OnClickListener {

	/**
	 * Created in initView ahead of super.initView; setAdapter hands it to EventRemindListAdapter,
	 * so it must be set before the adapter is built.
	 */
	private EventRemindPresenter mEventRemindPresenter;

	@Override
	public void initView(View view) {
		mEventRemindPresenter = new EventRemindPresenter(this);
		mEventRemindPresenter.initFragment(this);
		super.initView(view);
	}

	@Override
	public void onDestroy() {
		if (mEventRemindPresenter != null) {
			mEventRemindPresenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public int setDividerColor() {
		// The same color fills the list background and the dividers, so the 12-unit gap between
		// rows reads as background.
		int colorDivider = ContextCompat.getColor(getActivity(),
				R.color.colorBgLighterGray);
		mPullToRefreshAdapterViewBase.setBackgroundColor(colorDivider);
		return colorDivider;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public float setDividerHeight() {
		return 12;
	}

	@Override
	public ZmAdapter<EventRemindList> setAdapter() {
		return new EventRemindListAdapter(getActivity(), dataList,
				mEventRemindPresenter);
	}

	@Override
	public String setUrl() {
		return "https://api.service.example/apiService.asmx/GetEventList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId",
				API.getUserId());
		// With pageSize 10000 a single page holds every event unless a user has more than 10000.
		params.put("Page", pageindex + "");
		params.put("pageSize", "10000");
		AtyUtils.i("提醒列表", params.toString());
		return params;
	}

	@Override
	public void initData() {
		AtyUtils.i("大小", dataList.size() + "");
		if (endView != null) {
			// Hiding endView on an empty list leaves the empty view's own add row as the only add
			// control.
			if (dataList.size() == 0) {
				endView.setVisibility(View.INVISIBLE);
			} else {
				endView.setVisibility(View.VISIBLE);
			}
		}
		// Without a login, stopRefresh ends the pull-refresh and super.initData, which does the
		// loading, is skipped.
		if (!isLogin()) {
			stopRefresh();
			return;
		}
		super.initData();
	}

	@Override
	public List<EventRemindList> filterResponse(String response) {
		// Returns null when filterJson rejects the response; otherwise lists.get(0) expects at
		// least one EventList element.
		if (JsonUtils.filterJson(response)) {
			AtyUtils.i("提醒列表", response);
			List<EventList> lists = JsonUtils.parseJson(response,
					EventList.class);
			List<EventRemindList> goingWish = lists.get(0).GoingWish;
			List<EventRemindList> endWish = lists.get(0).EndWish;
			List<EventRemindList> nList = new ArrayList<EventRemindList>();
			// Ended events are flagged before merging, so each item keeps its state once both
			// groups share one list.
			for (int i = 0; i < endWish.size(); i++) {
				endWish.get(i).isOverTime = true;
			}

			// ongoing events in ascending order of remaining days
			Collections.sort(goingWish, new Comparator<EventRemindList>() {

				@Override
				public int compare(EventRemindList lhs, EventRemindList rhs) {
					// An empty DaysRemaining counts as 0, so "3", "", "10" sort as "", "3", "10".
					int num1 = TextUtils.isEmpty(lhs.DaysRemaining) ? 0
							: Integer.parseInt(lhs.DaysRemaining);
					int num2 = TextUtils.isEmpty(rhs.DaysRemaining) ? 0
							: Integer.parseInt(rhs.DaysRemaining);
					return num1 > num2 ? 1 : (num1 == num2 ? 0 : -1);
				}
			});

			// Ongoing events come first in ascending days; ended events follow in the order the
			// server sent them.
			nList.addAll(goingWish);
			nList.addAll(endWish);
			// Shows endView again once data arrives, since initData may have hidden it before the
			// request.
			if (nList.size() > 0 && endView != null) {
				endView.setVisibility(View.VISIBLE);
			}
			return nList;
		}
		return null;
	}

	private View view;

	@Override
	public View setEmptyView() {
		view = View.inflate(getActivity(), R.layout.fragment_third_empty, null);
		view.findViewById(R.id.rl_add_event_remind).setOnClickListener(this);
		return view;
	}

	private View topView;

	@Override
	public void initTopView() {
		// Removes the previous title bar so that repeated calls do not stack bars in topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = new DefaultTitlebar.Builder(getActivity()).setTitle("事件提醒")
				.setLineHeight(0).create();
		topLayout.addView(topView);
	}

	private ImageView endView;

	@Override
	public void initEndView() {
		// Replaces any earlier endView; the new one starts invisible until the data shows it.
		if (endView != null) {
			endLayout.removeView(endView);
			endView = null;
		}
		endView = new ImageView(getActivity(), null, R.style.SimpleImageView);
		endView.setImageResource(R.drawable.add_event_remind);
		endView.setOnClickListener(this);
		// 隐藏
		endView.setVisibility(View.INVISIBLE);
		endLayout.addView(endView);
	}

	@Override
	public void onClick(View v) {
		// Both add controls route here; adding requires a login, otherwise the login screen opens.
		if (isLogin()) {
			startActivityForResult(new Intent(mActivity,
					AddEventRemindActivity.class), 1);
		} else {
			toLoginActivity();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			addEventRemindSuccess();
		}
		// This class never starts request code 2; a result with that code reloads the list just as
		// an add does.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			editEventRemindSuccess();
		}
	}

	@Override
	public void loginSuccess() {
		onRefresh();
	}

	@Override
	public void setEventRemindType(List<EventRemindType> types) {
	}

	@Override
	public void addEventRemindSuccess() {
		onRefresh();
	}

	@Override
	public void editEventRemindSuccess() {
		onRefresh();
	}

	@Override
	public void deleteEventRemindSuccess(int position) {
		// Out-of-range positions are ignored; a valid delete updates the list and endView locally
		// without a new request.
		if (position < dataList.size()) {
			dataList.remove(position);
			if (dataList.size() == 0) {
				endView.setVisibility(View.INVISIBLE);
			} else {
				endView.setVisibility(View.VISIBLE);
			}
			adapter.setList(dataList);
		}
	}

	@Override
	public void notifyData() {
		onRefresh();
	}
}
