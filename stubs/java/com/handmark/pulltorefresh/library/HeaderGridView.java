// Part of the small working pull-to-refresh replacement: a GridView that can hold full-width header views
// above its items (each header takes one whole row; positions count numColumns per header row).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private final HeaderAdapter mAdapter = new HeaderAdapter();
    private int mColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * AOSP's HeaderGridView throws IllegalStateException when setAdapter was already called, but
     * this method accepts headers at any time. It also has no addHeaderView(View, Object,
     * boolean), so a header's first cell is always enabled and getItem gives null for it.
     */
    public void addHeaderView(View v) {
        mHeaders.add(v);
        mAdapter.notifyDataSetChanged();
    }

    public boolean removeHeaderView(View v) {
        boolean removed = mHeaders.remove(v);
        if (removed) {
            mAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (numColumns > 0 && mAdapter != null) {
            mColumns = numColumns;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter.setWrapped(adapter);
        super.setAdapter(mAdapter);
    }

    /** The adapter given to setAdapter (not the header wrapper). */
    public ListAdapter getWrappedAdapter() {
        return mAdapter.wrapped;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (columns > 0 && columns != mColumns) {
            mColumns = columns;
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Header row cell: measured at the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        ListAdapter wrapped;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        void setWrapped(ListAdapter adapter) {
            if (wrapped != null) {
                wrapped.unregisterDataSetObserver(observer);
            }
            wrapped = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        private int columns() {
            return Math.max(1, mColumns);
        }

        private int headerSlots() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerSlots() + (wrapped == null ? 0 : wrapped.getCount());
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerSlots();
            return p < 0 ? null : wrapped.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerSlots();
            return p < 0 ? -1 : wrapped.getItemId(p);
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerSlots();
            return p < 0 ? position % columns() == 0 : wrapped.isEnabled(p);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return (wrapped == null ? 1 : wrapped.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerSlots();
            if (p < 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int type = wrapped.getItemViewType(p);
            return type < 0 ? type : type + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = position - headerSlots();
            if (p >= 0) {
                return wrapped.getView(p, convertView, parent);
            }
            View header = mHeaders.get(position / columns());
            if (position % columns() != 0) {
                View placeholder = new View(getContext());
                placeholder.setVisibility(INVISIBLE);
                placeholder.setMinimumHeight(header.getHeight());
                return placeholder;
            }
            if (header.getParent() instanceof FullWidthLayout) {
                return (View) header.getParent();
            }
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FullWidthLayout holder = new FullWidthLayout(getContext());
            holder.addView(header);
            return holder;
        }
    }
}
