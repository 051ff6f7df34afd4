/*
 * Shows an invitation page in a WebView and offers to share it. initIntent reads the type, the id
 * and the invitation object, which the titlebar and the page load then use. The share menu opens a
 * share dialog with the invitation's content, decoding it first when type is 1. A successful share
 * marks the invitation and posts it on the event bus.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.dialog.ShareDialog;
import cn.melvirio.changxiang.model.InvitationList;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class InvitationPreviewActivity extends BaseActivity {

	// 邀请函类型，为 1 时内容为 Base64 编码
	private int type;
	// 邀请函id
	private String InvitationId;
	// 邀请函详情
	private InvitationList invitation;

	@Override
	public void initIntent(Intent intent) {
		// The default 0 means the content is shared as stored, without decoding.
		type = intent.getIntExtra("type", 0);
		InvitationId = intent.getStringExtra("InvitationId");
		invitation = (InvitationList) intent.getSerializableExtra("invitation");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// A null invitation gives a title of just "邀请函".
		String title = invitation == null ? "" : invitation.Title;
		return new DefaultTitlebar.Builder(this).setTitle(title + "邀请函")
				.setBackImage(R.drawable.back_white).setLineHeight(0.0F)
				.setMenuText("分享").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// 分享邀请函
						String content = type == 1 ? AtyUtils
								.base64ToText(invitation.Content, true)
								: invitation.Content;
						new ShareDialog(mActivity).showInvitationDialog(invitation.Titile,
								content,
								"https://app-server.example/share/Invitation.aspx?id=" + InvitationId,
								new ShareDialog.OnInvitationListener() {
									@Override
									public void onInvitation() {
										// The same invitation object is flagged and posted on the
										// bus, so subscribers receive it with isShareSuccess set
										// to true.
										invitation.isShareSuccess = true;
										BusProvider.getInstance().post(invitation);
									}
								});
					}
				}).create();
	}

	WebView webView;
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		webView = new WebView(mActivity);
		setContent(webView);
	}

	@Override
	public void initData() {
		// 加载邀请函详情
		webView.loadUrl("https://app-server.example/share/Invitation.aspx?id=" + InvitationId);
	}

}
