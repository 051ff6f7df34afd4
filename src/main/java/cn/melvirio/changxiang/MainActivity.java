/*
 * Hosts the app's five-tab home screen: checking a tab's radio button shows that tab's fragment in
 * a shared container and hides the others, creating each fragment only on first use. On start it
 * asks for permissions, checks the server for a newer version and loads the user record, whose
 * reminder flag decides which tab is checked first. Each resume fetches the shipping fee used by
 * the goods detail screen and the seven-day event count, which switches the centre button between
 * a reminder image and the plain add icon. A new intent's "type" extra can jump to a given tab,
 * and the back key goes through doubleClickExit.
 */
package cn.melvirio.changxiang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.EventCount;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.bean.Version;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.FifthFragment;
import cn.melvirio.changxiang.ui.first.FirstFragment;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.ui.fourth.FourthFragment2;
import cn.melvirio.changxiang.ui.second.SecondFragment;
import cn.melvirio.changxiang.ui.third.ThirdFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 功能：主页
 */
public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Tab buttons; checking one runs onCheckedChanged, the only caller of setTabSelection, so
	 * every fragment switch starts from a button being checked.
	 */
	public RadioButton btn_main_tab1, btn_main_tab2, btn_main_tab3, btn_main_tab4, btn_main_tab5;
	/**
	 * Each fragment stays null until its tab is first checked; after that the same instance is
	 * hidden and shown again rather than re-created.
	 */
	private FirstFragment fragment1;
	private SecondFragment fragment2;
	private ThirdFragment fragment3;
	private FourthFragment2 fragment4;
	private FifthFragment fragment5;
	/**
	 * Tab number 1 to 5, last recorded by setTabSelection.
	 */
	private int index;
	/**
	 * Centre button over the tab bar; its image also serves as the event reminder badge set by
	 * getEventList and onCheckedChanged.
	 */
	private ImageView iv_main_tab_add;
	private TextView tv_unread_count1, tv_unread_count2, tv_unread_count3,
			tv_unread_count4, tv_unread_count5;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_main2);
	}

	@Override
	public void initView() {
		btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
		btn_main_tab4 = (RadioButton) findViewById(R.id.btn_main_tab4);
		btn_main_tab5 = (RadioButton) findViewById(R.id.btn_main_tab5);
		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		btn_main_tab4.setOnCheckedChangeListener(this);
		btn_main_tab5.setOnCheckedChangeListener(this);
		iv_main_tab_add = (ImageView) findViewById(R.id.iv_main_tab_add);
		// Tapping the centre image just checks tab 3, so it goes through the same fragment switch
		// as pressing that radio button.
		iv_main_tab_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_main_tab3.setChecked(true);
			}
		});
	}

	@Override
	public void initData() {
		// No tab is checked by this code before getUserInfo runs; each of its outcomes ends by
		// checking tab 1 or tab 3, and that check shows the first fragment.
		requestAllPermissions();
		getUpgrade();
		getUserInfo();
	}
	
	/**
	 * 获取是否7天之内的事件
	 */
	private void getEventList(){
		// Asks the server for the user's event count within seven days; the reply only decides
		// which image the centre button shows.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/GetEvenCountList", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				AtyUtils.i("获取事件提醒消息是否在7天内", json);
				if (API.filterJson(json)) {
					List<EventCount> count = API.parseJson(json, EventCount.class);
					// Only the first record is read: a Count such as "3" parses above zero and
					// swaps in the reminder image, while "0" restores the plain add icon.
					EventCount c = count.get(0);
					AtyUtils.i("获取事件提醒消息是否在7天内", c.Count);
					if(Integer.parseInt(c.Count) > 0){
						AtyUtils.i("获取事件提醒消息是否在7天内",Integer.parseInt(c.Count) + "");
						iv_main_tab_add.setImageResource(R.drawable.tixing);
					}else{
						iv_main_tab_add.setImageResource(R.drawable.main_tab_add);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("获取事件提醒消息是否在7天内", error);
			}
		}));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every return to the foreground, so the shipping values and the
		// reminder image are fetched again each time.
		getKuaidiPrice();
		getEventList();
	}

	/**
	 * Loads the shipping fee and the order amount it is measured against into
	 * GoodsDetailActivity's static fields; when offline nothing is sent and earlier values stay in
	 * place.
	 */
	private void getKuaidiPrice() {
		if (ZmNetUtils.isNetworkConnect(this)) {
			Map<String, String> params = API.getParams();
			ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/AboutUs", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
					AtyUtils.i("获取快递运费", json);
					if (API.filterJson(json)) {
						List<AboutUs> data = API.parseJson(json, AboutUs.class);
						AboutUs au = data.get(0);
						// Both strings must be non-empty before either field is written, so the
						// pair is updated together or not at all; for example Freight "10" and
						// FreightReachAmount "99" store 10.0 and 99.0.
						if (!au.Freight.isEmpty() && !au.FreightReachAmount.isEmpty()) {
							GoodsDetailActivity.kuaidiPrice = TextUtils.isEmpty(au.Freight) ? 0 : Double.parseDouble(au.Freight);
							GoodsDetailActivity.salesPromotionPrice = TextUtils.isEmpty(au.FreightReachAmount) ? 0 : Double.parseDouble(au.FreightReachAmount);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取快递运费", error);
				}
			}));
		}
	}

	/**
	 * Compares the server's version number with the installed version code and offers an update
	 * dialog only when the server's is higher; when offline the check is skipped.
	 */
	private void getUpgrade() {
		if (ZmNetUtils.isNetworkConnect(this)) {
			Map<String, String> params = API.getParams();
			ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/Edition", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					AtyUtils.i("获取版本信息", result);
					if (API.filterJson(result)) {
						List<Version> data = API.parseJson(result, Version.class);
						final Version version = data.get(0);
						// The value is parsed as a double and truncated, so "3.9" becomes 3; an
						// empty value counts as 1.
						int versionCode = (int) (TextUtils.isEmpty(version.VersionNumber) ? 1
								: Double.parseDouble(version.VersionNumber));
						if (versionCode > AtyUtils.getVersionCode(mActivity)) {
							DefaultHintDialog dialog = new DefaultHintDialog(
									mActivity);
							// When AndroidUpdate is "1" the update is mandatory: any dismissal of
							// the dialog finishes this activity, whichever button led to it.
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(
										DialogInterface dialog) {
									if (TextUtils.equals(version.AndroidUpdate, "1")) {
										finish();
									}
								}
							});
							// The message body arrives Base64-encoded and is decoded for display;
							// confirming opens the browser on a fixed upload folder followed by
							// AndroidPath, and cancelling does nothing beyond the dialog's own
							// handling.
							dialog.showHintDialog("暂不更新", "立即更新", version.Title,
									AtyUtils.base64ToText(version.Content,
											true), new HintDialogListener() {

										@Override
										public void clickConfirmButton() {
											AtyUtils.openBrowser(mActivity,
													"https://shop.example/upload/images/"
															+ version.AndroidPath);
										}

										@Override
										public void clickCancelButton() {

										}
									});
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取版本信息", error);
				}
			}));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only check events act, so a button being unchecked triggers nothing. Every tab except 3
		// also refreshes the reminder image, while tab 3 resets the centre button to the plain add
		// icon.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_main_tab1:
				setTabSelection(1);
				getEventList();
				break;
			case R.id.btn_main_tab2:
				setTabSelection(2);
				getEventList();
				break;
			case R.id.btn_main_tab3:
				setTabSelection(3);
				iv_main_tab_add.setImageResource(R.drawable.main_tab_add);
				break;
			case R.id.btn_main_tab4:
				setTabSelection(4);
				getEventList();
				break;
			case R.id.btn_main_tab5:
				setTabSelection(5);
				getEventList();
				break;
			}
		}
	}

	private void setTabSelection(int index) {

		this.index = index;
		// One transaction hides every existing fragment and then adds or shows the chosen one, so
		// after commit only that fragment is visible in the container.
		FragmentManager fm = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 1:
			// 如果fragment1为空，则创建一个并添加到界面上
			if (fragment1 == null) {
				fragment1 = new FirstFragment();
				transaction.add(R.id.fl_main_fragment, fragment1);
			} else {
				// 如果fragment1不为空，则直接将它显示出来
				transaction.show(fragment1);
				// A fragment shown again is asked to refresh through notifyData; a newly added one
				// gets no such call here.
				fragment1.notifyData();
			}
			break;
		case 2:
			// 如果fragment2为空，则创建一个并添加到界面上
			if (fragment2 == null) {
				fragment2 = new SecondFragment();
				transaction.add(R.id.fl_main_fragment, fragment2);
			} else {
				// 如果fragment2不为空，则直接将它显示出来
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			break;
		case 3:
			// 如果fragment3为空，则创建一个并添加到界面上
			if (fragment3 == null) {
				fragment3 = new ThirdFragment();
				transaction.add(R.id.fl_main_fragment, fragment3);
			} else {
				// 如果fragment3不为空，则直接将它显示出来
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			break;
		case 4:
			// 如果fragment4为空，则创建一个并添加到界面上
			if (fragment4 == null) {
				fragment4 = new FourthFragment2();
				transaction.add(R.id.fl_main_fragment, fragment4);
			} else {
				// 如果fragment4不为空，则直接将它显示出来
				transaction.show(fragment4);
				fragment4.notifyData();
			}
			break;
		case 5:
			// 如果fragment5为空，则创建一个并添加到界面上
			if (fragment5 == null) {
				fragment5 = new FifthFragment();
				transaction.add(R.id.fl_main_fragment, fragment5);
			} else {
				// 如果fragment5不为空，则直接将它显示出来
				transaction.show(fragment5);
				fragment5.notifyData();
			}
			break;
		}
		// commitAllowingStateLoss lets the switch go through even if it runs after the activity
		// state was saved, as can happen from a late network callback, at the cost that this
		// change may not be kept if the state is later restored.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are skipped, because hide needs an instance.
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
			if (fragment4 != null) {
				transaction.hide(fragment4);
			}
			if (fragment5 != null) {
				transaction.hide(fragment5);
			}
		}
	}

	/**
	 * 新 Intent 中的 type，决定切换到哪个标签页
	 * */
	private String type;

	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// On a reused instance, type "1" checks tab 1, "2" checks tab 4 and "3" checks tab 2; a
		// missing extra or any other value leaves the current tab as it is.
		type = intent.getStringExtra("type");
		if (type != null && type.equals("1")) {
			btn_main_tab1.setChecked(true);
		}
		if (type != null && type.equals("2")) {
			btn_main_tab4.setChecked(true);
		}
		if (type != null && type.equals("3")) {
			btn_main_tab2.setChecked(true);
		}
	}

	/**
	 * Picks the first tab: tab 3 when the user's SetReminIndex is "1", otherwise tab 1. Tab 1 is
	 * also the fallback when the reply fails the filter, on a network error, and at once when
	 * logged out or offline. A successful record is also saved locally.
	 */
	private void getUserInfo() {
		if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							AtyUtils.i("获取用户信息", result);
							if (API.filterJson(result)) {
								List<UserInfo> data = API.parseJson(result,
										UserInfo.class);
								UserInfo us = data.get(0);
								if (TextUtils.equals(us.SetReminIndex, "1")) {
									btn_main_tab3.setChecked(true);
								} else {
									btn_main_tab1.setChecked(true);
								}
								us.saveUserInfoData(mActivity);
							} else {
								btn_main_tab1.setChecked(true);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户信息", error);
							btn_main_tab1.setChecked(true);
						}
					}));
		} else {
			btn_main_tab1.setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is consumed and passed to doubleClickExit with 2000 and the prompt text,
		// so the default back handling never runs for it; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			doubleClickExit(2000, "再按一次退出程序");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
