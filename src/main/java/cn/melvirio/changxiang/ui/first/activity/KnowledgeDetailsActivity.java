/*
 * Shows one knowledge item by loading KnowledgeDetailsFragment for the id passed in the intent
 * into the shared frame layout. The title bar's share menu builds the share text and link from the
 * intent's title and id, or sends a user who is not logged in to the login screen first. The back
 * key and onPause go through JZVideoPlayer when the fragment holds a video player, so a playing
 * video can handle back itself and is released when the screen pauses.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.dialog.ShareDialog;
import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.presenter.KnowledgePrenenter;
import cn.melvirio.changxiang.ui.first.fragment.KnowledgeDetailsFragment;
import cn.melvirio.changxiang.view.IKnowledgeView;
import cn.jzvd.JZVideoPlayer;

import java.util.List;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 知识详情（纯文字课程，单视频课程）
public class KnowledgeDetailsActivity extends BaseActivity implements IKnowledgeView {

    /**
     * id, title and type come from the intent extras in initIntent; id is used for the fragment
     * and the share link, title for the share text, and type is only logged.
     */
    private String id;
    private String title;
    private String type;
    private KnowledgePrenenter mKnowledgePrenenter;
    private ShareDialog dialogShare;
    private KnowledgeDetailsFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        AtyUtils.i("类型", type);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("知识点详情")
                .setBackImage(R.drawable.back_white)
                .setLineHeight(0)
                .setMenuImage(R.drawable.share)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        if (isLogin()) {
                            // The dialog is created on first use and reused for later taps on the
                            // share menu.
                            if (dialogShare == null) {
                                dialogShare = new ShareDialog(mActivity);
                            }
                            String content = title;
                            String sharePath = "https://changxiang.example/share/KnowledgeInfo.aspx?id=" + id;
                            // The title serves as both share arguments, and the link ends with the
                            // item id.
                            dialogShare.showShareDialog(content, content, sharePath);
                        } else {
                            toLoginActivity();
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.include_frame_layout);
    }

    @Override
    public void initView() {
        super.initView();
        mKnowledgePrenenter = new KnowledgePrenenter(this);
        mKnowledgePrenenter.initActivity(this);
    }

    @Override
    public void setKnowledgeCategory(List<KnowledgeCategory> categorys) {
    }

    @Override
    public void setKnowledgeTalkDetails(KnowledgeTalk dataBean) {
    }

    @Override
    protected void onDestroy() {
        if (mKnowledgePrenenter != null) {
            mKnowledgePrenenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Replacing the content of fl_fragment keeps a single detail fragment in the frame.
        fragment = new KnowledgeDetailsFragment(id, null);
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The checks short-circuit, so JZVideoPlayer.backPress is called only when a fragment with
        // a player exists; when it returns true the player has consumed the key and the activity
        // stays open.
        if (fragment == null || fragment.videoplayer == null || !JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All videos are released on pause when a player exists, so playback stops as soon as the
        // screen leaves the foreground.
        if (fragment != null && fragment.videoplayer != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }
}
