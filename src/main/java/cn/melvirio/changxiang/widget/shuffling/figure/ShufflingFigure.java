/*
 * Auto-rotating banner built on a ViewPager that the constructor adds full size. setPages stores
 * the data and a holder factory, then installs an adapter that, for each page, creates a holder,
 * builds and binds its view, and forwards taps by position. startTurning posts a task on this view
 * that advances one page per interval and reposts itself. stopTurning, which also runs on detach,
 * clears the flag and removes the pending task.
 */
package cn.melvirio.changxiang.widget.shuffling.figure;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolder;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolderCreator;
import cn.melvirio.changxiang.widget.shuffling.listener.OnShufflingFigureItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片banner
 */
public class ShufflingFigure<T> extends FrameLayout {

	private ViewPager mViewPager;
	private List<T> mDatas = new ArrayList<T>();
	private ShufflingFigureHolderCreator<? extends ShufflingFigureHolder<T>> mCreator;
	private OnShufflingFigureItemClickListener mOnItemClickListener;
	private long mInterval;
	/**
	 * The task checks this flag on every run, so a run after stopTurning neither advances nor
	 * reposts.
	 */
	private boolean isTurning;

	private Runnable mTurningTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one item the task stops rescheduling itself, and rotation stays off
			// until startTurning is called again.
			if (isTurning && mDatas.size() > 1) {
				// Wraps around after the last page: with 3 items, page 2 goes to (2+1)%3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
				postDelayed(this, mInterval);
			}
		}
	};

	public ShufflingFigure(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ShufflingFigure<T> setPages(ShufflingFigureHolderCreator<? extends ShufflingFigureHolder<T>> creator, List<T> datas) {
		mCreator = creator;
		// A null list becomes an empty one, so getCount and the turning task never see null. A
		// non-null list is kept by reference.
		mDatas = datas == null ? new ArrayList<T>() : datas;
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// A new holder is made for every page instantiated, so no two pages share a holder
				// or its view.
				ShufflingFigureHolder<T> holder = mCreator.createHolder();
				View view = holder.createView(getContext());
				holder.updateUI(getContext(), position, mDatas.get(position));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at tap time, so one set after setPages still
						// receives clicks.
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(position);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page view itself is the key object, which is why isViewFromObject compares
				// by identity.
				container.removeView((View) object);
			}
		});
		return this;
	}

	public ShufflingFigure<T> setOnItemClickListener(OnShufflingFigureItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}

	public ShufflingFigure<T> startTurning(long interval) {
		// Cancels any pending task first, so repeated calls never run two rotation chains at once.
		stopTurning();
		mInterval = interval;
		isTurning = true;
		// The first advance happens one interval after the call, not immediately.
		postDelayed(mTurningTask, interval);
		return this;
	}

	public void stopTurning() {
		isTurning = false;
		removeCallbacks(mTurningTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops rotation when the view leaves the window, so the posted task does not keep running
		// on a detached banner.
		stopTurning();
		super.onDetachedFromWindow();
	}
}
