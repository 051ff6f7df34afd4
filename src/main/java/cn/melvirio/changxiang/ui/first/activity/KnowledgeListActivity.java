/*
 * Builds one tab per knowledge category. initData creates the presenter, binds it to this activity
 * and requests the categories. The answer comes back through setKnowledgeCategory, which turns
 * each category into a tab titled with its Name and backed by its own KnowledgeListFragment. The
 * presenter is released in onDestroy.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.support.v4.app.Fragment;

import cn.melvirio.changxiang.base.BaseTabActivity;
import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeTalk;
import cn.melvirio.changxiang.presenter.KnowledgePrenenter;
import cn.melvirio.changxiang.ui.first.fragment.KnowledgeListFragment;
import cn.melvirio.changxiang.view.IKnowledgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识领域：每个分类一个选项卡
 */
public class KnowledgeListActivity extends BaseTabActivity implements IKnowledgeView {

	private KnowledgePrenenter mKnowledgePrenenter;

	@Override
	public CharSequence initTitle() {
		return "知识领域";
	}

	@Override
	public void initData() {
		mKnowledgePrenenter = new KnowledgePrenenter(this);
		mKnowledgePrenenter.initActivity(this);
		mKnowledgePrenenter.getKnowledgeCategory();
	}

	@Override
	public void setKnowledgeCategory(List<KnowledgeCategory> categorys) {
		// A null result leaves the screen without tabs, while an empty list still reaches setTabs
		// with no pages.
		if (categorys == null) {
			return;
		}
		List<String> titles = new ArrayList<String>();
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (KnowledgeCategory category : categorys) {
			titles.add(category.Name);
			fragments.add(new KnowledgeListFragment(category));
		}
		setTabs(titles, fragments);
	}

	@Override
	public void setKnowledgeTalkDetails(KnowledgeTalk result) {
	}

	@Override
	protected void onDestroy() {
		// Guards the case where onDestroy runs before initData has created the presenter.
		if (mKnowledgePrenenter != null) {
			mKnowledgePrenenter.onDestory();
		}
		super.onDestroy();
	}
}
