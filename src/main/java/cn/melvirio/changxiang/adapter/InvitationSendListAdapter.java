/*
 * Lists sent invitations, using the same background, title and VIP-badge binding as the template
 * list. Tapping a row makes ImagePath absolute and opens InvitationPreviewActivity. The intent
 * carries type 1, the invitation Id, and the whole item as the "invitation" extra.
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
import cn.melvirio.changxiang.model.InvitationSendList;
import cn.melvirio.changxiang.ui.fifth.activity.InvitationPreviewActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class InvitationSendListAdapter extends ZmAdapter<InvitationSendList> {

	@Override
	public void setList(List<InvitationSendList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	public InvitationSendListAdapter(Context mContext, List<InvitationSendList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_invitation_send_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final InvitationSendList t, int position) {
		ImageView iv_invitation_list_bg = (ImageView) zmHolder.getView(R.id.iv_invitation_list_bg);
		ImageView iv_invitation_vip = (ImageView) zmHolder.getView(R.id.iv_invitation_vip);
		// The badge is hidden first so a recycled row never keeps a badge from another item. Only
		// an IsNeedMermber of "1" shows it.
		iv_invitation_vip.setVisibility(View.INVISIBLE);
		TextView tv_invitation_name = (TextView) zmHolder.getView(R.id.tv_invitation_name);
		if (t != null) {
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
					// The rewrite changes the item itself. A relative path such as "x.png" gains
					// the base URL on the first tap. On later taps it already starts with "https",
					// so it is left as it is.
					if (t.ImagePath.startsWith("http") || t.ImagePath.startsWith("https")) {
						t.ImagePath = t.ImagePath;
					} else {
						t.ImagePath = "https://img.example/upload/images/" + t.ImagePath;
					}
					// The item goes in as an extra, so InvitationSendList must be Serializable or
					// Parcelable for this putExtra overload to apply.
					mContext.startActivity(new Intent(mContext,InvitationPreviewActivity.class)
					.putExtra("type", 1)
					.putExtra("InvitationId", t.Id)
					.putExtra("invitation", t));
				}
			});
		}
	}

}
