/*
 * Binds knowledge items to rows showing the title, the read count from AtyUtils.setReadCount, and
 * either a picture for Type "1" or a cover for Type "2". Tapping a row first shows the count
 * through setReadCount with true, then raises ScanCount on the item by one. It then opens
 * KnowledgeDetailsActivity with Id, Type and Title.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.KnowledgeList;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeDetailsActivity;
import cn.melvirio.changxiang.utils.AtyUtils;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class KnowledgeListAdapter extends ZmAdapter<KnowledgeList> {

	public KnowledgeListAdapter(Context mContext, List<KnowledgeList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_knowledge_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final KnowledgeList t, int position) {
		TextView tv_knowledge_title = (TextView) zmHolder.getView(R.id.tv_knowledge_title);
		RelativeLayout rl_knowledge_video = (RelativeLayout) zmHolder.getView(R.id.rl_knowledge_video);
		ImageView iv_knowledge_video = (ImageView) zmHolder.getView(R.id.iv_knowledge_video);
		((TextView) zmHolder.getView(R.id.tv_knowledge_video)).setText(null);
		final TextView tv_knowledge_readcount = (TextView) zmHolder.getView(R.id.tv_knowledge_readcount);
		ImageView iv_knowledge_pic = (ImageView) zmHolder.getView(R.id.iv_knowledge_pic);
		// Both media areas are hidden on each bind, so a recycled row shows neither until the Type
		// branch turns one on. Any other Type leaves both hidden.
		rl_knowledge_video.setVisibility(View.GONE);
		iv_knowledge_pic.setVisibility(View.GONE);

		if (t != null) {
			tv_knowledge_title.setText(t.Title);
			tv_knowledge_readcount.setText("浏览量：" + AtyUtils.setReadCount(t.ScanCount, false));

			if (TextUtils.equals(t.Type, "1")) {
				// An article with no cover keeps the picture hidden, and nothing is loaded for it.
				if (!TextUtils.isEmpty(t.ConverPic)) {
					if (t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
						BaseMyApplication.imageLoader.loadImage(t.ConverPic, iv_knowledge_pic);
					} else {
						BaseMyApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.ConverPic, iv_knowledge_pic);
					}
					iv_knowledge_pic.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(t.Type, "2")) {
				// An empty ConverPic goes to the loader as it is, which clears the cover.
				if (TextUtils.isEmpty(t.ConverPic) || t.ConverPic.startsWith("http") || t.ConverPic.startsWith("https")) {
					BaseMyApplication.imageLoader.loadImage(t.ConverPic, iv_knowledge_video);
				} else {
					BaseMyApplication.imageLoader.loadImage("https://img.example/upload/images/" + t.ConverPic, iv_knowledge_video);
				}
				rl_knowledge_video.setVisibility(View.VISIBLE);
			}

			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_knowledge_readcount.setText("浏览量：" + AtyUtils.setReadCount(t.ScanCount, true));
					// 1 + scanCount is added before the string is built, so "41" becomes "42", and
					// an empty count starts from 0. The new value is what setReadCount receives
					// the next time this row is bound.
					long scanCount = TextUtils.isEmpty(t.ScanCount) ? 0L : Long.parseLong(t.ScanCount);
					t.ScanCount = 1 + scanCount + "";
					// Title is passed along as well, whereas the collect list sends only id and
					// type.
					mContext.startActivity(new Intent(mContext, KnowledgeDetailsActivity.class)
							.putExtra("id", t.Id)
							.putExtra("type", t.Type)
							.putExtra("title", t.Title));
				}
			});
		}
	}

}
