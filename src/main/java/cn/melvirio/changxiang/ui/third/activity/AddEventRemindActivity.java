/*
 * A form that creates a new event reminder or edits the one passed in the "event" extra.
 * initIntent reads that extra and the title bar's label depends on it. initData asks the presenter
 * for reminder types, fills the form from the event and fetches the user's profile. The type
 * checkbox opens a popup once the types arrive, and the date checkbox opens a date dialog that
 * sets date_gong, date_nong and isGregorian. The title bar's menu validates the form and calls
 * presenter.addEventRemind; on success it returns RESULT_OK and finishes.
 */
package cn.melvirio.changxiang.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.dialog.ChooseDateDialog;
import cn.melvirio.changxiang.model.EventRemindList;
import cn.melvirio.changxiang.model.EventRemindType;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.pop.EventRemindTypePop;
import cn.melvirio.changxiang.presenter.EventRemindPresenter;
import cn.melvirio.changxiang.ui.fifth.activity.UserInfoActivity;
import cn.melvirio.changxiang.view.IEventRemindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AddEventRemindActivity extends BaseActivity implements
		IEventRemindView, EventRemindTypePop.OnEventRemindTypeListener,
		ChooseDateDialog.OnChooseDateListener {

	@Bind(R.id.cb_event_type)
	CheckBox cb_event_type;
	@Bind(R.id.cb_event_date)
	CheckBox cb_event_date;
	@Bind(R.id.cb_event_way_email)
	CheckBox cb_event_way_email;
	@Bind(R.id.et_event_title)
	EditText et_event_title;
	@Bind(R.id.line_pop)
	View line_pop;
	@Bind(R.id.cb_event_way_system)
	CheckBox cb_event_way_system;

	private EventRemindPresenter mEventRemindPresenter;

	/**
	 * Null means a new reminder; otherwise it holds the edited reminder, whose Id is sent with the
	 * save.
	 */
	private EventRemindList event;
	/**
	 * Both the Gregorian and lunar dates are always sent; isGregorian only decides which one the
	 * date checkbox shows.
	 */
	private String date_gong;
	private String date_nong;
	/**
	 * Holds the event type's Id, set from the edited event or the popup; validation checks
	 * cb_event_type's text instead.
	 */
	private String type;
	private boolean isGregorian = true;

	@Override
	public void initIntent(Intent intent) {
		event = (EventRemindList) intent.getSerializableExtra("event");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle(event == null ? "添加提醒" : "编辑提醒")
				.setBackImage(R.drawable.back_white).setMenuText("完成")
				.setLineHeight(0)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						addEventRemind();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_event_remind);
	}

	@Override
	public void initView() {
		mEventRemindPresenter = new EventRemindPresenter(this);
		mEventRemindPresenter.initActivity(this);
		// This dereferences cb_event_way_email, so it must run after super.initView.
		super.initView();
		// email reminders need a bound email address
		cb_event_way_email
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// While user is null (not yet loaded or the request failed), no check is
						// made and the box stays checked.
						if (isChecked && user != null
								&& TextUtils.isEmpty(user.Email)) {
							cb_event_way_email.setChecked(false);
							AtyUtils.i("绑定邮箱", user.Email);
							new DefaultHintDialog(mActivity).showHintDialog(
									"提示", "暂未绑定邮箱，是否前往绑定？",
									new HintDialogListener() {

										@Override
										public void clickConfirmButton() {
											// Request 101 comes back through onActivityResult,
											// which reloads the user so that a newly bound email
											// is seen.
											startActivityForResult(
													new Intent(
															mActivity,
															UserInfoActivity.class)
															.putExtra("type",
																	"1"), 101);
										}

										@Override
										public void clickCancelButton() {
										}
									});
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (mEventRemindPresenter != null) {
			mEventRemindPresenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void initData() {
		mEventRemindPresenter.getEventRemindType();
		if (event != null) {
			et_event_title.setText(event.EvnentName);
			et_event_title.setSelection(et_event_title.length());
			type = event.EventType;
			cb_event_type.setText(event.TypeName);
			// Only ClendarType "2" selects the Gregorian display; any other value selects lunar.
			isGregorian = TextUtils.equals(event.ClendarType, "2");
			// Keeps the part before the first space and turns slashes into dashes, so "a/b/c rest"
			// becomes "a-b-c".
			date_gong = event.GregorianCalendar.split(" ")[0]
					.replaceAll("/", "-");
			AtyUtils.i("公历", event.GregorianCalendar + "农历" + event.LunarClendar);
			date_nong = event.LunarClendar.split(" ")[0]
					.replaceAll("/", "-");
			cb_event_date
					.setText(isGregorian ? date_gong : event.NewLunarClendar);
			cb_event_way_system.setChecked(TextUtils.equals(
					event.IsSystemMessage, "1"));
			cb_event_way_email.setChecked(TextUtils.equals(event.IsEmal, "1"));
		} else {
			// New reminders start with the system-message method checked.
			cb_event_way_system.setChecked(true);
		}
		getUserInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called, and a result without data does not reload the user.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			getUserInfo();
		}
	}

	private UserInfo user;

	private void getUserInfo() {
		// Without a network connection, user keeps its old value.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			ZmStringRequest request = new ZmStringRequest(
					"https://api.service.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户信息", response);
							if (API.filterJson(response)) {
								List<UserInfo> userArray = API.parseJson(
										response, UserInfo.class);
								// Only the first parsed user is kept; a rejected response leaves
								// user as it was.
								user = userArray.get(0);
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
	}

	private EventRemindTypePop popType;

	@Override
	public void setEventRemindType(List<EventRemindType> types) {
		if (types != null && types.size() > 0) {
			// The popup is built only once; any later type lists are ignored.
			if (popType == null) {
				popType = new EventRemindTypePop(mActivity, cb_event_type);
				popType.setOnEventRemindTypeListener(this);
				popType.setTypes(types);
			}
		}
	}

	@OnCheckedChanged(R.id.cb_event_type)
	public void chooseEventRemindType(CompoundButton buttonView,
			boolean isChecked) {
		// Until the types have loaded, popType is null and checking the box opens nothing.
		if (isChecked && popType != null) {
			popType.showAsDown(line_pop);
		}
	}

	@Override
	public void onEventRemindType(EventRemindType eventType) {
		type = eventType.Id;
		cb_event_type.setText(eventType.TypeName);
	}

	private ChooseDateDialog dialogDate;

	@OnCheckedChanged(R.id.cb_event_date)
	public void chooseEventRemindDate(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// The dialog is built on first use and reused afterwards.
			if (dialogDate == null) {
				dialogDate = new ChooseDateDialog(mActivity, cb_event_date);
				dialogDate.setTitle("请选择日期");
				dialogDate.initCalendarView();
				dialogDate.setOnChooseDateListener(this);
			}
			dialogDate.showDialog();
		}
	}

	@Override
	public void onChooseDate(boolean mIsGregorian, int yearG, int monthG,
			int dayG, int yearL, int monthL, int dayL, String nong) {
		isGregorian = mIsGregorian;
		date_gong = yearG + "-" + AtyUtils.formatInt(monthG) + "-"
				+ AtyUtils.formatInt(dayG);
		AtyUtils.i("日期", yearL + "" + monthL + "" + dayL);
		// lunar parts may come in negative, so their absolute values are used
		date_nong = Math.abs(yearL) + "-"
				+ AtyUtils.formatInt(Math.abs(monthL)) + "-"
				+ AtyUtils.formatInt(Math.abs(dayL));
		// A Gregorian date shows with a prefix; a lunar date shows the dialog's own text in nong.
		cb_event_date.setText(isGregorian ? "公历" + date_gong : nong);
	}

	private void addEventRemind() {
		// Checks run in order, and the first failure shows a toast and stops the save. At least
		// one reminder method must be checked.
		if (AtyUtils.isTextEmpty(et_event_title)) {
			AtyUtils.showShort(mActivity, "请输入事件名称", false);
		} else if (AtyUtils.isTextEmpty(cb_event_type)) {
			AtyUtils.showShort(mActivity, "请选择事件类型", false);
		} else if (AtyUtils.isTextEmpty(cb_event_date)) {
			AtyUtils.showShort(mActivity, "请选择日期", false);
		} else if (!cb_event_way_system.isChecked()
				&& !cb_event_way_email.isChecked()) {
			AtyUtils.showShort(mActivity, "请选择提醒方式", false);
		} else {
			hideSoftKeyboard();
			// An empty id creates a new reminder; the edited event's Id updates that reminder.
			mEventRemindPresenter.addEventRemind(
					event == null ? "" : event.Id,
					AtyUtils.getText(et_event_title), type, date_gong,
					date_nong, isGregorian, cb_event_way_system.isChecked(),
					cb_event_way_email.isChecked());
		}
	}

	@Override
	public void addEventRemindSuccess() {
		// Add and edit both finish with RESULT_OK, which the list screen uses to reload.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void editEventRemindSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void deleteEventRemindSuccess(int position) {
	}

}
