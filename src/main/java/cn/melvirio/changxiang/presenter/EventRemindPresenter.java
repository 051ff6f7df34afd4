/*
 * Sends event-reminder and reminder-plan requests to a web service and passes the results to one
 * of two view interfaces. Which view is used depends on the constructor, and the other view stays
 * null, so every callback checks for null before using it. Each public method first checks the
 * inherited isInited flag and, in most cases, network connectivity. It then builds a parameter map
 * with API.getParams, sends a ZmStringRequest through ZmVolleyUtils, and hands the response to an
 * anonymous success, data or error listener. Deletions first ask for confirmation in a hint
 * dialog, and new plans come back from an input dialog through getInputContent.
 */
package cn.melvirio.changxiang.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import cn.melvirio.changxiang.dialog.DefaultInputDialog;
import cn.melvirio.changxiang.listener.DataResponseListener;
import cn.melvirio.changxiang.listener.ErrorResponseListener;
import cn.melvirio.changxiang.listener.SuccessResponseListener;
import cn.melvirio.changxiang.model.EventRemindDetails;
import cn.melvirio.changxiang.model.EventRemindPlan;
import cn.melvirio.changxiang.model.EventRemindType;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.view.IEventRemindPlanView;
import cn.melvirio.changxiang.view.IEventRemindView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class EventRemindPresenter extends BasePresenter implements DefaultInputDialog.OnDefaultInputListener {

	/**
	 * Set only by the first constructor, so plan-related callbacks never reach it.
	 */
	private IEventRemindView mIEventRemindView;
	/**
	 * Set only by the second constructor, so event-list callbacks never reach it.
	 */
	private IEventRemindPlanView mIEventRemindPlanView;

	public EventRemindPresenter(IEventRemindView mIEventRemindView) {
		super();
		this.mIEventRemindView = mIEventRemindView;
	}

	public EventRemindPresenter(IEventRemindPlanView mIEventRemindPlanView) {
		super();
		this.mIEventRemindPlanView = mIEventRemindPlanView;
	}

	// 添加或编辑事件提醒
	public void addEventRemind(final String id, String title, String type, String date_gong,
			String date_nong, boolean isGregorian, boolean isSystemMessage, boolean isEmail) {
		// If the presenter is not initialised or there is no network, nothing is sent and the view
		// gets no callback.
		if (isInited && ZmNetUtils.isNetworkConnect(context)) {
			showLoading(TextUtils.isEmpty(id) ? "正在添加提醒..." : "正在编辑提醒...");
			Map<String, String> params = null;
			// An empty or null id selects the add path, and a non-empty id selects the edit path.
			// For example, id "" sends AddEvent with EventName only, while id "42" sends EditEvent
			// with EventId "42" plus EventName.
			if (TextUtils.isEmpty(id)) {
				params = API.getParams("EventName", title);
			} else {
				params = API.getParams("EventId", id);
				params.put("EventName", title);
			}
			params.put("EventTypeId", type);
			params.put("GregorianCalendar", date_gong);
			params.put("LunarClendar", date_nong);
			// The chosen calendar is encoded as "2" for Gregorian and "1" otherwise, and both date
			// strings are sent in either case.
			params.put("Calendar", isGregorian ? "2" : "1");
			params.put("IsSystemMessage", isSystemMessage ? "1" : "0");
			params.put("IsEmail", isEmail ? "1" : "0");
			params.put("UserId", API.getUserId());
			// The same isEmpty(id) test picks the endpoint, the listener label and the failure
			// message, so all three always match. Because id is final, the success callback can
			// repeat the test to pick the right view method.
			ZmVolleyUtils.request(new ZmStringRequest(TextUtils.isEmpty(id)
					? "https://service.example/apiService.asmx/AddEvent"
					: "https://service.example/apiService.asmx/EditEvent",
					params, new SuccessResponseListener(this,
							TextUtils.isEmpty(id) ? "添加提醒" : "编辑提醒", true) {

						@Override
						public void onSuccessResponse(Context context, String response) {
							AtyUtils.showShort(context,
									TextUtils.isEmpty(id) ? "添加提醒成功" : "编辑提醒成功", false);
							if (mIEventRemindView != null) {
								if (TextUtils.isEmpty(id)) {
									mIEventRemindView.addEventRemindSuccess();
								} else {
									mIEventRemindView.editEventRemindSuccess();
								}
							}
						}
					}, new ErrorResponseListener(this,
							TextUtils.isEmpty(id) ? "添加提醒" : "编辑提醒",
							TextUtils.isEmpty(id) ? "添加提醒失败，请稍后再试！" : "编辑提醒失败，请稍后再试！")));
		}
	}

	// 删除事件提醒
	public void deleteEventRemind(final String id, final int position) {
		// No connectivity check is made here, so the dialog always appears; the network is checked
		// only after the user confirms.
		if (isInited) {
			new DefaultHintDialog(context).showHintDialog("是否确认删除该提醒事件？",
					new HintDialogListener() {

						@Override
						public void clickConfirmButton() {
							if (ZmNetUtils.isNetworkConnect(EventRemindPresenter.this.context)) {
								showLoading("正在删除该提醒事件...");
								Map<String, String> params = API.getParams("UserId",
										API.getUserId());
								params.put("EventId", id);
								ZmVolleyUtils.request(new ZmStringRequest(
										"https://service.example/apiService.asmx/DeleteEvent", params,
										new SuccessResponseListener(EventRemindPresenter.this,
												"删除事件提醒", true) {

											@Override
											public void onSuccessResponse(Context context,
													String response) {
												AtyUtils.showShort(context,
														"删除事件提醒成功", false);
												// The position is passed back unchanged so the view
												// can drop that row. The presenter never checks it
												// against any list.
												if (mIEventRemindView != null) {
													mIEventRemindView
															.deleteEventRemindSuccess(position);
												}
											}
										}, new ErrorResponseListener(EventRemindPresenter.this,
												"删除事件提醒",
												"删除事件提醒失败，请稍后再试！")));
							}
						}

						@Override
						public void clickCancelButton() {
						}
					});
		}
	}

	// 获取事件类型列表
	public void getEventRemindType() {
		// Unlike the other loaders, this shows no loading indicator and passes a null failure
		// message to the error listener.
		if (isInited && ZmNetUtils.isNetworkConnect(context)) {
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/GetEventTypeList",
					API.getParams(),
					new DataResponseListener<EventRemindType>(EventRemindPresenter.this,
							"事件提醒类型", false,
							EventRemindType.class) {

						@Override
						public void onDataResponse(List<EventRemindType> datas) {
							if (mIEventRemindView != null) {
								mIEventRemindView.setEventRemindType(datas);
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this,
							"事件提醒类型", null)));
		}
	}

	// 获取事件提醒详情
	public void getEventRemindDetails(String id) {
		if (isInited && ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在获取提醒详情...");
			// The request is built with an empty parameter map.
			Map<String, String> params = new HashMap<String, String>();
			ZmVolleyUtils.request(new ZmStringRequest(null,
					params, new DataResponseListener<EventRemindDetails>(
							EventRemindPresenter.this, "事件提醒详情",
							true, EventRemindDetails.class) {

						@Override
						public void onDataResponse(List<EventRemindDetails> datas) {
							// Only the first element is delivered; a null or empty list results in
							// no view call.
							if (datas != null && datas.size() > 0 && mIEventRemindPlanView != null) {
								mIEventRemindPlanView.setEventRemindDetails(datas.get(0));
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this,
							"事件提醒详情", "获取提醒详情失败，请稍后再试!")));
		}
	}

	// 获取事件提醒计划列表
	public void getEventPlanList(String id) {
		if (isInited && ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在获取计划...");
			// The plan list is fetched per user and per event, so both UserId and EventId are
			// sent.
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("EventId", id);
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/GetPlanList",
					params, new DataResponseListener<EventRemindPlan>(EventRemindPresenter.this,
							"计划列表", true, EventRemindPlan.class) {

						@Override
						public void onDataResponse(List<EventRemindPlan> datas) {
							if (mIEventRemindPlanView != null) {
								mIEventRemindPlanView.setEventPlanList(datas);
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this,
							"计划列表", "获取计划失败，请稍后再试!")));
		}
	}

	// 删除事件提醒计划
	public void deleteEventRemindPlan(final String id, final int position) {
		// Follows the same confirm-then-send flow as deleteEventRemind, but for a plan, and
		// reports success to the plan view.
		if (isInited) {
			new DefaultHintDialog(context).showHintDialog("是否确认删除该计划？",
					new HintDialogListener() {

						@Override
						public void clickConfirmButton() {
							if (ZmNetUtils.isNetworkConnect(EventRemindPresenter.this.context)) {
								showLoading("正在删除该计划...");
								Map<String, String> params = API.getParams("UserId",
										API.getUserId());
								params.put("PlantId", id);
								ZmVolleyUtils.request(new ZmStringRequest(
										"https://service.example/apiService.asmx/DeletePlan", params,
										new SuccessResponseListener(EventRemindPresenter.this,
												"删除事件提醒计划", true) {

											@Override
											public void onSuccessResponse(Context context,
													String response) {
												AtyUtils.showShort(context, "删除计划成功", false);
												if (mIEventRemindPlanView != null) {
													mIEventRemindPlanView
															.deleteEventRemindPlanSuccess(position);
												}
											}
										}, new ErrorResponseListener(EventRemindPresenter.this,
												"删除事件提醒计划",
												"删除计划失败，请稍后再试！")));
							}
						}

						@Override
						public void clickCancelButton() {
						}
					});
		}
	}

	// 删除事件提醒计划，不弹提示框
	public void deleteEventRemindPlan2(final String id, final int position) {
		// Deletes right away: unlike deleteEventRemindPlan, there is no confirmation dialog and no
		// connectivity check before the request.
		if (isInited) {
			showLoading("正在删除该计划...");
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("PlantId", id);
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/DeletePlan",
					params, new SuccessResponseListener(EventRemindPresenter.this,
							"删除事件提醒计划", true) {

						@Override
						public void onSuccessResponse(Context context, String response) {
							AtyUtils.showShort(context, "删除计划成功", false);
							if (mIEventRemindPlanView != null) {
								mIEventRemindPlanView.deleteEventRemindPlanSuccess(position);
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this,
							"删除事件提醒计划", "删除计划失败，请稍后再试！")));
		}
	}

	// 编辑事件提醒计划（完成或未完成）
	public void editEventRemindPlan(String id, final EventRemindPlan plan, final CheckBox cb) {
		if (isInited && ZmNetUtils.isNetworkConnect(context)) {
			// Status reflects the checkbox state at call time, after the user's toggle: checked
			// sends "1" and unchecked sends "0".
			Map<String, String> params = API.getParams("PlanId", id);
			params.put("Status", cb.isChecked() ? "1" : "0");
			// The box is disabled while the request is in flight so the user cannot toggle it
			// again before the server answers. Both listeners enable it again.
			cb.setEnabled(false);
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/PlanStatus",
					params, new SuccessResponseListener(EventRemindPresenter.this,
							"编辑计划（完成或未完成）", false) {

						@Override
						public void onSuccessResponse(Context context, String response) {
							cb.setEnabled(true);
							if (mIEventRemindPlanView != null) {
								mIEventRemindPlanView.editEventRemindPlanSuccess(plan, cb);
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this,
							"编辑计划（完成或未完成）", null) {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the box is flipped back to its state before the toggle.
							// For example, a box just checked, sent as "1", ends up unchecked. The
							// superclass then does its own error handling.
							cb.setEnabled(true);
							cb.setChecked(!cb.isChecked());
							super.onErrorResponse(error);
						}
					}));
		}
	}

	// 添加事件提醒计划
	private DefaultInputDialog dialogInput;

	/**
	 * The input dialog is created once, on first use, and reused afterwards, with this presenter
	 * registered as its listener. The id is handed to the dialog, and getInputContent later sends
	 * associateGuid as the EventId.
	 */
	public void addEventRemindPlan(String id) {
		if (isInited) {
			if (dialogInput == null) {
				dialogInput = new DefaultInputDialog(context);
				dialogInput.setOnDefaultInputListener(this);
			}
			dialogInput.showDefaultInputDialog3(id);
		}
	}

	@Override
	public void getInputContent(int type, String associateGuid, String toUserGuid, String content) {
		// Only type 3 input is handled; any other type is ignored silently.
		if (type == 3 && ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在添加计划...");
			Map<String, String> params = API.getParams("Name", content);
			params.put("EventId", associateGuid);
			params.put("UserId", API.getUserId());
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/AddPlan", params,
					new DataResponseListener<EventRemindPlan>(EventRemindPresenter.this, "添加计划",
							true, EventRemindPlan.class) {

						@Override
						public void onDataResponse(List<EventRemindPlan> datas) {
							// Uses the presenter's context rather than a callback parameter, since
							// onDataResponse receives only the parsed list.
							AtyUtils.showShort(EventRemindPresenter.this.context, "添加计划成功", false);
							if (mIEventRemindPlanView != null) {
								// The whole parsed list is passed on, not just its first element.
								mIEventRemindPlanView.addEventRemindPlanSuccess(datas);
							}
						}
					}, new ErrorResponseListener(EventRemindPresenter.this, "添加计划", "添加计划失败，请稍后再试！")));
		}
	}

	@Override
	public void onDestory() {
		// Clearing both views means responses that arrive after destruction skip their view
		// updates. Success toasts are still shown, because they come before the null checks.
		if (mIEventRemindView != null) {
			mIEventRemindView = null;
		}
		if (mIEventRemindPlanView != null) {
			mIEventRemindPlanView = null;
		}
	}
}
