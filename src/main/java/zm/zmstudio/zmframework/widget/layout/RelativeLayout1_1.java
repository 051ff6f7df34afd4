/*
 * Square RelativeLayout: it measures once normally to learn its width, then measures again with
 * that width forced as an exact width and height, so the children are measured for the square.
 */
package zm.zmstudio.zmframework.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高1:1的RelativeLayout(高度等于宽度)
 */
public class RelativeLayout1_1 extends RelativeLayout {

    public RelativeLayout1_1(Context context) {
        super(context);
    }

    public RelativeLayout1_1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a first-pass width of 300 gives an exact 300x300 spec for the second pass.
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
