/*
 * Lists the user's delivery addresses ten per page, with a footer and an empty view that both open
 * AddMyAddressActivity. When built with isReturn true, tapping an address returns it to the
 * calling activity and finishes that activity; otherwise taps do nothing. The adapter's edit,
 * set-default and delete callbacks land here. Edit reuses the add screen, while set-default and
 * delete confirm in a dialog, call the server and refresh the list on success. Every add or edit
 * uses request code 1, and a successful result with data triggers a refresh.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.MyAddressListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.AddMyAddressActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 收货地址
@SuppressLint("ValidFragment")
public class MyAddressListFragment extends BaseListFragment<MyAddressList> implements MyAddressListAdapter.OnMyAddressEditListener {

	/**
	 * Kept so addFooterView can remove the old footer before adding a new one.
	 */
	private View footerView;// listview的底部view
	private boolean isReturn;// 是否是写订单的选择收货地址

	/**
	 * isReturn decides whether onItemClick hands the tapped address back to the caller.
	 */
	public MyAddressListFragment(boolean isReturn) {
		this.isReturn = isReturn;
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
	}

	/**
	 * Zero colour and zero height leave the list without visible dividers.
	 */
	@Override
	public int setDividerColor() {
		return 0;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public ZmAdapter<MyAddressList> setAdapter() {
		MyAddressListAdapter adapter = new MyAddressListAdapter(getActivity(), dataList);
		adapter.setOnMyAddressEditListener(this);
		// The footer is attached each time the adapter is created, and addFooterView first removes
		// any footer from an earlier call, so only one remains.
		addFooterView();
		return adapter;
	}

	private void addFooterView() {
		if (footerView != null) {
			mAbsListView.removeFooterView(footerView);
			footerView = null;
		}
		footerView = View.inflate(mActivity, R.layout.fragment_add_address_foot, null);
		TextView tv_add_my_address = (TextView) footerView.findViewById(R.id.tv_add_my_address);
		tv_add_my_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
			}
		});
		mAbsListView.addFooterView(footerView);
	}

	@Override
	public View setEmptyView() {
		View viewEmpty = View.inflate(getActivity(), R.layout.empty_address, null);
		viewEmpty.findViewById(R.id.tv_address_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
			}
		});
		return viewEmpty;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers adding from the footer, adding from the empty view and editing;
		// the list reloads only on RESULT_OK with a non-null Intent.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					onRefresh();
				}
			}
		}
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无地址";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部地址";
	}

	@Override
	public String setUrl() {
		return "https://changxiang.example/apiService.asmx/GetAddressList";
	}
	
	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("收货地址列表", params.toString());
		return params;
	}

	@Override
	public List<MyAddressList> filterResponse(String result) {
		List<MyAddressList> list = null;
		// Null, not an empty list, is returned when API.filterJson rejects the response; the raw
		// body is logged only when it passes.
		if (API.filterJson(result)) {
			AtyUtils.i("收货地址列表", result);
			list = API.parseJson(result, MyAddressList.class);
		}
		return list;
	}

	@Override
	public void onItemClick(int position) {
		// Positions run one ahead of dataList indices, so position 1 returns dataList index 0 and
		// position 0 is ignored.
		if (isReturn && position > 0) {
			getActivity().setResult(Activity.RESULT_OK,
					new Intent().putExtra("address", dataList.get(position - 1)));
			getActivity().finish();
		}
	}

	@Override
	public void editMyAddress(MyAddressList t) {
		// Uses the same request code 1 as adding, so a saved edit also refreshes the list.
		startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class)
				.putExtra("address", t), 1);
	}

	@Override
	public void setDefaultMyAddress(final MyAddressList t) {
		new DefaultHintDialog(mActivity).showHintDialog(
				"确定设置该地址为默认地址吗？", new HintDialogListener() {

					@Override
					public void clickConfirmButton() {
						// The network is checked only after the user confirms; when offline, the
						// framework prompt is shown and no request is made.
						if (ZmNetUtils.isNetworkConnect(mActivity)) {
							showLoading("正在设置默认地址，请稍后...");
							Map<String, String> params = API.getParams("AddressId", t.Id);
							params.put("UserId", API.getUserId());
							AtyUtils.i("设置默认地址", params.toString());
							ZmStringRequest mRequest = new ZmStringRequest("https://changxiang.example/apiService.asmx/SetDefaultAddress", params,
									new Response.Listener<String>() {

										@Override
										public void onResponse(String result) {
											dismissLoading();
											AtyUtils.i("设置默认地址", result);
											if (API.filterJson(result)) {
												AtyUtils.showShort(mActivity, "设置默认地址成功", false);
												// The list is reloaded so the new default comes from
												// the server's data.
												onRefresh();
											} else {
												API.showErrorMsg(mActivity, result);
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											dismissLoading();
											AtyUtils.i("设置默认地址", error.toString());
											AtyUtils.showShort(mActivity, "设置默认地址失败，请稍后再试！", false);
										}
									});
							ZmVolleyUtils.request(mRequest);
						} else {
							ZmNetUtils.setNetworkConnect(mActivity);
						}
					}

					@Override
					public void clickCancelButton() {

					}
				});
	}

	@Override
	public void deleteMyAddress(final MyAddressList t) {
		new DefaultHintDialog(mActivity).showHintDialog("确定删除该地址吗？",
				new HintDialogListener() {

					@Override
					public void clickConfirmButton() {
						if (ZmNetUtils.isNetworkConnect(mActivity)) {
							showLoading("正在删除地址，请稍后...");
							Map<String, String> params = API.getParams("AddressId", t.Id);
							params.put("UserId", API.getUserId());
							AtyUtils.i("删除地址", params.toString());
							ZmStringRequest mRequest = new ZmStringRequest("https://changxiang.example/apiService.asmx/DeletetAddress", params,
									new Response.Listener<String>() {

										@Override
										public void onResponse(String result) {
											dismissLoading();
											AtyUtils.i("删除地址", result);
											if (API.filterJson(result)) {
												AtyUtils.showShort(mActivity, "删除地址成功", false);
												// The deleted address is marked with edit_type 1 and
												// posted on the bus so subscribers receive it, and
												// then the list is reloaded.
												t.edit_type = 1;
												BusProvider.getInstance().post(t);
												onRefresh();
											} else {
												API.showErrorMsg(mActivity, result);
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											dismissLoading();
											AtyUtils.i("删除地址", error.toString());
											AtyUtils.showShort(mActivity, "删除地址失败，请稍后再试！", false);
										}
									});
							ZmVolleyUtils.request(mRequest);
						} else {
							ZmNetUtils.setNetworkConnect(mActivity);
						}
					}

					@Override
					public void clickCancelButton() {

					}
				});
	}
}
