/*
 * Draws a vertical strip of index labels, each given an equal slice of the height, and turns
 * touches into the label under the finger. While the strip is pressed, that label is highlighted,
 * the optional dialog view shows it and the listener fires once for each change of label. On
 * release or cancel, the highlight, the pressed background and the dialog are cleared.
 */
package zm.zmstudio.zmframework.widget.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：按下某个字母时回调并在dialogView中显示该字母
 */
public class SideBar extends View {

    /**
     * Index 0 is a non-letter entry, so "A" sits at 1 and "#" at 27; the indexes passed to the
     * listener follow this array.
     */
    public static final String[] LETTERS = {"\u2191", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted label, or -1 when nothing is pressed; resetting it on release lets
     * the same label fire again on the next press.
     */
    private int choose = -1;
    private int letterColor = Color.GRAY, letterPressedColor = Color.BLACK;
    private int bgColor = Color.TRANSPARENT, bgPressedColor = Color.TRANSPARENT;
    private TextView dialogView;
    private OnPressDownLetterListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDialogView(TextView dialogView) {
        this.dialogView = dialogView;
    }

    public void setLetterColor(int normalColor, int pressedColor) {
        letterColor = normalColor;
        letterPressedColor = pressedColor;
        invalidate();
    }

    public void setBackgroundColor(int normalColor, int pressedColor) {
        bgColor = normalColor;
        bgPressedColor = pressedColor;
        setBackgroundColor(normalColor);
    }

    public void setOnPressDownLetterListener(OnPressDownLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? letterPressedColor : letterColor);
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // vertically in their slice.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a slice with truncation: with a height of 560 px and y = 100, 100 / 560 * 28 =
        // 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(bgColor);
            choose = -1;
            if (dialogView != null) {
                dialogView.setVisibility(INVISIBLE);
            }
        } else {
            setBackgroundColor(bgPressedColor);
            // Indexes past the end, from a finger dragged below the strip, are ignored, and
            // repeated moves within one slice fire nothing.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (dialogView != null) {
                    dialogView.setText(LETTERS[index]);
                    dialogView.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.onPressDownLetter(index, LETTERS[index]);
                }
            }
        }
        invalidate();
        return true;
    }

    public interface OnPressDownLetterListener {
        void onPressDownLetter(int index, String letter);
    }
}
