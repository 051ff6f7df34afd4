/*
 * Binds top-level knowledge comments to rows, each showing author, time, text, reply and praise
 * counts, plus an embedded non-scrolling list holding at most two of its replies. Empty-list
 * handling follows the same scheme as the reply list: getCount yields one placeholder row and
 * raises isShowEmpty, notifyDataSetChanged clears it, and setList always refreshes. Taps on the
 * praise count, on the row and on any embedded reply go to the OnKnowledgeTalkListener given
 * through setOnKnowledgeTalkListener. The adapter changes no counts itself; it hands over the
 * praise TextView together with the comment.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.KnowledgeReply;
import cn.melvirio.changxiang.model.KnowledgeTalk;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

public class KnowledgeTalkAdapter extends ZmAdapter<KnowledgeTalk> {

	/**
	 * Raised only by getCount on an empty list and cleared by notifyDataSetChanged; getView reads
	 * it right after calling getCount, so it reflects the current list.
	 */
	private boolean isShowEmpty = false;

	public KnowledgeTalkAdapter(Context mContext, List<KnowledgeTalk> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int getCount() {
		// An empty list still shows one row holding the empty hint
		int count = 1;
		// Null gives zero rows; an empty list gives 1 with the flag raised, and five comments give
		// 5.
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
		// For the placeholder row null is passed, and init shows the hint whenever it receives
		// null.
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
	public void init(ZmHolder zmHolder, final KnowledgeTalk t, int position) {
		LinearLayout ll_talk_item = zmHolder.getView(R.id.ll_talk_item);
		LinearLayout ll_talk_empty = zmHolder.getView(R.id.ll_talk_empty);
		ll_talk_item.setVisibility(View.GONE);
		ll_talk_empty.setVisibility(View.GONE);
		// This branch keys on a null item rather than on the flag, so a null element inside a
		// non-empty list also renders as the placeholder.
		if (t == null) {
			TextView tv_talk_empty = zmHolder.getView(R.id.tv_talk_empty);
			tv_talk_empty.setHint("还没有评论，来抢沙发~~~");
			ll_talk_empty.setVisibility(View.VISIBLE);
			return;
		}
		ll_talk_item.setVisibility(View.VISIBLE);
		final View convertView = zmHolder.getConvertView();
		ImageView iv_talk_avatar = zmHolder.getView(R.id.iv_talk_avatar);
		TextView tv_talk_name = zmHolder.getView(R.id.tv_talk_name);
		TextView tv_talk_time = zmHolder.getView(R.id.tv_talk_time);
		TextView tv_talk_content = zmHolder.getView(R.id.tv_talk_content);
		TextView tv_talk_replycount = zmHolder.getView(R.id.tv_talk_replycount);
		final TextView tv_talk_parisecount = zmHolder.getView(R.id.tv_talk_parisecount);
		NoScrollListView lv_talk_reply = zmHolder.getView(R.id.lv_talk_reply);
		// Values starting with http are loaded as full addresses; any other value is taken as a
		// file name under the API host's upload images path.
		if (t.UserPic.startsWith("http") || t.UserPic.startsWith("https")) {
			BaseMyApplication.imageLoader.loadImage(t.UserPic, iv_talk_avatar, R.drawable.default_avatar_round);
		} else {
			BaseMyApplication.imageLoader.loadImage("https://api.example/upload/images/" + t.UserPic, iv_talk_avatar,
					R.drawable.default_avatar_round);
		}
		tv_talk_name.setText(t.NickName);
		tv_talk_time.setText(t.AddTime);
		tv_talk_content.setText(t.Content);
		tv_talk_replycount.setText(t.SonCommnetCount);
		tv_talk_parisecount.setText(t.SonPraiseCount);
		// The selected praise icon shows only when IsPraise is exactly "1"; any other value, null
		// included, gives the normal icon.
		tv_talk_parisecount.setCompoundDrawablesWithIntrinsicBounds(
				TextUtils.equals(t.IsPraise, "1") ? R.drawable.parise_selected : R.drawable.parise_normal, 0, 0, 0);
		// Handlers are set again on every bind, so a reused row reports the comment it currently
		// shows; listener is read when the tap happens, so it must be set by then.
		tv_talk_parisecount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addTalkParise(tv_talk_parisecount, t);
			}
		});
		ll_talk_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.moreTalkReply(convertView, t);
			}
		});
		// The newest replies, two at most
		List<KnowledgeReply> mData = new ArrayList<>();
		// With five replies in SonComment, replies 0 and 1 are copied into the new list; a null
		// SonComment leaves it empty. Copying keeps the embedded adapter off the model's own list.
		if (t.SonComment != null) {
			mData.addAll(t.SonComment.size() > 2 ? t.SonComment.subList(0, 2) : t.SonComment);
		}
		// A new inner adapter is built on each bind and receives the row's root view.
		lv_talk_reply.setAdapter(new KnowledgeTalkReplyAdapter(mContext, mData, convertView));
		// A tap on any embedded reply makes the same moreTalkReply call as a tap on the row,
		// whichever reply was hit.
		lv_talk_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.moreTalkReply(convertView, t);
			}
		});
	}

	private OnKnowledgeTalkListener listener;

	public void setOnKnowledgeTalkListener(OnKnowledgeTalkListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks receive the bound comment; addTalkParise also gets the praise TextView, and
	 * moreTalkReply the row's root view.
	 */
	public interface OnKnowledgeTalkListener {
		void addTalkParise(TextView tv_talk_parise, KnowledgeTalk item);

		void moreTalkReply(View view, KnowledgeTalk item);
	}
}
