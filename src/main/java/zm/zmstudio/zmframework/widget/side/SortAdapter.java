/*
 * Shows each Sort as a padded TextView with its name and reports taps to an optional listener with
 * the position, the name and the item. getPositionForSection lets an index bar jump to the first
 * row of a letter. The list is kept by reference, and a null list becomes an empty one.
 */
package zm.zmstudio.zmframework.widget.side;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的列表适配器
 */
public class SortAdapter extends BaseAdapter {

    protected Context context;
    protected List<Sort> sortList;
    protected OnItemClickListener onItemClickListener;

    public SortAdapter(Context context, List<Sort> sortList) {
        this.context = context;
        this.sortList = sortList == null ? new ArrayList<Sort>() : sortList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 第一个首字母为section的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < sortList.size(); i++) {
            // section is a character code: 'B' (66) matches the first item whose initial is "B".
            // This is the start of that letter's group only when the list is already sorted by
            // letter.
            if (sortList.get(i).getInitialLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Sort getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views of another type are not reused, and the click listener is replaced on each bind so
        // it captures this row's position and item.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        final Sort sort = sortList.get(position);
        tv.setText(sort.name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, sort.name, sort);
                }
            }
        });
        return tv;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String id, Sort bean);
    }
}
