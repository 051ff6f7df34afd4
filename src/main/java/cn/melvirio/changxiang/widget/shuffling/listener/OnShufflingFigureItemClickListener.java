/*
 * Callback that receives the adapter position of the tapped carousel page.
 */
package cn.melvirio.changxiang.widget.shuffling.listener;

public interface OnShufflingFigureItemClickListener {

	void onItemClick(int position);
}
