/*
 * Shows one knowledge item as a paged list of its comments, with a video player in a top view, a
 * list header holding the title, date, read count, HTML body, praise and collect buttons, and a
 * bottom bar for posting a comment. Each page request uses setUrl and setParams, and
 * filterResponse parses the first detail object, repaints all three views only on page 1, and
 * returns that object's Comment list as the rows. Praise, collect and comment actions go through
 * the presenter, whose success callbacks update both dataBean and the visible views. The fields
 * talk, tvPraise and convertView remember which comment row an action started from, so its later
 * callback or event can update that row.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.KnowledgeTalkAdapter;
import cn.melvirio.changxiang.adapter.KnowledgeTalkReplyAdapter;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.dialog.ShareDialog;
import cn.melvirio.changxiang.model.KnowledgeDetails;
import cn.melvirio.changxiang.model.KnowledgeReply;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.presenter.KnowledgePrenenter;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeDetailsActivity;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeTalkDetailsActivity;
import cn.melvirio.changxiang.utils.AtyUtils;
import cn.melvirio.changxiang.utils.JsonUtils;
import cn.melvirio.changxiang.view.IKnowledgeTalkView;
import cn.jzvd.JZVideoPlayerStandard;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * 知识详情
 */
public class KnowledgeDetailsFragment extends BaseListFragment<KnowledgeTalk> implements View.OnClickListener
        , IKnowledgeTalkView, KnowledgeTalkAdapter.OnKnowledgeTalkListener {

    // 知识id
    private String id;
    // 知识信息
    private KnowledgeDetails dataBean;
    public KnowledgeDetailsFragment() {
    }

    /**
     * Stores the id and any detail object already loaded, so the init*View methods can fill their
     * views before the first response arrives.
     */
    public KnowledgeDetailsFragment(String id, KnowledgeDetails dataBean) {
        this.id = id;
        this.dataBean = dataBean;
    }
    // 控制器
    private KnowledgePrenenter mKnowledgePrenenter;

    private ShareDialog dialogShare;

    /**
     * Kept so each init*View method can remove its previous view before inflating a new one, which
     * keeps repeated calls from stacking copies.
     */
    private View topView, headerView, bottomView;

    private TextView tv_knowledge_title;
    private TextView tv_knowledge_time;
    private TextView tv_collect;
    private TextView tv_knowledge_readcount;
    private TextView tv_knowledge_parisecount;
    private TextView tv_knowledge_talkcount;
    private WebView tv_knowledge_content;
    public JZVideoPlayerStandard videoplayer;

    @Override
    public void initView(View view) {
        // The presenter reports results back through this fragment's IKnowledgeTalkView callbacks,
        // and onClick and addTalkParise need it to exist.
        mKnowledgePrenenter = new KnowledgePrenenter(this);
        mKnowledgePrenenter.initFragment(this);
        super.initView(view);
    }

    @Override
    public void onDestroy() {
        // The null check covers an onDestroy that runs without initView ever having created the
        // presenter.
        if (mKnowledgePrenenter != null) {
            mKnowledgePrenenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public int setDividerColor() {
        return 0;
    }

    @Override
    public float setDividerHeight() {
        return 0;
    }

    @Override
    public ZmAdapter<KnowledgeTalk> setAdapter() {
        KnowledgeTalkAdapter adapter = new KnowledgeTalkAdapter(getActivity(), dataList);
        adapter.setOnKnowledgeTalkListener(this);
        return adapter;
    }

    @Override
    public String setUrl() {
        // One response carries both the knowledge detail and one page of its comments.
        return "https://api.example/apiService.asmx/KnowledgeDetail";
    }

    @Override
    public Map<String, String> setParams() {
        // For page 2, for example, the request sends KnowledgeId, UserId, Page=2 and pageSize=10.
        Map<String, String> map = API.getParams("KnowledgeId", id);
        map.put("UserId", API.getUserId());
        map.put("Page", pageindex + "");
        map.put("pageSize", "10");
        return map;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Set after super.initListener so this mode is the last one applied, which leaves
        // pull-to-refresh off.
        mPullToRefreshAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);// 不允许刷新
    }

    @Override
    public List<KnowledgeTalk> filterResponse(String response) {
        // Returns null when filterJson rejects the response or the parsed list is empty.
        if (JsonUtils.filterJson(response)) {
            List<KnowledgeDetails> datas = JsonUtils.parseJson(response, KnowledgeDetails.class);
            if (datas != null && datas.size() > 0) {
                KnowledgeDetails data = datas.get(0);
                // Only page 1 repaints the header, top and bottom views, so later pages just
                // append comments without reloading the video or the HTML.
                if (pageindex == 1) {
                    setKnowledgeDetails1(data);
                    setKnowledgeDetails2(data);
                    setKnowledgeDetails3(data);
                }
                return data.Comment;
            }
        }
        return null;
    }

    @Override
    public void initTopView() {
        // Called again on rebuild, so the old top view is removed first.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(getActivity(), R.layout.fragment_knowledge_details_top, null);
        videoplayer = (JZVideoPlayerStandard) topView.findViewById(R.id.videoplayer);
        topLayout.addView(topView);
        // videoplayer must be assigned above before this call, because setKnowledgeDetails2 uses
        // it for video items.
        setKnowledgeDetails2(dataBean);
    }

    /**
     * 设置视频
     * @param dataBean
     */
    public void setKnowledgeDetails2(final KnowledgeDetails dataBean) {
        // Needs topView and videoplayer from initTopView. Type "1" hides the top view and type "2"
        // sets up the video. Any other type leaves the top view as it was.
        this.dataBean = dataBean;
        if (dataBean != null) {
            //1富文本,2视频播放
            if (TextUtils.equals(dataBean.Type,"1")){//富文本
                topView.setVisibility(View.GONE);
            }else if (TextUtils.equals(dataBean.Type,"2")){//视频播放
                videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A cover name that is not a full URL is put after the images upload path, so
                // "a.jpg" becomes ".../upload/images/a.jpg".
                if (dataBean.ConverPic.startsWith("http") || dataBean.ConverPic.startsWith("https")) {
                    BaseMyApplication.imageLoader.loadImage(dataBean.ConverPic,videoplayer.thumbImageView);
                } else {
                    BaseMyApplication.imageLoader.loadImage("https://api.example/upload/images/" + dataBean.ConverPic,videoplayer.thumbImageView);
                }
                // The player first gets the remote media URL so it can play at once, and
                // cacheVideo may then point it at a local copy.
                videoplayer.setUp("https://api.example/upload/media/" + dataBean.Media,0,dataBean.Title);
                cacheVideo("https://api.example/upload/media/" + dataBean.Media);
                topView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Takes the text after the last slash as the cache file name, so ".../media/v.mp4" gives
     * "v.mp4". If that file is already in the video cache directory, the player is pointed at it.
     * Otherwise the file is downloaded in the background, and when the download finishes it
     * becomes the player's default data source. A URL that ends in "/" gives an empty name and no
     * caching. A failed download leaves the player on the remote URL.
     */
    private void cacheVideo(String cacheUrl) {
        String url = cacheUrl;
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            String filename = url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(filename)) {
                File file = new File(AtyUtils.getVideoCacheDir(), filename);
                if (file != null && file.exists()) {
                    videoplayer.setUp(file.getAbsolutePath(), 0, "");
                } else {
                    PRDownloader.download(url, AtyUtils.getVideoCacheDir(), filename)
                            .build()
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                    // URL_KEY_DEFAULT is the key the player reads for its default
                                    // source, and the map holds just this one local path.
                                    map.put("URL_KEY_DEFAULT", file.getAbsolutePath());
                                    Object[] dataSourceObjects = {map};
                                    videoplayer.setDataSourceObjects(dataSourceObjects);
                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                }

                            });
                }
            }
        }
    }

    @Override
    public void initHeaderView() {
        // Same remove-then-add step as initTopView, here for the list header.
        if (headerView != null) {
            mAbsListView.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(getActivity(), R.layout.fragment_knowledge_details_header, null);
        tv_knowledge_title = (TextView) headerView.findViewById(R.id.tv_knowledge_title);
        tv_knowledge_time = (TextView) headerView.findViewById(R.id.tv_knowledge_time);
        tv_collect = (TextView) headerView.findViewById(R.id.tv_collect);
        tv_knowledge_readcount = (TextView) headerView.findViewById(R.id.tv_knowledge_readcount);
        tv_knowledge_parisecount = (TextView) headerView.findViewById(R.id.tv_knowledge_parisecount);
        tv_knowledge_parisecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parise_normal, 0, 0, 0);
        tv_knowledge_parisecount.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_knowledge_content = (WebView) headerView.findViewById(R.id.tv_knowledge_content);
        tv_knowledge_talkcount = (TextView) headerView.findViewById(R.id.tv_knowledge_talkcount);

        // JavaScript and DOM storage are turned on for the HTML body. The bridge is exposed to
        // page script as "android", so the page can call share2Friend.
        WebSettings webSettings = tv_knowledge_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        tv_knowledge_content.addJavascriptInterface(new JsToGoodsDetailsActivity(mActivity),"android");
        mAbsListView.addHeaderView(headerView);
        // Fills the new header from the detail passed in or loaded earlier.
        setKnowledgeDetails1(dataBean);
    }

    /**
     * 设置内容简介
     * @param dataBean
     */
    public void setKnowledgeDetails1(KnowledgeDetails dataBean) {
        // Needs the header views from initHeaderView, and is called both from there and for page 1
        // of each response.
        this.dataBean = dataBean;
        if (dataBean != null) {
            tv_knowledge_title.setText(dataBean.Title);

            // AddTime is parsed with the slash pattern and shown as a dash-separated date with no
            // time. If parsing fails, the exception is only printed and the time text keeps its
            // previous value.
            SimpleDateFormat  sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat  sdf2 =new SimpleDateFormat("yyyy-MM-dd");
            try {
                String time = sdf2.format(sdf.parse(dataBean.AddTime));
                tv_knowledge_time.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_knowledge_readcount.setText("浏览量：" + AtyUtils.setReadCount(dataBean.ScanCount, false));
            // The content is base64 text. It is decoded, prefixed with BaseMyApplication.add, and
            // loaded as UTF-8 HTML with no base URL.
            tv_knowledge_content.loadDataWithBaseURL(null,BaseMyApplication.add + zm.zmstudio.zmframework.utils.AtyUtils.base64ToText(dataBean.Content,false), "text/html", "UTF-8", null);
            tv_knowledge_parisecount.setText(dataBean.PraiseCount);
            // Only the praised state changes the icon, because initHeaderView already set the
            // normal icon.
            if (TextUtils.equals(dataBean.IsPraise, "1")) {
                tv_knowledge_parisecount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parise_selected, 0, 0, 0);
            }
        }
    }

    @Override
    public void initBottomView() {
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        // The whole bottom view is registered as clickable and is handled by onClick.
        bottomView = View.inflate(getActivity(), R.layout.fragment_knowledge_details_bottom, null);
        bottomView.setOnClickListener(this);
        bottomLayout.addView(bottomView);
        setKnowledgeDetails3(dataBean);
    }

    /**
     * 设置评论
     * @param dataBean
     */
    public void setKnowledgeDetails3(KnowledgeDetails dataBean) {
        this.dataBean = dataBean;
        if (dataBean != null) {
            // 知识评论数
            long talkcount = TextUtils.isEmpty(dataBean.CommentCount) ? 0 : Long.parseLong(dataBean.CommentCount);
            setTalkCount(talkcount);
            // isCollection "1" gives the collected label and the grey background, and any other
            // value gives the "+ 收藏" label with the theme background.
            tv_collect.setText(TextUtils.equals(dataBean.isCollection, "1") ? "已收藏" : "+ 收藏");
            tv_collect.setBackgroundResource(TextUtils.equals(dataBean.isCollection, "1") ? R.drawable.shape_solid_b_5dp : R.drawable.shape_solid_theme_5dp);
        }
    }

    private void setTalkCount(long talkcount) {
        tv_knowledge_talkcount.setText("全部评论（" + talkcount + "）");
    }

    @Override
    public void onClick(View v) {
        // All clicks do nothing until a detail object exists, because every branch reads dataBean.
        if (dataBean != null) {
            switch (v.getId()) {
                case 0:
                    // 滚动到评论列表
                    mAbsListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAbsListView.setSelection(2);
                        }
                    });
                    break;
                case R.id.tv_knowledge_parisecount:
                    // 知识点赞
                    if (isLogin()) {
                        // Passes type 1 for the knowledge item, the desired state as the opposite
                        // of IsPraise, and the current count (0 when empty). The result comes back
                        // through addPraiseSuccess.
                        mKnowledgePrenenter.addPraise(dataBean.Id, 1, !TextUtils.equals(dataBean.IsPraise, "1"), TextUtils.isEmpty(dataBean.PraiseCount) ? 0 : Integer.parseInt(dataBean.PraiseCount));
                    } else {
                        toLoginActivity();
                    }
                    break;
                case R.id.ll_knowledge_bottom:
                    // 发表评论
                    if (isLogin()) {
                        // Sends the knowledge id and the current comment count, and the presenter
                        // hands back the new count through addTalkSuccess.
                        mKnowledgePrenenter.addTalk(id, TextUtils.isEmpty(dataBean.CommentCount) ? 0 : Integer.parseInt(dataBean.CommentCount));
                    } else {
                        toLoginActivity();
                    }
                    break;
                case R.id.tv_collect:
                    // 知识收藏
                    if (isLogin()) {
                        // Asks for the opposite of the current collect state, and
                        // addCollectSuccess applies the result.
                        mKnowledgePrenenter.addCollect(dataBean.Id, !TextUtils.equals(dataBean.isCollection, "1"));
                    } else {
                        toLoginActivity();
                    }
                    break;
                default:
                    // Any other clickable view only sends a logged-out user to login.
                    if (!isLogin()) {
                        toLoginActivity();
                    }
                    break;
            }
        }
    }

    @Override
    public void addCollectSuccess(boolean isCollect) {
        if (dataBean != null) {
            // dataBean is updated too, so the next tap toggles from the new state rather than the
            // one originally loaded.
            dataBean.isCollection = isCollect ? "1" : "0";
        }
        if (tv_collect != null) {
            tv_collect.setText(isCollect ? "已收藏" : "+ 收藏");
            tv_collect.setBackgroundResource(isCollect ? R.drawable.shape_solid_b_5dp : R.drawable.shape_solid_theme_5dp);
        }
    }

    @Override
    public void addTalkSuccess(int talkcount) {
        if (dataBean != null) {
            // Updates the stored count and the header label, then reloads the list so the new
            // comment appears.
            dataBean.CommentCount = talkcount + "";
        }
        setTalkCount(talkcount);
        onRefresh();
    }

    @Override
    public void addTalkReplySuccess(int replycount, String newreply) {

    }

    // 评论点赞
    private TextView tvPraise;
    /**
     * tvPraise and talk hold the comment row last acted on, so a type 2 praise result updates that
     * row. A second tap before the first result arrives replaces them.
     */
    private KnowledgeTalk talk;

    @Override
    public void addTalkParise(TextView tv, KnowledgeTalk t) {
        tvPraise = tv;
        talk = t;
        // 知识评论点赞
        if (isLogin()) {
            // Type 2 marks a comment praise, and the comment's own SonPraiseCount is sent as the
            // current count.
            mKnowledgePrenenter.addPraise(t.Id, 2, !TextUtils.equals(t.IsPraise, "1"), TextUtils.isEmpty(t.SonPraiseCount) ? 0 : Integer.parseInt(t.SonPraiseCount));
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void addPraiseSuccess(int type, boolean isPraise, int parisecount) {
        // Type 1 updates the knowledge item and its header button, and type 2 updates the
        // remembered comment and its row view.
        if (type == 1) {
            // 知识点赞
            if (dataBean != null) {
                dataBean.IsPraise = isPraise ? "1" : "0";
                dataBean.PraiseCount = parisecount + "";
            }
            if (tv_knowledge_parisecount != null) {
                tv_knowledge_parisecount.setCompoundDrawablesWithIntrinsicBounds(isPraise ? R.drawable.parise_selected : R.drawable.parise_normal, 0, 0, 0);
                tv_knowledge_parisecount.setText(parisecount + "");
            }
        } else if (type == 2) {
            // 评论点赞
            if (talk != null) {
                talk.IsPraise = isPraise ? "1" : "0";
                talk.SonPraiseCount = parisecount + "";
            }
            if (tvPraise != null) {
                tvPraise.setCompoundDrawablesWithIntrinsicBounds(isPraise ? R.drawable.parise_selected : R.drawable.parise_normal, 0, 0, 0);
                tvPraise.setText(parisecount + "");
            }
        }
    }

    /**
     * The row view of the comment whose details were opened, which editTalkReplySuccess later
     * edits in place.
     */
    private View convertView;
    @Override
    public void moreTalkReply(View convertView, KnowledgeTalk t) {
        this.convertView = convertView;
        talk = t;
        // 跳转至评论详情
        startActivity(new Intent(getActivity(), KnowledgeTalkDetailsActivity.class)
                .putExtra("DataId", id).putExtra("ParentId", t.Id));
    }

    /**
     * Event handler for a comment edited on the details page. It acts only when the event's
     * comment id matches the remembered talk and a row view is stored. A changed praise state
     * refreshes the row's praise view through addPraiseSuccess with type 2. A changed reply count
     * sets the count and puts a new reply, made from the stored nickname and NewReply, at the
     * front. The row then shows only the first two replies, so 3 replies that become 4 still show
     * 2.
     */
    @Subscribe
    public void editTalkReplySuccess(KnowledgeTalk t) {
        if (talk != null && t != null && TextUtils.equals(talk.Id, t.Id) && convertView != null) {
            if (!TextUtils.equals(talk.IsPraise, t.IsPraise)) {
                tvPraise = (TextView) convertView.findViewById(R.id.tv_talk_parisecount);
                addPraiseSuccess(2, TextUtils.equals(t.IsPraise, "1"), TextUtils.isEmpty(t.SonPraiseCount) ? 0 : Integer.parseInt(t.SonPraiseCount));
            }
            if (!TextUtils.equals(talk.SonCommnetCount, t.SonCommnetCount)) {
                TextView tvReplyCount = (TextView) convertView.findViewById(R.id.tv_talk_replycount);
                tvReplyCount.setText(t.SonCommnetCount);
                // 更新最新回复
                if (t.SonComment == null) t.SonComment = new ArrayList<>();
                t.SonComment.add(0, new KnowledgeReply((String) SpUtils.getData(mActivity, "user_nick_name", ""), t.NewReply));
                List<KnowledgeReply> mData = new ArrayList<>();
                if (t.SonComment.size() > 2) {
                    mData.add(t.SonComment.get(0));
                    mData.add(t.SonComment.get(1));
                } else {
                    mData.addAll(t.SonComment);
                }
                ((KnowledgeTalkReplyAdapter) ((ListView) convertView.findViewById(R.id.lv_talk_reply)).getAdapter()).setList(mData);
            }
            // 更新评论数
            talk = t;
            // Every matching event adds one to the knowledge comment count, so 5 becomes 6.
            if (dataBean != null) {
                long talkcount = TextUtils.isEmpty(dataBean.CommentCount) ? 0 : Long.parseLong(dataBean.CommentCount);
                dataBean.CommentCount = (talkcount + 1) + "";
                setTalkCount(talkcount + 1);
            }
        }
    }

    /**
     * Needs the host to be a KnowledgeDetailsActivity, because the cast reloads through its
     * initData.
     */
    @Override
    public void loginSuccess() {
        // 登陆完成重新请求数据
        ((KnowledgeDetailsActivity) getActivity()).initData();
    }


    /**
     * JavaScript bridge for the HTML body. share2Friend is called from page script, so it moves
     * its work onto the UI thread, opens the goods detail page for the given id, and reloads the
     * HTML body from dataBean.
     */
    public class JsToGoodsDetailsActivity {
        private Activity mActivity;

        public JsToGoodsDetailsActivity(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @JavascriptInterface
        public void share2Friend(final String id) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("id",id));
                    tv_knowledge_content.loadDataWithBaseURL(null,BaseMyApplication.add + zm.zmstudio.zmframework.utils.AtyUtils.base64ToText(dataBean.Content,false), "text/html", "UTF-8", null);
                }
            });
        }
    }
}
