/*
 * Supplies WheelView with its item count and each index's display text.
 */
package zm.zmstudio.zmframework.widget.wheel.adapter;

/**
 * 滚轮数据
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
