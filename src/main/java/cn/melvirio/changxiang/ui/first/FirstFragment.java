/*
 * Shows the shop's home screen: a two-column grid of recommended goods, with a header and a title
 * bar overlaid on top. setUrl, setParams and filterResponse give the grid its request URL, paging
 * parameters and parser, and the pages come from the inherited pageindex. setAdapter rebuilds the
 * title bar and the header, and building the header starts five separate network requests whose
 * callbacks fill the banner, category grid, notice marquee, special-offer goods and countdown. The
 * countdown runs in a loop: getTime fetches server times, isShowTime picks a phase, and
 * getDownTime ticks SystemTime forward once a second until it reaches the target, then calls
 * getTime again. Scrolling fades in the title bar background through getScrollY and setAlpha.
 */
package cn.melvirio.changxiang.ui.first;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.GoodsCatagoryAdapter;
import cn.melvirio.changxiang.adapter.GoodsList1Adapter;
import cn.melvirio.changxiang.adapter.GoodsList2Adapter;
import cn.melvirio.changxiang.base.BaseGridFragment;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.GoodsCategory;
import cn.melvirio.changxiang.bean.GoodsCategory2;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.bean.RollViewBean;
import cn.melvirio.changxiang.bean.SystemMsgList;
import cn.melvirio.changxiang.listener.UrlShufflingFigureHolder;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.MyWebViewActivity;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeDetailsActivity;
import cn.melvirio.changxiang.ui.first.activity.KnowledgeListActivity;
import cn.melvirio.changxiang.ui.first.activity.MainSearchActivity;
import cn.melvirio.changxiang.ui.first.activity.MyWishActivity1;
import cn.melvirio.changxiang.ui.first.activity.UserMessageActivity;
import cn.melvirio.changxiang.widget.TuanCountDownView;
import cn.melvirio.changxiang.widget.shuffling.figure.ShufflingFigure;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolder;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolderCreator;
import cn.melvirio.changxiang.widget.shuffling.listener.OnShufflingFigureItemClickListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase.OnRefreshableViewScrollYListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollGridView;
import zm.zmstudio.zmframework.widget.pager.UPMarqueeView;

/**
 * Implements OnClickListener for the header and title buttons, and the scroll listener that drives
 * the title bar fade.
 */
public class FirstFragment extends BaseGridFragment<GoodsDetails> implements OnClickListener, OnRefreshableViewScrollYListener {

    private View titleView;// 顶部相关
    private LinearLayout ll_main_title;
    private TextView tv_main_search, tv_main_notice;

    private View headerView;
    /**
     * Phase of the special-offer event, set in isShowTime and read on every countdown tick: 1
     * before start, 2 while running, 3 after it has ended.
     */
    private int type;
    private ShufflingFigure<String> mShufflingFigure;
    private List<GoodsCategory> data;
    private GoodsCatagoryAdapter adapter;
    private List<GoodsDetails> goodsList1;
    private GoodsList1Adapter goodsList1Adapter;
    private NoScrollGridView gv_category, gv_goods1;
    /**
     * Server-supplied times in "yyyy/MM/dd HH:mm:ss" form. SystemTime is advanced locally by one
     * second per tick and is never read from the device clock.
     */
    private String SystemTime, specialEndTime, specialStartTime;
    /**
     * Replaced on each getDownTime call; onDestroyView removes its pending tick messages.
     */
    private Handler handler;
    private TextView tv_wish_top, tv_wish_bottom, tv_new_thing_top, tv_new_thing_bottom, tv;
    private TuanCountDownView tv_count_down_time;
    private UPMarqueeView flipper;

