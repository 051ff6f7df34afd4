/*
 * Draws the image clipped to the view's bounds as a circle or a rounded rectangle, picked by
 * shapeType, or draws it unclipped for any other value. The setters store the value and call
 * invalidate so the next draw uses it, and the clip path is rebuilt on each draw from the current
 * size.
 */
package zm.zmstudio.zmframework.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可裁剪形状的ImageView：0 原样，1 圆形，2 圆角矩形(圆角半径radius，单位px)
 */
public class SuperImageView extends ImageView {

    /**
     * 1 is a circle, 2 a rounded rectangle; anything else draws normally.
     */
    private int shapeType;
    /**
     * Used only when shapeType is 2, as the corner radius in pixels on both axes.
     */
    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 1 || shapeType == 2) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            if (shapeType == 1) {
                // The circle is centred and uses the shorter side, e.g. a 200x100 view gets radius
                // 50 centred at (100, 50).
                path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            } else {
                path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            }
            // save and restore keep the clip to the image drawing only, so later drawing on this
            // canvas is not clipped.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
