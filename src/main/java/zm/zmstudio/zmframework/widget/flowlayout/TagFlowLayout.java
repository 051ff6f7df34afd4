/*
 * Flow layout whose children come from a TagAdapter: setting an adapter links it back to this
 * layout and rebuilds, and each rebuild removes all existing children and adds the getView results
 * in item order.
 */
package zm.zmstudio.zmframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 由TagAdapter生成标签的流式布局
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        // Runs even when adapter is null, which just removes all tags.
        rebuild();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * 最多可选数量(选中状态由使用者通过标签的点击事件自行管理)
     */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            addTags(adapter);
        }
    }

    /**
     * The type parameter ties getItem's result to getView's argument, which the wildcard-typed
     * field cannot express.
     */
    private <T> void addTags(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
