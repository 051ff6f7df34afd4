/*
 * Search entry screen that keeps a search history in ACache under the key "data" as a JSON array
 * of strings. initData reads that array into the list shown by HistorySearchAdapter. Each new
 * search, the clear-all action and single-item removal update the in-memory list, rewrite or
 * remove the cached value and refresh the list view. Each search opens MainSearchContentActivity
 * with the query in the "searchcontent" extra.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.HistorySearchAdapter;
import cn.melvirio.changxiang.base.BaseActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.cache.ACache;
import zm.zmstudio.zmframework.utils.AtyUtils;

//搜索页
public class MainSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,HistorySearchAdapter.ClearItemDataListener {


    private ImageView iv_back;
    private EditText et_seach_content;
    private TextView tv_search;
    private ListView lv_history_search;
    private HistorySearchAdapter adapter;
    /**
     * History in insertion order; the contains check before adding keeps each query at most once.
     */
    private List<String> data;
    private TextView tv_clear_history_search;
    private ACache acache;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_main_search);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_seach_content = (EditText) findViewById(R.id.et_search_content);
        et_seach_content.setOnEditorActionListener(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_clear_history_search = (TextView) findViewById(R.id.tv_clear_history_search);
        tv_clear_history_search.setOnClickListener(this);
        lv_history_search = (ListView) findViewById(R.id.lv_history_search);
        lv_history_search.addFooterView(new ViewStub(this));
        // The cache handle is set up in initView because initData reads from it right away.
        acache = ACache.get(mActivity);
    }

    @Override
    public void initData() {
        data = new ArrayList<>();
        String raw = acache.getAsString("data");
        if (raw != null) {
            // A missing cache entry leaves the empty list created above, so the adapter always
            // receives a non-null list.
            data = JSON.parseArray(raw, String.class);
        }
        adapter = new HistorySearchAdapter(mActivity, data);
        adapter.setClearItemDataListener(this);
        lv_history_search.setAdapter(adapter);
        lv_history_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes data directly, and the stored query is
                // searched again.
                startActivity(new Intent(mActivity,MainSearchContentActivity.class).putExtra("searchcontent",data.get(position)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty query shows a prompt and stays on the screen.
                if (TextUtils.isEmpty(AtyUtils.getText(et_seach_content))) {
                    AtyUtils.showShort(mActivity, "请输入搜索内容", false);
                } else {
                    // A repeated query is not saved again: after searching "a" then "b" then "a",
                    // the history stays ["a","b"], while the search still runs each time.
                    if (!data.contains(AtyUtils.getText(et_seach_content))){
                        data.add(AtyUtils.getText(et_seach_content));
                        String new_data=JSON.toJSONString(data);
                        // The whole list is rewritten to the cache on each addition, so the stored
                        // JSON always matches the list shown.
                        acache.put("data",new_data);
                        adapter.notifyDataSetChanged();
                    }
                    startActivity(new Intent(mActivity, MainSearchContentActivity.class).putExtra("searchcontent", AtyUtils.getText(et_seach_content)));
                }
                break;

            case R.id.tv_clear_history_search:
                // Clearing an already empty history does nothing.
                if (data.size()>0){
                    acache.remove("data");
                    data.clear();
                    adapter.setList(data);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard search key goes through the same path as the search button, including the
        // empty-input check and the history update; other editor actions are not handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(tv_search);
            handled = true;
        }
        return handled;
    }

    /**
     * Called by the adapter when one history row is removed; the cache is rewritten only when the
     * value was actually in the list.
     */
    @Override
    public void clearItem(String t) {
        if (data.contains(t)){
            data.remove(t);
            String new_data=JSON.toJSONString(data);
            acache.put("data",new_data);
            adapter.notifyDataSetChanged();
        }

    }
}
