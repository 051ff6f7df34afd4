// Small working replacement for NumberPickerView: the platform NumberPicker, plus setDividerColor and
// setDividerHeight (the latter is not in the published library). The platform picker draws its own divider
// colour, so the colour is only kept.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {
    private int dividerColor;

    public NumberPickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /** Divider height in px. */
    public void setDividerHeight(float height) {
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(Math.round(height));
        }
    }
}
