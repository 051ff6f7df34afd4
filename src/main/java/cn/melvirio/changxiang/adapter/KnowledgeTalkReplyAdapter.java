/*
 * Renders the short reply preview embedded under each comment row, showing each reply's nickname
 * and content. Every row except the last shows a divider line. The last row shows the more-replies
 * label in its place, so with two replies row 0 gets the divider and row 1 the label.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.model.KnowledgeReply;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class KnowledgeTalkReplyAdapter extends ZmAdapter<KnowledgeReply> {

	private View convertView;

	public KnowledgeTalkReplyAdapter(Context mContext, List<KnowledgeReply> itemList, View convertView) {
		super(mContext, itemList);
		this.convertView = convertView;
	}

	@Override
	public void setList(List<KnowledgeReply> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_knowledge_talk_reply;
	}

	@Override
	public void init(ZmHolder holder, KnowledgeReply item, int position) {
		TextView tv_reply_name = holder.getView(R.id.tv_reply_name);
		TextView tv_reply_content = holder.getView(R.id.tv_reply_content);
		View line_reply = holder.getView(R.id.line_reply);
		TextView tv_reply_more = holder.getView(R.id.tv_reply_more);
		// The last-row test compares against itemList.size(), so a single reply shows only the
		// label and no divider.
		if (position == itemList.size() - 1) {
			line_reply.setVisibility(View.GONE);
			tv_reply_more.setVisibility(View.VISIBLE);
		} else {
			line_reply.setVisibility(View.VISIBLE);
			tv_reply_more.setVisibility(View.GONE);
		}
		if (item != null) {
			tv_reply_name.setText(item.NickName);
			tv_reply_content.setText(item.Content);
		}
	}
}
