/*
 * Shows one knowledge-talk comment as a list header, with its replies paged in below from the
 * CommentDetail endpoint. initView reads DataId and talk from the arguments Bundle and creates the
 * KnowledgePrenenter before handing setup to the base class. Taps on the praise count and on the
 * bottom bar go to the presenter only when talk is set and the user is logged in. The presenter's
 * success callbacks change the shared talk object, update the header views and post talk on the
 * BusProvider bus.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.KnowledgeReplyAdapter;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.model.KnowledgeReply;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.presenter.KnowledgePrenenter;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeTalkDetailsActivity;
import cn.melvirio.changxiang.utils.JsonUtils;
import cn.melvirio.changxiang.view.IKnowledgeTalkView;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.event.BusProvider;

public class KnowledgeTalkDetailsFragment extends BaseListFragment<KnowledgeReply> implements View.OnClickListener,
		IKnowledgeTalkView {

	private KnowledgePrenenter mKnowledgePrenenter;
	/**
	 * Passed through to addTalkReply together with the talk's own Id.
	 */
	private String DataId;
	/**
	 * Source for the header and the CommentId parameter; the success callbacks also change it in
	 * place.
	 */
	private KnowledgeTalk talk;
	private View headerView, bottomView;
	private ImageView iv_talk_avatar;
	private TextView tv_talk_name, tv_talk_content, tv_talk_time, tv_talk_replycount, tv_talk_parisecount;

	public KnowledgeTalkDetailsFragment() {
		super();
	}

	/**
	 * Values go into the arguments Bundle rather than into fields, because Android recreates
	 * fragments through the no-argument constructor and restores only their arguments.
	 */
	public KnowledgeTalkDetailsFragment(String DataId, KnowledgeTalk talk) {
		super();
		Bundle args = new Bundle();
		args.putString("DataId", DataId);
		args.putSerializable("talk", talk);
		setArguments(args);
	}

	@Override
	public void initView(View view) {
		// Read before super.initView, so that talk and DataId are already set if the base setup
		// calls the header or parameter hooks.
		DataId = getArguments().getString("DataId");
		talk = (KnowledgeTalk) getArguments().getSerializable("talk");
		mKnowledgePrenenter = new KnowledgePrenenter(this);
		mKnowledgePrenenter.initFragment(this);
		super.initView(view);
	}

	@Override
	public void onDestroy() {
		// The presenter is null if the fragment is destroyed before initView has run.
		if (mKnowledgePrenenter != null) {
			mKnowledgePrenenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public int setDividerColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public ZmAdapter<KnowledgeReply> setAdapter() {
		return new KnowledgeReplyAdapter(getActivity(), dataList);
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/CommentDetail";
	}

	@Override
	public Map<String, String> setParams() {
		// Pages of ten replies for this talk; Page is the inherited pageindex turned into a
		// string.
		Map<String, String> params = API.getParams("CommentId", talk.Id);
		params.put("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<KnowledgeReply> filterResponse(String response) {
		// The reply data comes back as a list of KnowledgeTalk, and the replies are the SonComment
		// of its first element; null is returned when the filter rejects the response or the list
		// is empty.
		if (JsonUtils.filterJson(response)) {
			List<KnowledgeTalk> datas = JsonUtils.parseJson(response, KnowledgeTalk.class);
			if (datas != null && datas.size() > 0) {
				return datas.get(0).SonComment;
			}
		}
		return null;
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void initHeaderView() {
		// Drops any earlier header so that building it again doesn't stack a second one on the
		// list.
		if (headerView != null) {
			mAbsListView.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(getActivity(), R.layout.fragment_knowledge_talk_details_header, null);
		iv_talk_avatar = (ImageView) headerView.findViewById(R.id.iv_talk_avatar);
		tv_talk_name = (TextView) headerView.findViewById(R.id.tv_talk_name);
		tv_talk_content = (TextView) headerView.findViewById(R.id.tv_talk_content);
		tv_talk_time = (TextView) headerView.findViewById(R.id.tv_talk_time);
		tv_talk_replycount = (TextView) headerView.findViewById(R.id.tv_talk_replycount);
		tv_talk_parisecount = (TextView) headerView.findViewById(R.id.tv_talk_parisecount);
		tv_talk_parisecount.setOnClickListener(this);
		mAbsListView.addHeaderView(headerView);
		if (talk != null) {
			// A UserPic that begins with "http" is loaded as it is; any other value is a file name
			// put after the upload path, so "a.jpg" loads from the upload images folder.
			if (talk.UserPic.startsWith("http") || talk.UserPic.startsWith("https")) {
				BaseMyApplication.imageLoader.loadImage(talk.UserPic, iv_talk_avatar, R.drawable.default_avatar_round);
			} else {
				BaseMyApplication.imageLoader.loadImage("https://api.example/upload/images/" + talk.UserPic,
						iv_talk_avatar, R.drawable.default_avatar_round);
			}
			tv_talk_name.setText(talk.NickName);
			tv_talk_content.setText(talk.Content);
			tv_talk_time.setText(talk.AddTime);
			tv_talk_replycount.setText(talk.SonCommnetCount);
			tv_talk_parisecount.setText(talk.SonPraiseCount);
			// The left drawable shows the praise state: IsPraise "1" gives the selected icon, and
			// any other value gives the normal one.
			tv_talk_parisecount.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.equals(talk.IsPraise, "1") ? R.drawable.parise_selected : R.drawable.parise_normal, 0, 0,
					0);
		}
	}

	@Override
	public void initBottomView() {
		// Same replace-before-add rule as the header, so only one bottom bar sits in bottomLayout.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
			bottomView = null;
		}
		bottomView = View.inflate(getActivity(), R.layout.fragment_knowledge_details_bottom, null);
		bottomView.setOnClickListener(this);
		bottomLayout.addView(bottomView);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing while talk is null; a logged-out user is sent to login instead.
		if (talk != null) {
			if (isLogin()) {
				switch (v.getId()) {
				case R.id.tv_talk_parisecount:
					// Type 2 marks a praise on the talk. The call passes the opposite of the
					// current state and the current count, with an empty count read as 0. For
					// example, IsPraise "1" with count "5" calls addPraise(Id, 2, false, 5).
					mKnowledgePrenenter.addPraise(talk.Id, 2, !TextUtils.equals(talk.IsPraise, "1"),
							!TextUtils.isEmpty(talk.SonPraiseCount) ? Integer.parseInt(talk.SonPraiseCount) : 0);
					break;
				case R.id.ll_knowledge_bottom:
					// The current reply count goes to the presenter, with an empty string read as
					// 0.
					mKnowledgePrenenter.addTalkReply(DataId, talk.Id, talk.NickName,
							!TextUtils.isEmpty(talk.SonCommnetCount) ? Integer.parseInt(talk.SonCommnetCount) : 0);
					break;
				}
			} else {
				toLoginActivity();
			}
		}
	}

	@Override
	public void addPraiseSuccess(int type, boolean isPraise, int praiseCount) {
		// Only type-2 results belong to this talk. The new state is stored back as "1" or "0" and
		// the count is stored as a string.
		if (type == 2 && talk != null) {
			talk.IsPraise = isPraise ? "1" : "0";
			talk.SonPraiseCount = praiseCount + "";
			// The header views can still be null if the result arrives before initHeaderView has
			// run.
			if (tv_talk_parisecount != null) {
				tv_talk_parisecount.setText(talk.SonPraiseCount);
				tv_talk_parisecount.setCompoundDrawablesWithIntrinsicBounds(
						TextUtils.equals(talk.IsPraise, "1") ? R.drawable.parise_selected : R.drawable.parise_normal, 0, 0,
						0);
			}
			// Posts the changed talk so that bus subscribers can match their own copy.
			BusProvider.getInstance().post(talk);
		}
	}

	@Override
	public void addTalkReplySuccess(int replyCount, String replyContent) {
		if (talk != null) {
			// Stores the new count and reply text on talk, posts it, then reloads the reply list
			// so the new reply appears.
			talk.SonCommnetCount = replyCount + "";
			if (tv_talk_replycount != null) {
				tv_talk_replycount.setText(talk.SonCommnetCount);
			}
			talk.NewReply = replyContent;
			BusProvider.getInstance().post(talk);
			onRefresh();
		}
	}

	/**
	 * These IKnowledgeTalkView callbacks do nothing on this screen.
	 */
	@Override
	public void addCollectSuccess(boolean isCollect) {

	}

	@Override
	public void addTalkSuccess(int talkCount) {

	}

	/**
	 * The cast only works while the host is KnowledgeTalkDetailsActivity; after login that
	 * activity reloads its data.
	 */
	@Override
	public void loginSuccess() {
		((KnowledgeTalkDetailsActivity) getActivity()).initData();
	}
}
