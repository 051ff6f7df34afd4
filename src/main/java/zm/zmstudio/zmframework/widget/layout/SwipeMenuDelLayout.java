/*
 * Swipe-to-reveal row: child 0 is laid out at the full inner width and later children are placed
 * to its right, so scrolling this view horizontally by up to their total width slides them into
 * view. onInterceptTouchEvent watches for a mainly horizontal drag past the touch slop and takes
 * the gesture; onTouchEvent moves the scroll with the finger and, on release, animates open past
 * half the menu width or closed otherwise, using a Scroller driven by computeScroll. A static
 * field remembers the row last opened, so in iOS mode a touch on another row closes that one and
 * drags nothing.
 */
package zm.zmstudio.zmframework.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑显示菜单的布局：第一个子View是内容(与本布局同宽)，其余子View是依次排在右侧的菜单。
 * iOS模式下有菜单打开时，触摸其他地方只会关闭它。
 */
public class SwipeMenuDelLayout extends ViewGroup {

    /**
     * Shared by all instances; set by smoothOpen and cleared when that row closes or is detached.
     */
    private static SwipeMenuDelLayout sOpen;
    private final Scroller scroller;
    private final int touchSlop;
    private boolean ios = true;
    /**
     * When true a drag may reach 1.5 times the menu width before the release snaps it back.
     */
    private boolean outOfMenuWidth;
    /**
     * Sum of the measured widths of visible menu children, recomputed on each measure; it is also
     * the open scroll position.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    /**
     * dragging marks a horizontal drag in progress; blocked marks a gesture that only closes menus
     * and must not drag.
     */
    private boolean dragging, blocked;

    public SwipeMenuDelLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuDelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }

    /**
     * 是否允许拖动超过菜单宽度(松手后回到菜单宽度)
     */
    public void setOutOfMenuWidth(boolean outOfMenuWidth) {
        this.outOfMenuWidth = outOfMenuWidth;
    }

    /**
     * 无动画立即关闭菜单
     */
    public void quickClose() {
        if (sOpen == this) {
            sOpen = null;
        }
        scroller.forceFinished(true);
        // Finishing the scroller first stops a running animation from moving the view again on the
        // next computeScroll.
        scrollTo(0, 0);
    }

    public void smoothClose() {
        if (sOpen == this) {
            sOpen = null;
        }
        smoothTo(0);
    }

    private void smoothOpen() {
        sOpen = this;
        smoothTo(menuWidth);
    }

    private void smoothTo(int x) {
        scroller.forceFinished(true);
        // Animates from the current scroll to x over 250 ms; invalidate starts the computeScroll
        // loop.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the scroller's next position and invalidates again until the
            // animation ends.
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        menuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // Only the content child decides the row height; menus are then measured to exactly
            // that height.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            height = content.getMeasuredHeight();
        }
        int width = resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // A menu may be at most as wide as the row, and its own width param chooses within
                // that.
                int ws = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width);
                menu.measure(ws, childHeight);
                menuWidth += menu.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content gets the full width between paddings, not its measured width, so it
            // covers the view when closed and the menus start right after it.
            int w = i == 0 ? r - l - getPaddingLeft() - getPaddingRight() : child.getMeasuredWidth();
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            left += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                blocked = false;
                // In iOS mode a press while another row is open closes that row and claims the
                // gesture here, so no child of this row gets the press.
                if (ios && sOpen != null && sOpen != this) {
                    sOpen.smoothClose();
                    blocked = true;
                    return true;
                }
                // With this row open, a press on the part still showing content is taken to close
                // it rather than passed on. Example: width 400, scroll 120: presses with x below
                // 280 are blocked.
                if (getScrollX() > 0 && downX < getWidth() - getScrollX()) {
                    blocked = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // Only a drag past the slop that is more horizontal than vertical is taken,
                // leaving vertical scrolling to the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the parent, such as a list, from taking the rest of this horizontal
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps this gesture's later events coming here when no
                // child consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                // Covers gestures that reach here directly, without the intercept having started a
                // drag.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int max = outOfMenuWidth ? menuWidth * 3 / 2 : menuWidth;
                    // Moving the finger left raises the scroll and pulls the menus in; the result
                    // is clamped to 0..max. Example: scroll 50, lastX 300, finger now at 280 gives
                    // 70.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    if (getScrollX() > 0) {
                        smoothClose();
                    }
                } else if (getScrollX() > menuWidth / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                dragging = false;
                blocked = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared reference so a detached row is no longer the one other rows close.
        if (sOpen == this) {
            sOpen = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Params used when a child is added without any are full width and wrap-content height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
