/*
 * Binds collected knowledge items to rows that can switch into a selection mode: articles with an
 * optional picture, and videos with a cover. setImageVisible toggles the mode: it shows the
 * checkbox column ll1, shifts the content row ll, and rebinds every row. Selection lives in each
 * item's isSelected flag, so it survives scrolling, and each toggle is reported to
 * OnSelectedChangeListener. Tapping a row raises the local view count and opens
 * KnowledgeDetailsActivity with DataId and KnowType.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.bean.KnowledgeCollect;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeDetailsActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class KnowledgeCollectAdapter extends ZmAdapter<KnowledgeCollect> {

	private boolean imageVisible; // true时显示选择框

	@Override
	public void setList(List<KnowledgeCollect> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	/**
	 * Rebinds through setList on the current itemList, so every visible row picks up the new mode
	 * at once.
	 */
	public void setImageVisible(boolean imageVisible) {
		this.imageVisible = imageVisible;
		setList(itemList);
	}

	private OnSelectedChangeListener listener;

	public KnowledgeCollectAdapter(Context mContext, List<KnowledgeCollect> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_collect_content;
	}

	@Override
	public void init(ZmHolder zmHolder, final KnowledgeCollect t, final int position) {
		final ImageView iv_choose = (ImageView) zmHolder.getView(R.id.iv_choose);
		TextView tv_knowledge_title = (TextView) zmHolder.getView(R.id.tv_knowledge_title);
		RelativeLayout rl_knowledge_video = (RelativeLayout) zmHolder.getView(R.id.rl_knowledge_video);
		ImageView iv_knowledge_video = (ImageView) zmHolder.getView(R.id.iv_knowledge_video);
		((TextView) zmHolder.getView(R.id.tv_knowledge_video)).setText(null);
		final TextView tv_knowledge_readcount = (TextView) zmHolder.getView(R.id.tv_knowledge_readcount);
		ImageView iv_knowledge_pic = (ImageView) zmHolder.getView(R.id.iv_knowledge_pic);
		// Both media areas start hidden on each bind. The KnowType branch below shows at most one
		// of them.
		rl_knowledge_video.setVisibility(View.GONE);
		iv_knowledge_pic.setVisibility(View.GONE);
		LinearLayout ll=(LinearLayout) zmHolder.getView(R.id.ll);
		LinearLayout ll1=(LinearLayout) zmHolder.getView(R.id.ll1);

		if (t != null) {
			// The state is read from the item, not the view, so a recycled row shows the right
			// checkbox state.
			if (itemList.get(position).isSelected) {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_selected);
			}else {
				iv_choose.setBackgroundResource(R.drawable.get_call_language_normal);
			}
			if (imageVisible) {
				ll1.setVisibility(View.VISIBLE);
				// In selection mode the row shifts right by 48 pixels and has only the 12dp top
				// and bottom padding. Otherwise all four sides get 12dp.
				ll.setTranslationX(48f);
				ll.setPadding(0, AtyUtils.dip2px(mContext, 12f), 0, AtyUtils.dip2px(mContext, 12f));
			} else {
				ll1.setVisibility(View.GONE);
				ll.setTranslationX(0);
				ll.setPadding(AtyUtils.dip2px(mContext, 12f), AtyUtils.dip2px(mContext, 12f), AtyUtils.dip2px(mContext, 12f), AtyUtils.dip2px(mContext, 12f));
			}
			ll1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the item's flag and updates only this row's checkbox, with no full
					// refresh. The listener receives the item and can read isSelected from it.
					itemList.get(position).isSelected = !itemList.get(position).isSelected;
					if (itemList.get(position).isSelected) {
						iv_choose.setBackgroundResource(R.drawable.get_call_language_selected);
					}else {
						iv_choose.setBackgroundResource(R.drawable.get_call_language_normal);
					}
					if (listener != null) {
						listener.setSelectedChange(t);
					}
				}
			});

			tv_knowledge_title.setText(t.Name);
			String readcount = t.ScanCount;
			// Counts above 10000 show in units of ten thousand, rounded down: 25000 gives "2万+",
			// while exactly 10000 shows as "10000". An empty count is treated as 0.
			int count = TextUtils.isEmpty(t.ScanCount) ? 0 : Integer.parseInt(t.ScanCount);
			if (count > 10000) {
				readcount = (count / 10000) + "万+";
			}
			tv_knowledge_readcount.setText("浏览量：" + readcount);

			if (TextUtils.equals(t.KnowType, "1")) {
				// Articles show a picture only when Image is set. Videos always show the cover
				// area.
				if (!TextUtils.isEmpty(t.Image)) {
					if (t.Image.startsWith("http") || t.Image.startsWith("https")) {
						BaseMyApplication.imageLoader.loadImage(t.Image, iv_knowledge_pic);
					} else {
						BaseMyApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.Image, iv_knowledge_pic);
					}
					iv_knowledge_pic.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(t.KnowType, "2")) {
				if (t.Image.startsWith("http") || t.Image.startsWith("https")) {
					BaseMyApplication.imageLoader.loadImage(t.Image, iv_knowledge_video);
				} else {
					BaseMyApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.Image, iv_knowledge_video);
				}
				rl_knowledge_video.setVisibility(View.VISIBLE);
			}

			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_knowledge_readcount.setText("浏览量："
							+ cn.melvirio.changxiang.utils.AtyUtils.setReadCount(t.ScanCount, true));
					// 1 + scanCount is added before it becomes a string, so "41" turns into "42".
					// The new value stays on the item and is what the next bind of this row shows.
					long scanCount = TextUtils.isEmpty(t.ScanCount) ? 0L : Long.parseLong(t.ScanCount);
					t.ScanCount = 1 + scanCount + "";
					mContext.startActivity(new Intent(mContext, KnowledgeDetailsActivity.class)
							.putExtra("id", t.DataId)
							.putExtra("type", t.KnowType));
				}
			});
		}
	}

	public interface OnSelectedChangeListener {
		public void setSelectedChange(KnowledgeCollect item);
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.listener = listener;
	}

}
