/*
 * Lets the user claim a pending gift package by picking a delivery address and confirming a
 * dialog. initData fetches the user's pending packages into superGifts. Tapping the address line
 * opens an address picker for a result, and onActivityResult stores the chosen address id and
 * shows the address. Tapping OK needs a non-empty address line, then shows a confirm dialog. Its
 * confirm button posts the user id, the address id and the first package's id, and a successful
 * reply returns RESULT_OK and closes the screen.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.MemberSuperGift;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.dialog.GetMemberSuperGiftDialog;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class GetMemberSuperGiftActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_choose_address;
	private TextView tv_ok;

	/**
	 * Set only in onActivityResult from the picked address, so it stays null until a pick returns.
	 */
	private String AddressId;// 地址id

	private GetMemberSuperGiftDialog dialog;

	private boolean isSuperGift;

	/**
	 * Filled from initData's response; the confirm request reads the Id of its first entry when
	 * the button is pressed.
	 */
	List<MemberSuperGift> superGifts;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("领取礼包")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_member_get_super_gift);
	}

	@Override
	public void initView() {

		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		tv_choose_address.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {

		// Without a connection no request is made and superGifts stays null.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			// 获取我的待领取大礼包信息
			AtyUtils.i("获取我的待领取大礼包信息", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest("https://app-server.example/apiService.asmx/MyPageList", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取我的待领取大礼包信息", response);
							try {
								JSONObject json = new JSONObject(response);

								// org.json's getString gives the text form of the value, so both a
								// boolean true and the string "true" pass this test.
								if (TextUtils.equals(
										json.getString("state"), "true")) {
									superGifts = API.parseJson(response,
											MemberSuperGift.class);
								} else {
									isSuperGift = false;
								}

							} catch (JSONException e) {
								// A missing "state" key or malformed JSON lands here and leaves
								// superGifts unchanged.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取我的待领取大礼包信息", error);
						}
					}));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_address:

			// Request code 1 must match the case in onActivityResult; the "type" and "isReturn"
			// extras are read by MyFragmentActivity.
			startActivityForResult(new Intent(mActivity,
					MyFragmentActivity.class).putExtra("type", 7)
					.putExtra("isReturn", true), 1);

			break;

		case R.id.tv_ok:
			// An empty address line is taken to mean that no address has been chosen.
			if (AtyUtils.isTextEmpty(tv_choose_address)) {
				AtyUtils.showShort(mActivity, "请选择收货地址", false);
			} else {

				isSuperGift=false;
				// The dialog and its listener are built only on the first confirmed tap, and later
				// taps just show it again. The listener reads AddressId and superGifts only when
				// confirm is pressed, so an address changed after the first tap is still the one
				// sent.
				if (dialog == null) {
					dialog = new GetMemberSuperGiftDialog(mActivity);

					dialog.showHintDialog(new HintDialogListener() {

						@Override
						public void clickConfirmButton() {

							// 领取大礼包
							if (ZmNetUtils.isNetworkConnect(mActivity)) {
								Map<String, String> params = API.getParams(
										"UserId", API.getUserId());
								params.put("AddressId", AddressId);
								params.put("PackgeID", superGifts.get(0).Id);

								ZmVolleyUtils.request(new ZmStringRequest("https://app-server.example/apiService.asmx/GetPackage",
										params, new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {

												AtyUtils.i("领取大礼包", response);
												// On success the caller gets RESULT_OK with an empty
												// Intent and this screen closes; any other reply
												// only shows the server's error message.
												if (API.filterJson(response)) {
													setResult(Activity.RESULT_OK,
															new Intent());
													finish();
												} else {
													API.showErrorMsg(mActivity,
															response);
												}

											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												AtyUtils.e("领取大礼包", error);
											}
										}));
							}

						}

						@Override
						public void clickCancelButton() {
						}
					});
				}
				dialog.showDialog();
			}

			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled pick or missing data keeps the previous address and id.
			if (resultCode == Activity.RESULT_OK && data != null) {
				MyAddressList address = (MyAddressList) data
						.getSerializableExtra("address");

				AddressId=address.Id;

				// The parts are joined with no separator, so a province "A", city "B" and district
				// "C" display as "ABC".
				tv_choose_address.setText(address.ProvinceName + address.CityName
						+ address.DistrictName);

			}

			break;
		}

	}

}
