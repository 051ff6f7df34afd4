/*
 * Shows each saved search keyword as a row with a clear icon. Tapping the icon hands that keyword
 * to the listener set through setClearItemDataListener. The adapter does not change its own list.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class HistorySearchAdapter extends ZmAdapter<String> {
	
	/**
	 * Refreshes the view right after the new keyword list is swapped in.
	 */
	@Override
	public void setList(List<String> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	
	/**
	 * Optional. While it is null, taps on the clear icon do nothing.
	 */
	private ClearItemDataListener listener;

	public HistorySearchAdapter(Context mContext, List<String> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.history_search_item;
	}

	@Override
	public void init(ZmHolder zmHolder, final String t, int position) {
		TextView tv_history_search_item = (TextView) zmHolder.getView(R.id.tv_history_search_item);
		ImageView iv_clear = (ImageView) zmHolder.getView(R.id.iv_clear);
		if (t != null) {
			tv_history_search_item.setText(t);
			iv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clearItem(t);
					}
				}
			});
		}
	}

	/**
	 * The callback receives the exact keyword string of the tapped row.
	 */
	public interface ClearItemDataListener{
		public void clearItem(String key);
	}
	
	public void setClearItemDataListener(ClearItemDataListener listener){
		this.listener=listener;
	}
	
}
