/*
 * Shows the detail view for one comment. initData asks KnowledgePrenenter for the comment data by
 * ParentId, and when setKnowledgeTalkDetails receives the result it puts a
 * KnowledgeTalkDetailsFragment into the frame layout. The presenter is created in initView, and
 * initData uses it, so initView must have run first.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.presenter.KnowledgePrenenter;
import cn.melvirio.changxiang.ui.first.fragment.KnowledgeTalkDetailsFragment;
import cn.melvirio.changxiang.view.IKnowledgeView;

import java.util.List;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

//评论详情
public class KnowledgeTalkDetailsActivity extends BaseActivity implements IKnowledgeView {
    private String DataId;
    private String ParentId;
    private KnowledgePrenenter mKnowledgePrenenter;
    private KnowledgeTalkDetailsFragment fragment;

    /**
     * DataId goes to the fragment, while ParentId is the key used to request the comment data.
     */
    @Override
    public void initIntent(Intent intent) {
        DataId = intent.getStringExtra("DataId");
        ParentId = intent.getStringExtra("ParentId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("评论详情")
                .setBackImage(R.drawable.back_white)
                .setLineHeight(0)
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
    protected void onDestroy() {
        if (mKnowledgePrenenter != null) {
            mKnowledgePrenenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void setKnowledgeCategory(List<KnowledgeCategory> categorys) {
    }

    @Override
    public void setKnowledgeTalkDetails(KnowledgeTalk dataBean) {
        // A null result leaves the frame empty, and no fragment is created.
        if (dataBean == null) {
            return;
        }
        fragment = new KnowledgeTalkDetailsFragment(DataId, dataBean);
        // The result arrives from the presenter after the request and may come after the activity
        // has saved its state, when a plain commit would throw IllegalStateException.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        // The two trailing 1 arguments are passed to the presenter as they are.
        mKnowledgePrenenter.getKnowledgeTalkDetails(ParentId, 1, 1);
    }
}
