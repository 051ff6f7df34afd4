/*
 * Handles a failed Volley request on behalf of a presenter. It dismisses the presenter's loading
 * state, logs the error under tag, then passes message to AtyUtils.showShort. The logging and
 * notice steps each run only when their own string is present.
 */
package cn.melvirio.changxiang.listener;

import android.text.TextUtils;

import cn.melvirio.changxiang.presenter.BasePresenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import zm.zmstudio.zmframework.utils.AtyUtils;

public class ErrorResponseListener implements Response.ErrorListener {

	protected BasePresenter presenter;
	protected String tag;
	protected String message;

	public ErrorResponseListener(BasePresenter presenter, String tag,
			String message) {
		this.presenter = presenter;
		this.tag = tag;
		this.message = message;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A null presenter, or one whose isInited flag is false, means the error is ignored, so
		// the presenter's context is never touched.
		if (this.presenter != null && this.presenter.isInited) {
			this.presenter.dismissLoading();
			if (!TextUtils.isEmpty(this.tag)) {
				AtyUtils.e(this.tag, error);
			}
			// An empty or null message skips the notice, but the error may still have been logged
			// above.
			if (!TextUtils.isEmpty(this.message)) {
				AtyUtils.showShort(this.presenter.context, this.message, false);
			}
		}
	}
}
