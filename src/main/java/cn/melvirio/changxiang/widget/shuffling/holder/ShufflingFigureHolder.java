/*
 * Contract for one carousel page: createView builds the view, and updateUI then binds the item at
 * its position.
 */
package cn.melvirio.changxiang.widget.shuffling.holder;

import android.content.Context;
import android.view.View;

public interface ShufflingFigureHolder<T> {

	View createView(Context context);

	void updateUI(Context context, int position, T data);
}
