/*
 * Makes the layout square by passing the width measure spec as the height spec too. A layout given
 * exactly 300px of width is measured 300px tall.
 */
package cn.melvirio.changxiang.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 宽高1:1的LinearLayout
 */
public class LinearLayout1_1 extends LinearLayout {

	public LinearLayout1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
