/*
 * Member center that shows the user's profile, membership expiry and price, plus a gift-claim
 * button. initData resets the profile and fetches user info when logged in and online, then calls
 * getPayNumber and getSuperGift, which each send their own request. The three responses arrive
 * independently and fill user, aboutUs and superGifts. onClick relies on those fields: paying
 * needs aboutUs, and the gift flow needs user, sending users with BirthType "0" to
 * UserInfoActivity and showing everyone else a guess from sex and birth year before opening
 * GetMemberSuperGiftActivity. onActivityResult reloads all data after request code 1 and finishes
 * after request code 2.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.MemberSuperGift;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.dialog.GuessUserSexDialog;
import cn.melvirio.changxiang.dialog.SettingUserInfoDialog;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.image.SuperImageView;

/**
 * 会员中心
 */
public class MemberCenterActivity1 extends BaseActivity implements OnClickListener {

	private SuperImageView iv_user_head;
	private TextView tv_user_name, tv_member_date, tv_member_pay, tv_member_super_gift, tv_member_invite_letter, tv_member_shopping,
			tv_member_on_audio, tv_member_surprised;
	private TextView tv_money_mumber;
	private LinearLayout ll_pay;
	private TextView tv_get_member_super_gift;
	/**
	 * Built lazily on the first gift click by a user with BirthType "0", then reused.
	 */
	private SettingUserInfoDialog setDialog;
	private GuessUserSexDialog sexDialog;

