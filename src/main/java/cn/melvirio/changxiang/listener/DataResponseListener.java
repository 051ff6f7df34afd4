/*
 * Turns a successful response into a typed list. After the base class accepts the body,
 * onSuccessResponse parses it as a list of clazz and hands that list to the subclass's
 * onDataResponse.
 */
package cn.melvirio.changxiang.listener;

import android.content.Context;

import cn.melvirio.changxiang.presenter.BasePresenter;
import cn.melvirio.changxiang.utils.JsonUtils;

import java.util.List;

public abstract class DataResponseListener<T> extends SuccessResponseListener {

	protected Class<T> clazz;

	public DataResponseListener(BasePresenter presenter, String tag,
			boolean isShowErrorMsg, Class<T> clazz) {
		super(presenter, tag, isShowErrorMsg);
		this.clazz = clazz;
	}

	@Override
	public void onSuccessResponse(Context context, String response) {
		// With a null clazz nothing is parsed and onDataResponse is never reached.
		if (clazz != null) {
			List<T> data = JsonUtils.parseJson(response, clazz);
			onDataResponse(data);
		}
	}

	public abstract void onDataResponse(List<T> data);
}
