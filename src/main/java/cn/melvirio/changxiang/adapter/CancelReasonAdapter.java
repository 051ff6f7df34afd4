/*
 * Lists cancel reasons as a single-choice list: tapping a reason marks it and clears every other,
 * and getReason reads back the chosen text.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.CancelReason;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class CancelReasonAdapter extends ZmAdapter<CancelReason> {

	public CancelReasonAdapter(Context mContext, List<CancelReason> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<CancelReason> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final CancelReason t, int position) {
		final TextView tv_cancel_reason = (TextView) zmHolder
				.getView(R.id.tv_cancel_reason);
		if (t != null) {
			tv_cancel_reason.setText(t.Reason);
			// The right-hand icon shows the selected or normal state taken from isSeleted.
			tv_cancel_reason.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					t.isSeleted ? R.drawable.get_call_language_selected
							: R.drawable.get_call_language_normal, 0);
			tv_cancel_reason.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a reason that is already selected does nothing. Otherwise every flag
					// is cleared first so at most one stays selected, and setList rebinds the rows
					// to redraw the icons.
					if (!t.isSeleted) {
						for (int i = 0; i < itemList.size(); i++) {
							itemList.get(i).isSeleted = false;
						}
						t.isSeleted = true;
						setList(itemList);
					}
				}
			});
		}
	}
	
	public String getReason() {
		// Returns the first selected reason, or an empty string when nothing has been chosen.
		for (int i = 0; i < itemList.size(); i++) {
			CancelReason cancelReason = itemList.get(i);
			if (cancelReason.isSeleted) {
				return cancelReason.Reason;
			}
		}
		return "";
	}

	@Override
	public int setLayout() {
		return R.layout.item_cancel_reason;
	}

}
