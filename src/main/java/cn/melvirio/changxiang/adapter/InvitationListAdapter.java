/*
 * Renders invitation templates as rows with a background image, a title, and a VIP badge when
 * IsNeedMermber is "1". A tap becomes a call to OnPayInvitationListener. The tap first checks
 * API.isMember(). Members get the callback at once, with needPay and the parsed Money set only for
 * member invitations. Non-members tapping a member invitation see a hint dialog with the per-use
 * price: confirming opens MemberCenterActivity, and cancelling passes the invitation on as
 * payable. Other invitations go straight to the listener with a price of 0.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.InvitationList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

public class InvitationListAdapter extends ZmAdapter<InvitationList> {

	@Override
	public void setList(List<InvitationList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	private OnPayInvitationListener listener;

	public InvitationListAdapter(Context mContext, List<InvitationList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_invitation_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final InvitationList t, int position) {
		ImageView iv_invitation_list_bg = (ImageView) zmHolder.getView(R.id.iv_invitation_list_bg);
		ImageView iv_invitation_vip = (ImageView) zmHolder.getView(R.id.iv_invitation_vip);
		// The badge is reset to INVISIBLE on every bind because rows are recycled. Only an
		// IsNeedMermber of "1" shows it again, and the badge keeps its layout space either way.
		iv_invitation_vip.setVisibility(View.INVISIBLE);
		TextView tv_invitation_name = (TextView) zmHolder.getView(R.id.tv_invitation_name);
		if (t != null) {
			// A path such as "a.jpg" does not start with "http", so it is loaded from the upload
			// images base URL plus "a.jpg".
			if (t.BackgroundPicture.startsWith("http") || t.BackgroundPicture.startsWith("https")) {
				BaseMyApplication.imageLoader.loadImage(t.BackgroundPicture, iv_invitation_list_bg);
			} else {
				BaseMyApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.BackgroundPicture, iv_invitation_list_bg);
			}
			if (TextUtils.equals(t.IsNeedMermber, "1")) {
				iv_invitation_vip.setVisibility(View.VISIBLE);
			}
			tv_invitation_name.setText(t.Title);

			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, a tap does nothing, and no dialog is shown either.
					if (listener != null) {
						if (API.isMember()) {// 已经是会员
							if (TextUtils.equals(t.IsNeedMermber, "1")) {// 属于会员邀请函
								// Money that fails to parse, such as null or "abc", leaves the
								// price at 0 and only logs the stack trace.
								double price = 0;
								try {
									price = Double.parseDouble(t.Money);
								} catch (Exception e) {
									e.printStackTrace();
								}
								listener.onPayInvitation(true, true, t, price);
							} else {
								listener.onPayInvitation(true, false, t, 0);// 非会员邀请函，不提示
							}
						} else {// 非会员
							if (TextUtils.equals(t.IsNeedMermber, "1")) {// 属于会员邀请函
								new DefaultHintDialog(mContext).showHintDialog(t.Money + "元/次", "去了解会员", "提示",
										"开通会员邀请函任意使用哦\n还有更多福利等着您", new HintDialogListener() {
											@Override
											public void clickConfirmButton() {
												mContext.startActivity(new Intent(mContext, MemberCenterActivity.class));
											}

											@Override
											public void clickCancelButton() {
												double price = 0;
												try {
													price = Double.parseDouble(t.Money);
												} catch (Exception e) {
													e.printStackTrace();
												}
												listener.onPayInvitation(false, true, t, price);
											}
										});
							} else {
								listener.onPayInvitation(false, false, t, 0);// 非会员邀请函，不提示
							}
						}
					}
				}
			});
		}
	}

	/**
	 * isMember, 如果为true,是会员<br>
	 * needPay, 如果为true,属于会员邀请函，money为其价格
	 */
	public interface OnPayInvitationListener {
		public void onPayInvitation(boolean isMember, boolean needPay, InvitationList invitation, double money);
	}

	public void setOnPayInvitationListener(OnPayInvitationListener listener) {
		this.listener = listener;
	}

}
