/*
 * Single-page container driven by a PagerAdapter: only the current page is instantiated, and
 * switching destroys the old page object before creating the new one inside one
 * startUpdate/finishUpdate pair. Page changes come from setCurrentItem or from a horizontal fling
 * seen by a GestureDetector fed from both touch callbacks. Each switch reports the new index to
 * onPageSelected.
 */
package zm.zmstudio.zmframework.widget.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 懒加载的页面容器：只创建当前显示的页面(不预加载相邻页面)，左右快速滑动切换页面
 */
public class LazyViewPager extends FrameLayout {

    private PagerAdapter adapter;
    /**
     * -1 means no page is shown yet; getCurrentItem reports that as 0.
     */
    private int currentItem = -1;
    private Object currentObject;
    private OnPageChangeListener listener;
    private final GestureDetector detector;

    public LazyViewPager(Context context) {
        this(context, null);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling counts only if it is mostly horizontal (speed at least twice the
                // vertical) and travelled at least a fifth of the width, e.g. 60 px on a 300 px
                // view.
                if (e1 == null || Math.abs(vx) < Math.abs(vy) * 2 || Math.abs(e2.getX() - e1.getX()) < getWidth() / 5f) {
                    return false;
                }
                // A leftward fling (negative vx) moves to the next page; setCurrentItem ignores
                // indexes out of range.
                setCurrentItem(currentItem + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter's page is torn down before the adapter is replaced.
        if (this.adapter != null && currentObject != null) {
            this.adapter.startUpdate(this);
            this.adapter.destroyItem(this, currentItem, currentObject);
            this.adapter.finishUpdate(this);
        }
        this.adapter = adapter;
        currentItem = -1;
        currentObject = null;
        // like a ViewPager, the first page is made on the next pass, unless setCurrentItem chose one first
        // (a page made and dropped at once would stay created without a view)
        post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when it runs, so it acts on whichever adapter is current at that
                // time.
                if (currentItem < 0 && LazyViewPager.this.adapter != null && LazyViewPager.this.adapter.getCount() > 0) {
                    show(0);
                }
            }
        });
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return Math.max(currentItem, 0);
    }

    public void setCurrentItem(int item) {
        // Ignores calls with no adapter, an out-of-range index or the page already shown.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        show(item);
    }

    private void show(int item) {
        adapter.startUpdate(this);
        if (currentObject != null) {
            // destroyItem gets the old index because currentItem is updated only after it.
            adapter.destroyItem(this, currentItem, currentObject);
        }
        currentItem = item;
        currentObject = adapter.instantiateItem(this, item);
        adapter.setPrimaryItem(this, item, currentObject);
        adapter.finishUpdate(this);
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the detector reports a handled event, which with only onFling
        // overridden is a recognised fling, so taps still reach the page.
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Consuming every event keeps the gesture's events arriving here, so the detector also
        // sees the up event that ends a fling.
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
