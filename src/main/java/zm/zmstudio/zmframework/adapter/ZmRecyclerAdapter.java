/*
 * Base RecyclerView adapter. onCreateViewHolder inflates layoutId into a ZmRecyclerHolder, and
 * onBindViewHolder passes the holder, the item and its position to the subclass's init.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView的通用适配器：子类实现init绑定每一项
 */
public abstract class ZmRecyclerAdapter<T> extends RecyclerView.Adapter<ZmRecyclerHolder> {

    protected Context mContext;
    protected List<T> itemList;
    protected LayoutInflater mInflater;
    protected int layoutId;

    public ZmRecyclerAdapter(Context mContext, List<T> itemList) {
        // This form leaves layoutId at 0, so a subclass using it must assign layoutId before any
        // view holder is created.
        this(mContext, itemList, 0);
    }

    public ZmRecyclerAdapter(Context mContext, List<T> itemList, int layoutId) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.mInflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }

    public abstract void init(ZmRecyclerHolder holder, T item, int position);

    /**
     * Swaps the list reference and rebinds every visible item.
     */
    public void setList(List<T> list) {
        this.itemList = list;
        notifyDataSetChanged();
    }

    @Override
    public ZmRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZmRecyclerHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ZmRecyclerHolder holder, int position) {
        // A null list or a position past its end gives init a null item.
        init(holder, itemList == null || position >= itemList.size() ? null : itemList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return itemList == null ? 0 : itemList.size();
    }
}
