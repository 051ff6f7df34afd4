/*
 * Forces a square view by measuring with the width spec in both dimensions, so the height always
 * follows the width the parent offers.
 */
package cn.melvirio.changxiang.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import zm.zmstudio.zmframework.widget.image.SuperImageView;

/**
 * 宽高1:1的图片，形状见SuperImageView.setShapeType
 */
public class EaseImageView1_1 extends SuperImageView {

	public EaseImageView1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
