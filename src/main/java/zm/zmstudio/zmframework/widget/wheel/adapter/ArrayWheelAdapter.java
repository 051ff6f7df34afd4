/*
 * Exposes an array's elements as wheel text through toString; a null array counts as empty.
 */
package zm.zmstudio.zmframework.widget.wheel.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements yield an empty string instead of throwing.
        return index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "";
    }
}
