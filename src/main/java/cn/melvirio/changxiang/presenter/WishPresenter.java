/*
 * Backs the wish screens: it loads the choices of wish duration, adds a wish, terminates one after
 * the user confirms, and loads a wish's details. Each request runs only once isInited is true and
 * a network check passes. Its result goes to IWishView unless onDestory has already dropped the
 * view.
 */
package cn.melvirio.changxiang.presenter;

import android.content.Context;

import cn.melvirio.changxiang.listener.DataResponseListener;
import cn.melvirio.changxiang.listener.ErrorResponseListener;
import cn.melvirio.changxiang.listener.SuccessResponseListener;
import cn.melvirio.changxiang.model.WishDayList;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.view.IWishView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 心愿
public class WishPresenter extends BasePresenter
{

	/**
	 * Cleared by onDestory; every callback checks it before use.
	 */
	private IWishView mIWishView;

	public WishPresenter(IWishView mIWishView)
	{
		this.mIWishView = mIWishView;
	}

	/**
	 * Passes the returned list to the view as is, without the non-empty check that getWishDetails
	 * makes.
	 */
	public void getWishDayList()
	{
		if (isInited && ZmNetUtils.isNetworkConnect(context))
		{
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GetWishDayList", API.getParams(), new DataResponseListener<WishDayList>(WishPresenter.this, "心愿期限", false, WishDayList.class)
			{

				@Override
				public void onDataResponse(List<WishDayList> datas)
				{
					if (mIWishView != null)
					{
						mIWishView.setWishDayList(datas);
					}
				}
			}, new ErrorResponseListener(WishPresenter.this, "心愿期限", null));
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Sends the title under the key Titile, the amount formatted by AtyUtils.get2Point, and the
	 * chosen duration Id as text, together with the current user's Id.
	 */
	public void addWish(String title, double money, int wishDayId)
	{
		if (isInited && ZmNetUtils.isNetworkConnect(context))
		{
			showLoading("正在添加心愿...");

			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("Titile", title);
			params.put("Money", AtyUtils.get2Point(money));
			params.put("WishDayID", wishDayId + "");
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/AddMyWish", params, new SuccessResponseListener(WishPresenter.this, "添加心愿", true)
			{

				@Override
				public void onSuccessResponse(Context context, String response)
				{
					AtyUtils.showShort(context, "添加心愿成功", false);
					if (mIWishView != null)
					{
						mIWishView.addWishSuccess();
					}
				}
			}, new ErrorResponseListener(WishPresenter.this, "添加心愿", "添加心愿失败，请稍后再试！"));
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * The network check waits until the user confirms, so confirming while offline sends nothing
	 * and shows nothing from this code.
	 */
	public void finishWish(final String id)
	{
		if (isInited)
		{
			DefaultHintDialog mDefaultHintDialog = new DefaultHintDialog(context);
			mDefaultHintDialog.showHintDialog("确认终止心愿？", new HintDialogListener() {

				@Override
				public void clickConfirmButton()
				{
					if (ZmNetUtils.isNetworkConnect(context))
					{
						showLoading("正在终止心愿...");

						Map<String, String> params = API.getParams("WishId", id);
						ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/TerminateWish", params, new SuccessResponseListener(WishPresenter.this, "终止心愿", true)
						{

							@Override
							public void onSuccessResponse(Context context, String response)
							{
								AtyUtils.showShort(context, "终止心愿成功", false);
								if (mIWishView != null)
								{
									mIWishView.finishWishSuccess();
								}
							}
						}, new ErrorResponseListener(WishPresenter.this, "终止心愿", "终止心愿失败，请稍后再试！"));
						ZmVolleyUtils.request(request);
					}
				}

				@Override
				public void clickCancelButton()
				{
				}
			});
		}
	}

	/**
	 * Only the first returned record reaches the view; an empty or null list leaves the view
	 * untouched.
	 */
	public void getWishDetails(String id)
	{
		if (isInited && ZmNetUtils.isNetworkConnect(context))
		{
			showLoading("正在获取心愿详情...");

			Map<String, String> params = new HashMap<>();
			ZmStringRequest request = new ZmStringRequest(null, params, new DataResponseListener<WishDetails>(WishPresenter.this, "心愿详情", true, WishDetails.class)
			{

				@Override
				public void onDataResponse(List<WishDetails> datas)
				{
					if (datas != null && datas.size() > 0)
					{
						if (mIWishView != null)
						{
							mIWishView.setWishDetails(datas.get(0));
						}
					}
				}
			}, new ErrorResponseListener(WishPresenter.this, "心愿详情", "获取心愿详情失败，请稍后再试！"));
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Drops the view so responses that arrive late skip their callbacks.
	 */
	@Override
	public void onDestory()
	{
		if (mIWishView != null)
		{
			mIWishView = null;
		}
	}
}
