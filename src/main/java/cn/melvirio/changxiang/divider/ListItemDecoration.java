/*
 * Item decoration that gives every RecyclerView row the same bottom divider: 0.8 dp high,
 * converted to pixels once, in a fixed colour.
 */
package cn.melvirio.changxiang.divider;

import android.content.Context;

import zm.zmstudio.zmframework.divider.UniversalItemDecoration;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 单列列表分割线，画在每一行的底部
 */
public class ListItemDecoration extends UniversalItemDecoration {

	private int mHeight;

	public ListItemDecoration(Context context) {
		// 0.8 dp is turned into pixels here so getItemOffsets doesn't repeat the conversion for
		// each row.
		mHeight = AtyUtils.dip2px(context, 0.8f);
	}

	@Override
	public Decoration getItemOffsets(int position) {
		// A new decoration is built for each position, and the position is ignored, so the last
		// row also gets a divider.
		ColorDecoration divider = new ColorDecoration();
		divider.decorationColor = 0xFFE6E6E6;
		divider.bottom = mHeight;
		return divider;
	}

}
