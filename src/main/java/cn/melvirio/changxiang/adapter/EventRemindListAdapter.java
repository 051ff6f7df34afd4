/*
 * Renders event reminders as swipeable rows, each with a coloured background, an icon, a title, a
 * date and a day count. Whether the event is expired and the colour field decide the background
 * and the day text. The calendar type decides whether the lunar text or the Gregorian date is
 * shown. The swipe menu's edit and delete buttons close the menu and then go through the
 * EventRemindPresenter. Edit opens AddEventRemindActivity for a result, and delete removes the
 * event by Id and position. Tapping the body opens EventRemindDetailsActivity.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.EventRemindList;
import cn.melvirio.changxiang.presenter.EventRemindPresenter;
import cn.melvirio.changxiang.ui.third.activity.AddEventRemindActivity;
import cn.melvirio.changxiang.ui.third.activity.EventRemindDetailsActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.widget.layout.SwipeMenuDelLayout;

public class EventRemindListAdapter extends ZmAdapter<EventRemindList> {

	/**
	 * May be null. The edit and delete actions then do nothing apart from closing the menu.
	 */
	private EventRemindPresenter mEventRemindPresenter;
	
	public EventRemindListAdapter(Context mContext,
			List<EventRemindList> itemList, EventRemindPresenter mEventRemindPresenter) {
		super(mContext, itemList);
		this.mEventRemindPresenter = mEventRemindPresenter;
	}

	/**
	 * Calls notifyDataSetChanged so a new list is redrawn at once.
	 */
	@Override
	public void setList(List<EventRemindList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_event_remind_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final EventRemindList t, final int position) {
		final SwipeMenuDelLayout delLayout = (SwipeMenuDelLayout) zmHolder.getView(R.id.delLayout);
		delLayout.setIos(true);
		View eventLayout = zmHolder.getView(R.id.eventLayout);
		ImageView iv_event_bg = (ImageView) zmHolder.getView(R.id.iv_event_bg);
		// The background, logo and day text are reset first because the steps below set them only
		// in some cases. Without this, a recycled row would keep the previous event's colour, icon
		// or count.
		iv_event_bg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.colorTransparent)));
		ImageView iv_event_logo = (ImageView) zmHolder.getView(R.id.iv_event_logo);
		iv_event_logo.setImageResource(R.drawable.icon_event_default);
		TextView tv_event_title = (TextView) zmHolder.getView(R.id.tv_event_title);
		TextView tv_event_time = (TextView) zmHolder.getView(R.id.tv_event_time);
		TextView tv_event_day = (TextView) zmHolder.getView(R.id.tv_event_day);
		tv_event_day.setText(null);
		TextView tv_event_edit = (TextView) zmHolder.getView(R.id.tv_event_edit);
		TextView tv_event_delete = (TextView) zmHolder.getView(R.id.tv_event_delete);
		if (t!=null) {
			// Expired events always get a grey background and "已过期". Unexpired ones show the
			// remaining days only when a colour is given, so with an empty Color the day text
			// stays blank.
			if (t.isOverTime) {
				iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor("#d6d6d6")));
				tv_event_day.setText("已过期");
			} else {
				if (!TextUtils.isEmpty(t.Color)) {
					tv_event_day.setText("还有 " + t.DaysRemaining + " 天");
					iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor(t.Color)));
				}
			}
			// With an empty Icon the default logo set above stays. A value without an "http"
			// prefix is appended to a fixed image base URL.
			if (!TextUtils.isEmpty(t.Icon)) {
				if (t.Icon.startsWith("http")||t.Icon.startsWith("https")) {
					BaseMyApplication.imageLoader.loadImage(t.Icon, iv_event_logo, R.drawable.icon_event_default);
				} else {
					BaseMyApplication.imageLoader.loadImage("https://shop.example/upload/images/" + t.Icon, iv_event_logo, R.drawable.icon_event_default);
				}
			}
			tv_event_title.setText(t.EvnentName);
			// ClendarType "1" shows the lunar text.
			if (TextUtils.equals(t.ClendarType, "1")) {
				tv_event_time.setText(t.NewLunarClendar);
			} else {
				// Any other type shows the Gregorian value up to its first space, with "/" turned
				// into "-", so "yyyy/MM/dd HH:mm" becomes "yyyy-MM-dd". If that throws, for
				// example on a null value, the raw value is shown.
				try {
					tv_event_time.setText(t.GregorianCalendar.split(" ")[0].replaceAll("/", "-"));
				} catch (Exception e) {
					tv_event_time.setText(t.GregorianCalendar);
				}
			}
			tv_event_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the swipe menu before leaving, so the row is not left open when the
					// screen returns.
					delLayout.quickClose();
					if (mEventRemindPresenter != null) {
						// Request code 2 identifies the edit result to the presenter. The event
						// goes into the Intent whole, so EventRemindList must be a type that
						// putExtra accepts.
						mEventRemindPresenter.startActivityForResult(new Intent(mContext, AddEventRemindActivity.class)
						.putExtra("event", t), 2);
					}
				}
			});
			tv_event_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delLayout.quickClose();
					if (mEventRemindPresenter != null) {	
						// The position is passed with the Id so that the presenter can remove the
						// matching row from the list.
						mEventRemindPresenter.deleteEventRemind(t.Id, position);
					}
				}
			});
			eventLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, EventRemindDetailsActivity.class)
					.putExtra("id", t.Id)
					.putExtra("event", t));
				}
			});
		}
	}

}
