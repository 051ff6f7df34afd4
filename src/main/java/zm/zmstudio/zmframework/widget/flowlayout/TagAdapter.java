/*
 * Supplies tag data and builds one view per item for a TagFlowLayout. The layout registers itself
 * through attach when the adapter is set, and notifyDataChanged then makes it drop and recreate
 * all tag views from the current data.
 */
package zm.zmstudio.zmframework.widget.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TagFlowLayout的适配器
 */
public abstract class TagAdapter<T> {

    protected LayoutInflater mInflater;
    protected List<T> mTagDatas;
    private TagFlowLayout layout;

    public TagAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty list, so getCount returns 0 instead of failing.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(Context context, T[] datas) {
        // The array is copied into a new ArrayList, so later writes to the array are not seen.
        this(context, datas == null ? null : new ArrayList<T>(Arrays.asList(datas)));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    /**
     * 数据改变后重新生成所有标签
     */
    public void notifyDataChanged() {
        // Before setAdapter has attached a layout this does nothing.
        if (layout != null) {
            layout.rebuild();
        }
    }
}
