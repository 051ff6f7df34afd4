/*
 * Builds a six-cell password box in code: a row of equal-width bordered TextViews, with an
 * EditText stacked over it at the same height and with its background, text and cursor hidden. The
 * EditText receives all typing; its watcher mirrors the current length into the cells as dots,
 * reports each change to the listener, and adds a finish call once six characters are present.
 */
package zm.zmstudio.zmframework.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框(6位数字，显示为圆点)。透明的EditText覆盖在格子上接收输入，输满时回调onInputFinish
 */
public class GridPasswordView extends FrameLayout {

    /**
     * Number of cells; also the input length cap and the length that triggers onInputFinish.
     */
    private static final int LENGTH = 6;
    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout grid = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, Color.LTGRAY);
        // 48dp converted to pixels, shared by the cell row and the input so the two overlap
        // exactly.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Each cell gets its own drawable instance made from the border's constant state,
            // instead of one drawable object set on six views.
            cell.setBackgroundDrawable(border.getConstantState().newDrawable());
            cells[i] = cell;
            // Width 0 with weight 1 splits the row evenly among the cells.
            grid.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
        }
        // The grid is added before the input, so the input sits on top in the FrameLayout and
        // receives touches first.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        input = new EditText(context);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at six characters, so it never outgrows the cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Cells show a dot per entered character, never the digit itself; deleting
                    // clears the trailing cells.
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // onInputFinish is called only after onTextChanged for the same text, and only
                    // when the listener is set.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 获取焦点并弹出软键盘
     */
    public void forceInputViewGetFocus() {
        // Focusability is set first because requestFocus has no effect on a view that cannot take
        // focus.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getSystemService may return null, in which case the keyboard request is skipped.
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
