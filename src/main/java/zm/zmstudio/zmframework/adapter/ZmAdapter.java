/*
 * Base for ListView and GridView adapters. It holds the item list and a row layout id, and getView
 * obtains a recycled or newly inflated ZmHolder for that layout and passes it, with the item and
 * position, to the subclass's init.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView的通用适配器：子类实现init绑定每一项，布局由构造参数或setLayout给出
 */
public abstract class ZmAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> itemList;
    protected LayoutInflater mInflater;
    protected int layoutId;

    public ZmAdapter(Context mContext, List<T> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.mInflater = LayoutInflater.from(mContext);
        // setLayout runs inside this constructor, before any subclass fields are set, so an
        // override must return a constant. The default returns layoutId, which is still 0 at this
        // point.
        this.layoutId = setLayout();
    }

    public ZmAdapter(Context mContext, List<T> itemList, int layoutId) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.mInflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }

    /**
     * 子类使用两个参数的构造方法时重写此方法返回item布局
     */
    public int setLayout() {
        return layoutId;
    }

    public abstract void init(ZmHolder holder, T item, int position);

    /**
     * Swaps the list reference rather than its contents, then refreshes the attached views.
     */
    public void setList(List<T> list) {
        this.itemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) clears the view instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position yields null, so init must accept a null item.
        return itemList == null || position < 0 || position >= itemList.size() ? null : itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing the stored inflater avoids creating a new one for every row.
        ZmHolder holder = ZmHolder.get(mContext, mInflater, convertView, parent, layoutId, position);
        init(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
