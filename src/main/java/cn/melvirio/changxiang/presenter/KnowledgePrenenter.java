/*
 * Presenter for knowledge categories and comment screens: each public method checks state, builds
 * a parameter map from API, sends one ZmStringRequest through ZmVolleyUtils and routes the parsed
 * result to whichever view it was built with. Each constructor fills one of the two view fields
 * and leaves the other null, so every callback null-checks its view and ignores results meant for
 * the other screen. Comments and replies go in two steps: addTalk or addTalkReply stores the count
 * and opens the shared input dialog, and the dialog later calls getInputContent, which posts the
 * text.
 */
package cn.melvirio.changxiang.presenter;

import android.content.Context;

import cn.melvirio.changxiang.dialog.DefaultInputDialog;
import cn.melvirio.changxiang.listener.DataResponseListener;
import cn.melvirio.changxiang.listener.ErrorResponseListener;
import cn.melvirio.changxiang.listener.SuccessResponseListener;
import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.FifthFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.CollectContentListFragment;
import cn.melvirio.changxiang.view.IKnowledgeTalkView;
import cn.melvirio.changxiang.view.IKnowledgeView;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class KnowledgePrenenter extends BasePresenter implements DefaultInputDialog.OnDefaultInputListener {

	private IKnowledgeView mIKnowledgeView;// 知识点分类接口
	private IKnowledgeTalkView mIKnowledgeTalkView;// 知识点评论接口
	private DefaultInputDialog dialogInput;
	/**
	 * Comment count captured when the input dialog is opened; the success callback in
	 * getInputContent reads it then, so the view gets the count from the latest addTalk or
	 * addTalkReply call plus one.
	 */
	private int Count;

	public KnowledgePrenenter(IKnowledgeView mIKnowledgeView) {
		this.mIKnowledgeView = mIKnowledgeView;
	}

	public KnowledgePrenenter(IKnowledgeTalkView mIKnowledgeTalkView) {
		this.mIKnowledgeTalkView = mIKnowledgeTalkView;
	}

	public void getKnowledgeCategory() {
		// Returns without sending anything when the presenter is not initialized or there is no
		// network; no loading indicator is shown in either case.
		if (!isInited || !ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/GetKnowledgeCategory", API.getParams(),
				new DataResponseListener<KnowledgeCategory>(this, "知识点分类", false, KnowledgeCategory.class) {
					
					@Override
					public void onDataResponse(List<KnowledgeCategory> datas) {
						if (mIKnowledgeView != null) {
							mIKnowledgeView.setKnowledgeCategory(datas);
						}
					}
				},
				new ErrorResponseListener(this, "知识点分类", null));
		ZmVolleyUtils.request(request);
	}

	public void getKnowledgeTalkDetails(String id, int Page, int pageSize) {
		if (!isInited || !ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		showLoading("正在获取评论详情，请稍后...");
		Map<String, String> map = API.getParams("CommentId", id);
		map.put("UserId", API.getUserId());
		map.put("Page", Page + "");
		map.put("pageSize", pageSize + "");
		ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/CommentDetail", map,
				new DataResponseListener<KnowledgeTalk>(this, "评论详情", true, KnowledgeTalk.class) {
					
					@Override
					public void onDataResponse(List<KnowledgeTalk> datas) {
						// An empty or null list is ignored; only the first element is passed on,
						// to the category view and not the talk view.
						if (datas != null && datas.size() > 0) {
							if (mIKnowledgeView != null) {
								mIKnowledgeView.setKnowledgeTalkDetails(datas.get(0));
							}
						}
					}
				},
				new ErrorResponseListener(this, "评论详情", "获取评论详情失败，请稍后再试！"));
		ZmVolleyUtils.request(request);
	}

	public void addCollect(String guid, final boolean isCollect) {
		if (!isInited || !ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		showLoading(isCollect ? "正在收藏..." : "正在取消收藏...");
		Map<String, String> map = API.getParams("DataId", guid);
		map.put("UserId", API.getUserId());
		// Type is fixed to "2" for this request, unlike addPraise, where the caller chooses it.
		map.put("Type", "2");
		ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/Collection", map,
				new SuccessResponseListener(this, isCollect ? "收藏" : "取消收藏", true) {

					@Override
					public void onSuccessResponse(Context context, String response) {
						// Raises the static refresh flags on both fragments so they reload their
						// content after any collect or uncollect.
						CollectContentListFragment.isRefresh=true;
						FifthFragment.isRefresh=true;
						AtyUtils.showShort(context, isCollect ? "收藏成功" : "取消收藏成功", false);
						if (mIKnowledgeTalkView != null) {
							mIKnowledgeTalkView.addCollectSuccess(isCollect);
						}
					}
				},
				new ErrorResponseListener(this, isCollect ? "收藏" : "取消收藏", isCollect ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！"));
		ZmVolleyUtils.request(request);
	}

	public void addPraise(String guid, final int type, final boolean isPraise, final int praiseCount) {
		if (!isInited || !ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		showLoading(isPraise ? "正在点赞..." : "正在取消点赞...");
		Map<String, String> map = API.getParams("DataId", guid);
		map.put("UserId", API.getUserId());
		map.put("Type", type + "");
		ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/Praise", map,
				new SuccessResponseListener(this, isPraise ? "点赞" : "取消点赞", true) {

					@Override
					public void onSuccessResponse(Context context, String response) {
						AtyUtils.showShort(context, isPraise ? "点赞成功" : "取消点赞成功", false);
						if (mIKnowledgeTalkView != null) {
							// The view gets the count adjusted locally rather than read from the
							// response: praiseCount 5 gives 6 after a praise and 4 after an
							// unpraise.
							int count = isPraise ? praiseCount + 1 : praiseCount - 1;
							mIKnowledgeTalkView.addPraiseSuccess(type, isPraise, count);
						}
					}
				},
				new ErrorResponseListener(this, isPraise ? "点赞" : "取消点赞", isPraise ? "点赞失败，请稍后再试！" : "取消点赞失败，请稍后再试！"));
		ZmVolleyUtils.request(request);
	}

	private void initInputDialog(int Count) {
		if (isInited) {
			this.Count = Count;
			// The dialog is created once and reused, and registering this presenter as its
			// listener routes the entered text back to getInputContent.
			if (dialogInput == null) {
				dialogInput = new DefaultInputDialog(context);
				dialogInput.setOnDefaultInputListener(this);
			}
		}
	}

	public void addTalk(String associateGuid, int Count) {
		if (isInited) {
			// Must run before the dialog is shown, because it creates dialogInput on first use and
			// stores Count for the success callback.
			initInputDialog(Count);
			dialogInput.showDefaultInputDialog1(associateGuid);
		}
	}

	public void addTalkReply(String associateGuid, String toUserGuid, String toUserName, int Count) {
		if (isInited) {
			initInputDialog(Count);
			dialogInput.showDefaultInputDialog2(associateGuid, toUserGuid, toUserName);
		}
	}

	@Override
	public void getInputContent(final int type, String associateGuid, String toUserGuid, final String content) {
		// Unlike the other requests, this one checks only the network and not isInited, since it
		// is reached only through a dialog that was opened while initialized.
		if (!ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		showLoading(type == 1 ? "正在发表评论..." : "正在发表回复...");
		Map<String, String> map = API.getParams("DataId", associateGuid);
		map.put("UserId", API.getUserId());
		// A top-level comment (type 1) is sent with ParentId "0"; any other type uses toUserGuid
		// as the parent.
		map.put("ParentId", type == 1 ? "0" : toUserGuid);
		map.put("Content", content);
		ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/AddComment", map,
				new SuccessResponseListener(this, type == 1 ? "发表评论" : "发表回复", true) {

					@Override
					public void onSuccessResponse(Context context, String response) {
						AtyUtils.showShort(context, type == 1 ? "发表评论成功" : "发表回复成功", false);
						if (mIKnowledgeTalkView != null) {
							// With Count 3, either branch reports 4; a type other than 1 or 2
							// still shows the toast but makes no view call.
							if (type == 1) {
								mIKnowledgeTalkView.addTalkSuccess(Count + 1);
							} else if (type == 2) {
								mIKnowledgeTalkView.addTalkReplySuccess(Count + 1, content);
							}
						}
					}
				},
				new ErrorResponseListener(this, type == 1 ? "发表评论" : "发表回复", type == 1 ? "发表评论失败，请稍后再试！" : "发表回复失败，请稍后再试！"));
		ZmVolleyUtils.request(request);
	}

	@Override
	public void onDestory() {
		// Clearing both views makes requests still in flight skip their view calls when they
		// complete.
		if (mIKnowledgeView != null) {
			mIKnowledgeView = null;
		}
		if (mIKnowledgeTalkView != null) {
			mIKnowledgeTalkView = null;
		}
	}
}
