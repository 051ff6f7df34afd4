/*
 * Binds a list of knowledge replies to rows of one layout. Each row shows either a reply (avatar,
 * nickname, content, time) or, when the list is empty, a single placeholder row with a hint.
 * getCount turns an empty list into one row and raises isShowEmpty as it does. getView and init
 * both read that flag through a fresh getCount call to choose the placeholder.
 * notifyDataSetChanged clears the flag before refreshing, and setList always goes through it, so
 * the next count rebuilds the flag from the new list.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.KnowledgeReply;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class KnowledgeReplyAdapter extends ZmAdapter<KnowledgeReply> {

	/**
	 * Raised only inside getCount when the list is empty and cleared by notifyDataSetChanged;
	 * readers call getCount first so the flag matches the current list.
	 */
	private boolean isShowEmpty = false;

	public KnowledgeReplyAdapter(Context mContext, List<KnowledgeReply> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int getCount() {
		// An empty list still shows one row holding the empty hint
		int count = 1;
		// A null list gives zero rows and no placeholder: null gives 0, an empty list gives 1 with
		// the flag raised, three replies give 3.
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
		// Cleared before the refresh so a list that has gained items no longer reads as empty; the
		// next getCount raises it again if the list is still empty.
		isShowEmpty = false;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder zmHolder = ZmHolder.get(mContext, mInflater, convertView, parent, layoutId, position);
		// In the placeholder case null is passed instead of reading itemList, which then holds no
		// element for position 0.
		if (getCount() == 1 && isShowEmpty) {
			init(zmHolder, null, position);
		} else {
			init(zmHolder, itemList.get(position), position);
		}
		return zmHolder.getConvertView();
	}

	@Override
	public void setList(List<KnowledgeReply> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_knowledge_reply;
	}

	@Override
	public void init(ZmHolder zmHolder, KnowledgeReply t, int position) {
		LinearLayout ll_reply_item = zmHolder.getView(R.id.ll_reply_item);
		LinearLayout ll_talk_empty = zmHolder.getView(R.id.ll_talk_empty);
		// Both sections are hidden first so that only the one chosen below is visible, whatever
		// state the row view was left in.
		ll_reply_item.setVisibility(View.GONE);
		ll_talk_empty.setVisibility(View.GONE);
		if (getCount() == 1 && isShowEmpty) {
			TextView tv_talk_empty = zmHolder.getView(R.id.tv_talk_empty);
			tv_talk_empty.setHint("还没有回复，来抢沙发~~~");
			ll_talk_empty.setVisibility(View.VISIBLE);
		} else {
			ll_reply_item.setVisibility(View.VISIBLE);
			ImageView iv_reply_avatar = zmHolder.getView(R.id.iv_reply_avatar);
			TextView tv_reply_name = zmHolder.getView(R.id.tv_reply_name);
			TextView tv_reply_content = zmHolder.getView(R.id.tv_reply_content);
			TextView tv_reply_time = zmHolder.getView(R.id.tv_reply_time);
			if (t != null) {
				// A picture value beginning with http is used as a full address; anything else is
				// treated as a file name and appended to the server's upload images path.
				if (t.UserPic.startsWith("http") || t.UserPic.startsWith("https")) {
					BaseMyApplication.imageLoader.loadImage(t.UserPic, iv_reply_avatar, R.drawable.default_avatar_round);
				} else {
					BaseMyApplication.imageLoader.loadImage("https://app-server.example/upload/images/" + t.UserPic, iv_reply_avatar, R.drawable.default_avatar_round);
				}
				tv_reply_name.setText(t.NickName);
				tv_reply_content.setText(t.Content);
				tv_reply_time.setText(t.AddTime);
			}
		}
	}
}