    @Override
    public void setAbsListView() {
        super.setAbsListView();
        mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray));
    }

    /**
     * The grid uses a spacing of 1 in both directions (initHorizontalSpacing and
     * initVerticalSpacing) and two columns (initNumColumns).
     */
    @Override
    public int initHorizontalSpacing() {
        return 1;
    }

    @Override
    public int initVerticalSpacing() {
        return 1;
    }

    @Override
    public int initNumColumns() {
        return 2;
    }

    @Override
    public ZmAdapter<GoodsDetails> setAdapter() {
        // Registers the scroll listener and builds the title and header here, so every header
        // request fires again whenever the base class asks for a new adapter.
        mPullToRefreshAdapterViewBase.setOnRefreshableViewScrollYListener(this);
        addTitleView();
        addHeaderView();
        return new GoodsList2Adapter(mActivity, dataList);
    }

    private void addHeaderView() {
        // Removing the previous header first keeps repeated setAdapter calls from stacking several
        // headers on the list.
        if (headerView != null) {
            mAbsListView.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_first_header, null);
        // 头部轮播图片
        mShufflingFigure = (ShufflingFigure<String>) headerView.findViewById(R.id.mShufflingFigure);

        tv_wish_top =  (TextView) headerView.findViewById(R.id.tv_wish_top );
        tv_wish_bottom =  (TextView) headerView.findViewById(R.id.tv_wish_bottom );
        tv_new_thing_top =  (TextView) headerView.findViewById(R.id.tv_new_thing_top );
        tv_new_thing_bottom =  (TextView) headerView.findViewById(R.id.tv_new_thing_bottom );

        // 主页指定类别图片
        gv_category = (NoScrollGridView) headerView.findViewById(R.id.gv_category);

        // 优惠特价商品
        gv_goods1 = (NoScrollGridView) headerView.findViewById(R.id.gv_goods1);

        flipper = (UPMarqueeView)headerView.findViewById(R.id.flipper);
        tv_count_down_time = (TuanCountDownView) headerView.findViewById(R.id.tv_count_down_time);
        tv = (TextView) headerView.findViewById(R.id.tv);

        headerView.findViewById(R.id.flipper_logo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        headerView.findViewById(R.id.iv_wish).setOnClickListener(this);
        headerView.findViewById(R.id.iv_knowledge).setOnClickListener(this);
        headerView.findViewById(R.id.tv_goods_more).setOnClickListener(this);


        // Fresh lists are bound to their adapters before the requests below start, so the
        // callbacks only need to call setList on adapters that already exist.
        data = new ArrayList<>();
        adapter = new GoodsCatagoryAdapter(mActivity, data);
        gv_category.setAdapter(adapter);

        goodsList1 = new ArrayList<>();
        goodsList1Adapter = new GoodsList1Adapter(mActivity, goodsList1);
        gv_goods1.setAdapter(goodsList1Adapter);

        // The requests run independently and may complete in any order. Each callback touches only
        // its own views, which were all looked up above.
        getBanner();
        getCategory();
        getUpRollViewBean();
        getPreferentialGoods();
        getTime();

        // The header is added only after it is fully wired, so the list never shows a half-built
        // header.
        mAbsListView.addHeaderView(headerView);
    }

    @SuppressLint("HandlerLeak")
    private void getDownTime() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            // Parses SystemTime, adds 1000 ms and reformats it. For example, a
                            // time part of 09:59:59 becomes 10:00:00, and the date rolls over when
                            // needed.
                            Date data = format.parse(SystemTime);
                            SystemTime = format.format(new Date(data.getTime() + 1000L));

                            if (type == 1) {
                                tv_count_down_time.setTimeText(SystemTime, specialStartTime);
                                // The check is exact string equality. When the start is reached,
                                // getTime refetches the times and isShowTime normally moves the
                                // phase to 2; otherwise the next tick is posted a second later.
                                if (TextUtils.equals(SystemTime, specialStartTime)) {
                                    getTime();
                                } else {
                                    handler.sendEmptyMessageDelayed(0, 1000L);
                                }
                            } else if (type == 2) {
                                // The countdown view is visible in this phase. Reaching the end
                                // time refetches, which normally leads to phase 3, and no tick is
                                // posted after that.
                                tv_count_down_time.setTimeText(SystemTime, specialEndTime); // 准备结束倒计时
                                if (TextUtils.equals(SystemTime, specialEndTime)) {
                                    getTime();

                                } else {
                                    handler.sendEmptyMessageDelayed(0, 1000L);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }

            }
        };
        // The first tick runs at once, so the first value shown is already one second past the
        // server time.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroyView() {
        // Dropping pending ticks stops the handler from updating views after they are destroyed.
        if (handler != null) {
            handler.removeMessages(0);
        }
        super.onDestroyView();
    }

    // 获取时间差
    public static long getTimeDifferenceMillis(String start_time, String end_time) {
        // Returns end minus start in milliseconds only when the result is positive. Equal,
        // reversed or unparsable times all give 0. For example, start 10:00:00 and end 10:00:05
        // give 5000, and the same times swapped give 0.
        long millis = 0L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date_start = format.parse(start_time);
            Date date_end = format.parse(end_time);
            long diff = date_end.getTime() - date_start.getTime();
            if (diff > 0) {
                millis = diff;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    // 获取特价活动时间
    private void getTime() {
        // When offline nothing is fetched, and the countdown keeps whatever state it had.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", params, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取特价商品倒计时", response);
                    if (API.filterJson(response)) {
                        List<AboutUs> list = API.parseJson(response, AboutUs.class);
                        // The first record carries all three times that drive the countdown.
                        AboutUs aboutUs = list.get(0);
                        specialStartTime = aboutUs.SpecialStartTime;
                        specialEndTime = aboutUs.SpecialEndTime;
                        SystemTime = aboutUs.SystemTime;
                        isShowTime();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取特价商品倒计时", error);
                }
            });
            ZmVolleyUtils.request(request);

        }
    }

    // 判断时间
    protected void isShowTime() {
        // Example: system 09:00:00 and start 10:00:00 give 3600000, so the phase is 1. In phase 1
        // the countdown view is hidden, but the ticker still runs so that it can notice the start
        // time. Equal times count as 0, which moves on to the next phase.
        long timeDifferenceMillis = getTimeDifferenceMillis(SystemTime, specialStartTime);
        if (timeDifferenceMillis > 0) {
            type = 1;
            tv.setText("优惠特价活动未开始");
            tv_count_down_time.setVisibility(View.GONE);
            getDownTime();
        } else {
            // Once the start has passed, a later end time selects phase 2 with the countdown
            // visible. Otherwise the phase is 3 and no ticker is started.
            timeDifferenceMillis = getTimeDifferenceMillis(SystemTime, specialEndTime);
            if (timeDifferenceMillis > 0) {
                type = 2;
                tv.setText("优惠特价");
                tv_count_down_time.setVisibility(View.VISIBLE);
                getDownTime();
            } else {
                type = 3;
                tv.setText("优惠特价活动已结束");
                tv_count_down_time.setVisibility(View.GONE);
            }
        }
    }

    // 获取优惠特价商品
    private void getPreferentialGoods() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Uses the same inherited pageindex as the main grid, with pageSize 3 to limit the
            // offer section to three goods.
            Map<String, String> params = API.getParams("Page", pageindex + "");
            params.put("pageSize", "3");
            ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GetSpecialGoodsList", params, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("首页--优惠特价商品", response);
                    if (API.filterJson(response)) {
                        // Replaces the list reference with the parsed result and hands it to the
                        // adapter.
                        goodsList1 = API.parseJson(response, GoodsDetails.class);
                        goodsList1Adapter.setList(goodsList1);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("首页--优惠特价商品", error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    // 获取商品分类
    private void getCategory() {
        // Clearing first empties the category grid while loading, and it stays empty when offline.
        data.clear();
        adapter.setList(data);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            AtyUtils.i("首页--分类", params.toString());
            ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GoodsCategoryList", params, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("首页--分类", response);
                    if (API.filterJson(response)) {
                        List<GoodsCategory2> list = API.parseJson(response, GoodsCategory2.class);
                        if (list.size() > 0) {
                            GoodsCategory2 categoriesBean = list.get(0);
                            // A synthetic "全部" entry with id "0", whose cover picture is taken
                            // from the first QuanBu item when there is one.
                            GoodsCategory all = new GoodsCategory("0", "全部", "");
                            if (categoriesBean.QuanBu != null && categoriesBean.QuanBu.size() > 0) {
                                all.ConverPic = categoriesBean.QuanBu.get(0).ConverPic;
                            }
                            data.clear();
                            if (categoriesBean.Others != null) {
                                // At most seven entries from Others, then "全部" is appended, so the
                                // grid shows up to eight cells. For example, ten others give 7 + 1
                                // = 8 cells, and three others give 4.
                                if(categoriesBean.Others.size()>7){
                                    for (int i = 0; i < 7; i++) {
                                        data.add(categoriesBean.Others.get(i));
                                    }
                                }else{
                                    data.addAll(categoriesBean.Others);
                                }
                            }
                            data.add(all);
                            adapter.setList(data);
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("首页--分类", error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    // 获取轮播图
    private void getBanner() {
        // Hidden until the data arrives, and it stays hidden when offline or when the response
        // fails the filter.
        mShufflingFigure.setVisibility(View.GONE);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            AtyUtils.i("首页--轮播图", params.toString());
            ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GetNavigationList", params, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("首页--轮播图", response);
                    if (API.filterJson(response)) {
                        List<RollViewBean> list = API.parseJson(response, RollViewBean.class);
                        setRollViewBean(list);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("首页轮播图", error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    // 设置轮播图
    private void setRollViewBean(final List<RollViewBean> list) {
        final List<String> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            RollViewBean data = list.get(i);
            // ConverPic is a relative name, so the upload path is prefixed to form the full image
            // URL.
            images.add("https://api.example/upload/images/" + data.ConverPic);
        }

        // Made visible whenever a response passes the filter, even if its list is empty.
        mShufflingFigure.setVisibility(View.VISIBLE);
        mShufflingFigure.setPages(new ShufflingFigureHolderCreator<ShufflingFigureHolder<String>>() {
            @Override
            public ShufflingFigureHolder<String> createHolder() {
                return new UrlShufflingFigureHolder(mShufflingFigure);
            }
        }, images);

        mShufflingFigure.setOnItemClickListener(new OnShufflingFigureItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the same list the image URLs were built from, so the click maps back
                // to its RollViewBean.
                RollViewBean data = list.get(pos);
                String type = data.Type;
                String dataId = data.DataId;

                // A DataId of "0" opens nothing. Type "1" opens goods detail, "2" opens knowledge
                // detail with type "1", and any other type is ignored.
                if (!TextUtils.equals(dataId, "0")) {

                    switch (type) {
                        case "1":
                            startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("id", dataId));
                            break;
                        case "2":
                            startActivity(new Intent(mActivity, KnowledgeDetailsActivity.class).putExtra("id", dataId).putExtra("type", "1"));
                            break;
                    }
                }
            }
        });

        // The banner advances automatically every 5000 ms.
        mShufflingFigure.startTurning(5000L);

    }


    // 添加顶部标题栏
    private void addTitleView() {
        if (titleView != null) {
            // Removes the old title bar so that repeated builds leave only one overlay in
            // rootLayout.
            rootLayout.removeView(titleView);
            titleView = null;
        }
        titleView = View.inflate(mActivity, R.layout.fragment_first_title, null);

        ll_main_title = (LinearLayout) titleView.findViewById(R.id.ll_main_title);
        // mutate gives this view its own drawable state, so setting alpha does not change other
        // users of the same background. The background starts fully transparent.
        ll_main_title.getBackground().mutate().setAlpha(0);

        tv_main_search = (TextView) titleView.findViewById(R.id.tv_main_search);
        tv_main_search.setOnClickListener(this);


        tv_main_notice = (TextView) titleView.findViewById(R.id.tv_main_notice);
        tv_main_notice.setOnClickListener(this);

        // Overlaid on rootLayout at full width, with a height of 48 dp converted to pixels.
        rootLayout.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48)));
    }

    //获取公告数据
    private void getUpRollViewBean() {
        // Old notice views are cleared and the marquee is hidden; INVISIBLE keeps its space in the
        // layout.
        flipper.removeAllViews();
        flipper.setVisibility(View.INVISIBLE);// 公告数量为空隐藏
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Uses pageSize 100 so that one page holds effectively all notices.
            Map<String, String> params = API.getParams("Page", pageindex + "");
            params.put("pageSize", "100");
            ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GetNoticeList", params, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("轮播文字", response);
                    if (API.filterJson(response)) {
                        List<SystemMsgList> list = API.parseJson(response, SystemMsgList.class);
                        setUpRollViewBean(list);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("轮播文字", error);
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    // 设置公告
    private void setUpRollViewBean(final List<SystemMsgList> list) {
        // An empty or null list leaves the marquee invisible.
        if (list != null && list.size() > 0) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final SystemMsgList msg = list.get(i);

                // Each notice becomes a single-line, 13 sp, black TextView that is cut with an
                // ellipsis at the end. A click opens the web view with type 2 and the notice
                // passed as the "message" extra.
                TextView textView = new TextView(mActivity, null, R.style.SimpleTextView);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(13);
                textView.setText(msg.Title);
                textView.setTextColor(Color.BLACK);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mActivity, MyWebViewActivity.class).putExtra("type", 2).putExtra("message",msg));
                    }
                });

                views.add(textView);
            }
            flipper.setViews(views);
            flipper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getScrollY(int scrollY, int maxY) {
        // Only maxY is used, and it is passed directly to setAlpha as a raw value; scrollY is
        // ignored.
        setAlpha(maxY);
    }


    public void setAlpha(int alpha) {

        // A quarter of the value becomes the alpha, capped at 255. For example, 400 gives 100, and
        // anything above 1020 gives 255, which matches 1020 / 4.
        if (alpha > 1020) {
            ll_main_title.getBackground().mutate().setAlpha(255);// alpha
            // 是0~255的整数值
        } else {
            ll_main_title.getBackground().mutate().setAlpha(alpha / 4);
        }
    }

    @Override
    public void loginSuccess() {
        // After login the whole list refreshes, so anything that depends on the user is reloaded.
        onRefresh();
    }

    @Override
    public void notifyData() {
        // The notice icon shows no_message only when all three unread counters held on
        // UserMessageActivity are zero; any non-zero counter shows message_pic_yes.
        if (UserMessageActivity.unreadCount==0 && UserMessageActivity.unreadCount1==0 && UserMessageActivity.unreadCount2==0) {
            tv_main_notice.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_message), null, null);
        } else {
            tv_main_notice.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.message_pic_yes), null, null);
        }
    }

    @Override
    public String setUrl() {
        return "https://api.example/apiService.asmx/RecommendGoodsList";
    }

    @Override
    public Map<String, String> setParams() {
        // The main grid is paged through the inherited pageindex, ten goods per page.
        Map<String, String> map = API.getParams("Page", pageindex + "");
        map.put("pageSize", "10");
        AtyUtils.i("热门推荐商品列表", map.toString());
        return map;
    }

    @Override
    public List<GoodsDetails> filterResponse(String response) {
        // Returns null when filterJson rejects the response; otherwise it returns the parsed
        // goods.
        if (API.filterJson(response)) {
            AtyUtils.i("热门推荐商品列表", response);
            return API.parseJson(response, GoodsDetails.class);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The wish entry checks isLogin() and the notice entry checks API.isLogin(); both send the
        // user to login when the check fails. Knowledge, more and search open directly, and "more"
        // opens MyFragmentActivity with type 6.
        switch (view.getId()) {
            case R.id.iv_wish:
                if (isLogin()){
                    startActivity(new Intent(mActivity, MyWishActivity1.class));
                }else{
                    toLoginActivity();
                }
                break;
            case R.id.iv_knowledge:
                startActivity(new Intent(mActivity, KnowledgeListActivity.class));
                break;
            case R.id.tv_goods_more:
                startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 6));
                break;
            case R.id.tv_main_search:
                startActivity(new Intent(mActivity, MainSearchActivity.class));
                break;
            case R.id.tv_main_notice:
                if (API.isLogin()){
                    startActivity(new Intent(mActivity, UserMessageActivity.class));
                }else{
                    toLoginActivity();
                }
                break;
        }
    }
}
