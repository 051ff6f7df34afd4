/*
 * Adds spacing around RecyclerView items and can paint that spacing. A subclass maps each adapter
 * position to a Decoration. getItemOffsets(Rect, ...) copies the Decoration's four sizes into the
 * item's insets. onDraw asks for the same position again and lets the Decoration paint around each
 * attached child, beneath the children themselves. A view without an adapter position, or a null
 * Decoration, gets zero spacing and no painting. A single Paint is shared by every drawing call,
 * and each ColorDecoration sets its colour on it before drawing.
 */
package zm.zmstudio.zmframework.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用分割线：子类按位置返回各边的间距，ColorDecoration会用颜色绘制间距区域
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Called from both layout and drawing for the same position, so a result that changed between
     * the two calls would paint an area other than the one reserved; null means no spacing.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets zero insets, so the subclass is never asked about
        // -1.
        Decoration d = position == RecyclerView.NO_POSITION ? null : getItemOffsets(position);
        if (d == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(d.left, d.top, d.right, d.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration d = getItemOffsets(position);
            if (d != null) {
                d.drawItemOffsets(paint, c, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    /**
     * Holds the four inset sizes in pixels; the base drawItemOffsets paints nothing, so a plain
     * Decoration only reserves space.
     */
    public static class Decoration {
        public int left, top, right, bottom;

        /**
         * 绘制子View四周的间距区域，l/t/r/b为子View的边界
         */
        public void drawItemOffsets(Paint paint, Canvas c, int l, int t, int r, int b) {
        }
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;

        @Override
        public void drawItemOffsets(Paint paint, Canvas c, int l, int t, int r, int b) {
            paint.setColor(decorationColor);
            if (left > 0) {
                // The left and right strips run from t - top to b + bottom so they also cover the
                // corners; the top and bottom strips span only l..r. Example: child l=100, t=50,
                // r=300, b=150 with left=5 and top=10 gives a left strip (95, 40, 100, 150 +
                // bottom).
                c.drawRect(l - left, t - top, l, b + bottom, paint);
            }
            if (right > 0) {
                c.drawRect(r, t - top, r + right, b + bottom, paint);
            }
            if (top > 0) {
                c.drawRect(l, t - top, r, t, paint);
            }
            if (bottom > 0) {
                c.drawRect(l, b, r, b + bottom, paint);
            }
        }
    }
}
