/*
 * Fetches the latest version record, compares its number with the installed version code, and
 * shows an upgrade dialog when the server's is higher. Otherwise a manual check shows a "latest
 * version" toast. The view then gets the result. isShowErrorMsg marks a check the user asked for.
 * Only a check without it makes a required update's dialog non-cancelable and finishes the
 * activity when that dialog is dismissed.
 */
package cn.melvirio.changxiang.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import cn.melvirio.changxiang.listener.DataResponseListener;
import cn.melvirio.changxiang.listener.ErrorResponseListener;
import cn.melvirio.changxiang.model.Version;
import cn.melvirio.changxiang.view.IVersionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 版本更新的Presenter

public class VersionPresenter extends BasePresenter
{

	/**
	 * Null when built with the no-argument constructor; the result is then shown only through
	 * dialogs and toasts.
	 */
	private IVersionView mIVersionView;

	public VersionPresenter()
	{
	}

	public VersionPresenter(IVersionView mIVersionView)
	{
		this.mIVersionView = mIVersionView;
	}

	/**
	 * Skipped when offline or not initialised. Only the first record returned is used.
	 */
	public void getAppVersion(final boolean isShowErrorMsg)
	{
		if (isInited && ZmNetUtils.isNetworkConnect(context))
		{
			Map<String, String> params = new HashMap<>();
			ZmStringRequest request = new ZmStringRequest(null, params, new DataResponseListener<Version>(VersionPresenter.this, "获取版本信息", isShowErrorMsg, Version.class)
			{

				@Override
				public void onDataResponse(List<Version> datas)
				{
					if (datas != null && datas.size() > 0)
					{
						boolean isUpgrade = false;
						// 获取当前服务器的版本号
						final Version version = datas.get(0);
						int version_no;
						// An empty version number counts as 1; a non-numeric one makes parseInt
						// throw. Example: server "12" against installed code 11 opens the dialog,
						// while "11" against 11 does not.
						if (TextUtils.isEmpty(version.version_no))
						{
							version_no = 1;
						}
						else
						{
							version_no = Integer.parseInt(version.version_no);
						}
						if (version_no > AtyUtils.getVersionCode(VersionPresenter.this.context))
						{
							// 版本号大于当前应用版本号
							isUpgrade = true;
							// 有新版本
							DefaultHintDialog dialogUpgrade = new DefaultHintDialog(VersionPresenter.this.context);
							if (!isShowErrorMsg)
							{
								dialogUpgrade.dialog.setCancelable(version.android_must ? false : true);
								// Runs on any dismissal, so with android_must set the activity
								// closes once this dialog goes away.
								dialogUpgrade.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog)
									{
										if (version.android_must && VersionPresenter.this.activity != null)
										{
											VersionPresenter.this.activity.finish();
										}
									}
								});
							}
							dialogUpgrade.showHintDialog("暂不更新", "立即更新", version.title, version.details, new HintDialogListener() {

								@Override
								public void clickConfirmButton()
								{
									if (VersionPresenter.this.activity != null)
									{
										AtyUtils.openBrowser(VersionPresenter.this.activity, version.download_url);
									}
								}

								@Override
								public void clickCancelButton()
								{
								}
							});
						}
						else
						{
							// 当前已经是最新版本
							if (isShowErrorMsg)
							{
								AtyUtils.showShort(VersionPresenter.this.context, "已经是最新版！", true);
							}
						}
						// Reports both outcomes, passing false and the server record when no
						// upgrade is needed.
						if (mIVersionView != null)
						{
							mIVersionView.upgradeApp(isUpgrade, version);
						}
					}
				}
			}, new ErrorResponseListener(VersionPresenter.this, "获取版本信息", null));
			ZmVolleyUtils.request(request);
		}
	}

	@Override
	public void onDestory()
	{
		if (mIVersionView != null)
		{
			mIVersionView = null;
		}
	}
}
