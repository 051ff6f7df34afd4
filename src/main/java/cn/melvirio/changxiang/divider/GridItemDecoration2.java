/*
 * Gives each item of a two-column grid a colored frame: full height below, half height on the
 * inner side, and, when margin is on, full height on the outer sides and above the first row. Two
 * halves meet between columns to form one full gap.
 */
package cn.melvirio.changxiang.divider;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import zm.zmstudio.zmframework.divider.UniversalItemDecoration;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 两列网格分割线，可选四周留间距
 */
public class GridItemDecoration2 extends UniversalItemDecoration {

	private Context mContext;
	private boolean mMargin;
	/**
	 * Divider thickness in pixels, used for every side.
	 */
	private int mHeight;
	private int mColor;

	public GridItemDecoration2(Context context) {
		this(context, false);
	}

	public GridItemDecoration2(Context context, boolean margin) {
		mContext = context;
		setDecorationMargin(margin);
		// The color is set before the height, and mContext is assigned first because
		// setDecorationHeight needs it to convert 0.8 dp into pixels.
		setDecorationColor(0xFFE6E6E6);
		setDecorationHeight(0.8f);
	}

	public void setDecorationMargin(boolean margin) {
		mMargin = margin;
	}

	public void setDecorationColorRes(int colorId) {
		setDecorationColor(ContextCompat.getColor(mContext, colorId));
	}

	public void setDecorationColor(int color) {
		mColor = color;
	}

	public void setDecorationHeightRes(int heightId) {
		// getDimension returns pixels as a float; the cast truncates the fraction.
		mHeight = (int) mContext.getResources().getDimension(heightId);
	}

	public void setDecorationHeight(float height) {
		mHeight = AtyUtils.dip2px(mContext, height);
	}

	@Override
	public Decoration getItemOffsets(int position) {
		ColorDecoration divider = new ColorDecoration();
		divider.decorationColor = mColor;
		// Even positions are the left column, odd the right, assuming items fill both columns in
		// order.
		if (position % 2 == 0) {
			// Only positions 0 and 1, the first row, can get a top margin.
			divider.top = position == 0 ? (mMargin ? mHeight : 0) : 0;
			divider.bottom = mHeight;
			divider.left = mMargin ? mHeight : 0;
			// Integer division: with mHeight 3 each side gets 1, so the gap between columns is 2,
			// not 3.
			divider.right = mHeight / 2;
		} else {
			divider.top = position == 1 ? (mMargin ? mHeight : 0) : 0;
			divider.bottom = mHeight;
			divider.left = mHeight / 2;
			divider.right = mMargin ? mHeight : 0;
		}
		return divider;
	}

}