	private UserInfo user;
	private AboutUs aboutUs;
	/**
	 * Filled from the MyPageList response only when its state is "true".
	 */
	List<MemberSuperGift> superGifts;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("会员中心").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_member_center1);
	}

	@Override
	public void initView() {
		iv_user_head = (SuperImageView) findViewById(R.id.iv_user_head);
		// 圆形头像
		iv_user_head.setShapeType(1);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_member_date = (TextView) findViewById(R.id.tv_member_date);
		tv_member_pay = (TextView) findViewById(R.id.tv_member_pay);
		tv_member_super_gift = (TextView) findViewById(R.id.tv_member_super_gift);
		tv_member_invite_letter = (TextView) findViewById(R.id.tv_member_invite_letter);
		tv_member_shopping = (TextView) findViewById(R.id.tv_member_shopping);
		tv_member_on_audio = (TextView) findViewById(R.id.tv_member_on_audio);
		tv_member_surprised = (TextView) findViewById(R.id.tv_member_surprised);
		tv_money_mumber = (TextView) findViewById(R.id.tv_money_mumber);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		tv_get_member_super_gift = (TextView) findViewById(R.id.tv_get_member_super_gift);

		ll_pay.setOnClickListener(this);
		tv_get_member_super_gift.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Cleared so the gift button does nothing until a fresh profile arrives.
		user = null;
		iv_user_head.setImageResource(R.drawable.default_avatar_user);
		tv_user_name.setText("");
		if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			ZmStringRequest request = new ZmStringRequest("https://changxiang.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取用户信息", response);
					if (API.filterJson(response)) {
						user = API.parseJson(response, UserInfo.class).get(0);
						// Persists the fetched profile before the views are filled.
						user.saveUserInfoData(mActivity);
						// A picture value beginning with "http" is loaded as a full URL; any other
						// value is treated as a file name under the upload/images path.
						if (user.UserPic.startsWith("http") || user.UserPic.startsWith("https")) {
							ZmApplication.imageLoader.loadImage(user.UserPic, iv_user_head, R.drawable.default_avatar_user);
						} else {
							ZmApplication.imageLoader.loadImage("https://changxiang.example/upload/images/" + user.UserPic,
									iv_user_head, R.drawable.default_avatar_user);
						}
						tv_user_name.setText(user.NickName);

						tv_member_date.setText(user.MemberEndTime + "到期  ");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取用户信息", error);
				}
			});
			ZmVolleyUtils.request(request);
		}
		// These two run whether or not the user-info request was sent, and each checks
		// connectivity on its own.
		getPayNumber();  //获取价格
		getSuperGift();  //获取待领取大礼包
	}

	private void getSuperGift() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取我的待领取大礼包信息", params.toString());
			ZmStringRequest request = new ZmStringRequest("https://changxiang.example/apiService.asmx/MyPageList", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取我的待领取大礼包信息", response);
					try {
						// getString throws JSONException when the body is not JSON or has no
						// "state". That exception is caught below and leaves the button's
						// visibility as it was.
						String state = new JSONObject(response).getString("state");
						if (TextUtils.equals(state,"true")) {
							// The claim button is shown only while the server reports a gift to
							// claim.
							tv_get_member_super_gift.setVisibility(View.VISIBLE);
							 superGifts = API.parseJson(response, MemberSuperGift.class);	
						}else {
							tv_get_member_super_gift.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取我的待领取大礼包信息", error);
				}
			});
			ZmVolleyUtils.request(request);
		}

	}

	private void getPayNumber() {
		// Reset so a failed request leaves paying disabled rather than using an old price.
		aboutUs = null;
		tv_money_mumber.setText("");
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("https://changxiang.example/apiService.asmx/AboutUs", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取会员价格信息", response);
					if (API.filterJson(response)) {
						aboutUs = API.parseJson(response, AboutUs.class).get(0);
						tv_money_mumber.setText("￥" + aboutUs.MembershipPrice + "/年");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取会员价格信息", error);
				}
			});
			ZmVolleyUtils.request(request);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 立即开通
		case R.id.ll_pay:
			if (aboutUs != null && aboutUs.MembershipPrice != null) {
				startActivityForResult(new Intent(mActivity, MemberPayActivity.class).putExtra("MembershipPrice",
						aboutUs.MembershipPrice), 1);
			}
			break;
		// 领取大礼包
		case R.id.tv_get_member_super_gift:
			if (user != null && user.BirthType.equals("0")) {// 没有完善信息的用户，点击领取大礼包

				// The confirm listener is attached only when the dialog is first created; later
				// clicks just show it again.
				if (setDialog == null) {
					setDialog = new SettingUserInfoDialog(mActivity);
					setDialog.showHintDialog(new HintDialogListener() {
						// 确定
						@Override
						public void clickConfirmButton() {
							// Code 1 makes onActivityResult reload the profile once the user saves
							// their info.
							startActivityForResult(new Intent(mActivity, UserInfoActivity.class), 1);
						}

						// 取消
						@Override
						public void clickCancelButton() {
						}
					});
				}
				setDialog.showDialog();
			} else if (user != null) {// 已完善信息的用户，按性别和出生年份猜测身份
				String guess;
				String birthday;
				// BirthType "1" reads the Gregorian birthday, and any other value except "0" reads
				// the lunar one.
				if (user.BirthType.equals("1")) {
					birthday = user.GregorianCalendar;
				} else {
					birthday = user.LunarClendar;
				}
				if (!TextUtils.isEmpty(birthday)) {
					// The first four characters are parsed as the year, so "1995-03-02" gives
					// 1995. A non-numeric prefix makes parseInt throw NumberFormatException.
					if (birthday.length() > 4) {
						// Only "男" selects the male wording; every other Sex value takes the other
						// branch.
						if (user.Sex.equals("男")) {
							int y = Integer.parseInt(birthday.substring(0, 4));
							// Years below 1990 count as 90前, years above 2000 as 00后, and 1990 to
							// 2000 inclusive as 90后, so 2000 gives the 90后 text.
							if (y < 1990) {
								guess = "我猜您是一名90前大帅锅，对吗？";
							} else if (y > 2000) {
								guess = "我猜您是一名00后大帅锅，对吗？";
							} else {
								guess = "我猜您是一名90后大帅锅，对吗？";
							}
						} else {
							int y = Integer.parseInt(birthday.substring(0, 4));
							if (y < 1990) {
								guess = "我猜您是一名90前大美女，对吗？";
							} else if (y > 2000) {
								guess = "我猜您是一名00后xiao公举，对吗？";
							} else {
								guess = "我猜您是一名90后萌妹zhi，对吗？";
							}
						}
						if (guess != null) {
								// Confirming opens the gift screen with code 2, which finishes
								// this activity on success. Cancelling opens profile editing with
								// code 1, so the data reloads and the next click recomputes the
								// guess.
								new DefaultHintDialog(mActivity).showHintDialog("猜错了", "确认领取", "提示", guess,
										new HintDialogListener() {

											@Override
											public void clickConfirmButton() {
												startActivityForResult(new Intent(mActivity, GetMemberSuperGiftActivity.class), 2);
											}

											// 取消
											@Override
											public void clickCancelButton() {
												startActivityForResult(new Intent(mActivity, UserInfoActivity.class), 1);
											}
										});
						}
					}
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both payment and profile editing use code 1, so a successful payment reloads this screen
		// instead of finishing it.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			initData();

		}
		// Finishes after a successful gift claim without setting a result of its own.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			finish();
		}
	}

}
