/*
 * View holder for ListView and GridView rows. get reuses the holder stored in a recycled row's tag
 * or inflates a new row, and getView caches child lookups by id. position is reset on every reuse,
 * so it always matches the row currently being bound.
 */
package zm.zmstudio.zmframework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView/GridView的通用ViewHolder
 */
public class ZmHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    public int position;

    private ZmHolder(View convertView, int position) {
        this.convertView = convertView;
        this.position = position;
        // Storing itself in the tag is what lets get find this holder again when the row is
        // recycled.
        convertView.setTag(this);
    }

    public static ZmHolder get(Context context, LayoutInflater inflater, View convertView, ViewGroup parent,
                               int layoutId, int position) {
        // A row whose tag is not a ZmHolder is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ZmHolder)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // adding the row to the list view.
            return new ZmHolder(inflater.inflate(layoutId, parent, false), position);
        }
        ZmHolder holder = (ZmHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // Views that are found are kept, so later calls for the same id skip findViewById. A
            // miss is searched again on each call.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
