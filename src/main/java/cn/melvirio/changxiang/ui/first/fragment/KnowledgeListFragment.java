/*
 * Shows the knowledge items of one category as a paged list of 10 per page. The category travels
 * in the fragment's argument Bundle, and setParams reads it back before each request to send its
 * Id with the page number.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.os.Bundle;

import cn.melvirio.changxiang.adapter.KnowledgeListAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

public class KnowledgeListFragment extends BaseListFragment<KnowledgeList> {

    private KnowledgeCategory category;

    public KnowledgeListFragment() {
    }

    /**
     * The category goes into the arguments rather than a field, so it is read back from the Bundle
     * each time.
     */
    public KnowledgeListFragment(KnowledgeCategory category) {
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        setArguments(args);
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
    public ZmAdapter<KnowledgeList> setAdapter() {
        return new KnowledgeListAdapter(getActivity(), dataList);
    }

    @Override
    public String setUrl() {
        return "https://api.example/apiService.asmx/GetKnowledgeList";
    }

    @Override
    public Map<String, String> setParams() {
        // Requires the category constructor, because the no-argument constructor sets no
        // arguments.
        category = (KnowledgeCategory) getArguments().getSerializable("category");
        Map<String, String> map = API.getParams("CategoryId", category.Id);
        map.put("Page", pageindex + "");
        map.put("pageSize", "10");
        return map;
    }

    @Override
    public List<KnowledgeList> filterResponse(String response) {
        // Returns null when filterJson rejects the response, and otherwise the parsed items for
        // this page.
        if (JsonUtils.filterJson(response)) {
            return JsonUtils.parseJson(response, KnowledgeList.class);
        }
        return null;
    }
}
