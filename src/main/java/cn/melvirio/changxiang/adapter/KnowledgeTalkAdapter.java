package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.model.KnowledgeTalk;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/**
 * Talk list with the same one-row empty placeholder as the reply list.
 */
public class KnowledgeTalkAdapter extends ZmAdapter<KnowledgeTalk> {

	/**
	 * Set by getCount on an empty list and cleared by notifyDataSetChanged.
	 */
	private boolean isShowEmpty = false;

	public KnowledgeTalkAdapter(Context mContext, List<KnowledgeTalk> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int getCount() {
		// An empty list still shows one row holding the empty hint
		int count = 1;
		// A null list yields zero rows rather than the placeholder.
		if (itemList == null) {
			count = 0;
		} else if (itemList.size() == 0) {
			isShowEmpty = true;
		} else {
			count = itemList.size();
		}
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		isShowEmpty = false;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder zmHolder = ZmHolder.get(mContext, mInflater, convertView, parent, layoutId, position);
		// The placeholder row is bound with a null item since the list has nothing at position 0.
		if (getCount() == 1 && isShowEmpty) {
			init(zmHolder, null, position);
		} else {
			init(zmHolder, itemList.get(position), position);
		}
		return zmHolder.getConvertView();
	}

	@Override
	public void setList(List<KnowledgeTalk> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_knowledge_talk;
	}

	@Override
	public void init(ZmHolder zmHolder, KnowledgeTalk t, int position) {
	}

	private OnKnowledgeTalkListener listener;

	public void setOnKnowledgeTalkListener(OnKnowledgeTalkListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback receives the tapped view along with its talk item.
	 */
	public interface OnKnowledgeTalkListener {
		void addTalkParise(TextView tv_talk_parise, KnowledgeTalk item);

		void moreTalkReply(View view, KnowledgeTalk item);
	}
}
