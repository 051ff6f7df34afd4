/*
 * Base handler for successful Volley string responses. It dismisses the presenter's loading state
 * and logs the raw body, then lets JsonUtils.filterJson decide whether the body counts as success.
 * Accepted bodies go to the subclass's onSuccessResponse with the presenter's context. Rejected
 * bodies are passed to showErrorMsg only when isShowErrorMsg is set.
 */
package cn.melvirio.changxiang.listener;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.changxiang.presenter.BasePresenter;
import cn.melvirio.changxiang.utils.JsonUtils;

import com.android.volley.Response;

import zm.zmstudio.zmframework.utils.AtyUtils;

public abstract class SuccessResponseListener implements Response.Listener<String> {

	protected BasePresenter presenter;
	protected String tag;
	protected boolean isShowErrorMsg;

	public SuccessResponseListener(BasePresenter presenter, String tag, boolean isShowErrorMsg) {
		this.presenter = presenter;
		this.tag = tag;
		this.isShowErrorMsg = isShowErrorMsg;
	}

	@Override
	public void onResponse(String response) {
		// Responses that arrive for a null or uninitialised presenter are dropped, so subclasses
		// never see them.
		if (this.presenter != null && this.presenter.isInited) {
			this.presenter.dismissLoading();
			if (!TextUtils.isEmpty(this.tag)) {
				AtyUtils.i(this.tag, response);
			}
			if (JsonUtils.filterJson(response)) {
				onSuccessResponse(this.presenter.context, response);
			} else if (this.isShowErrorMsg){
				JsonUtils.showErrorMsg(this.presenter.context, response);
			}
		}
	}

	public abstract void onSuccessResponse(Context context, String response);
}
