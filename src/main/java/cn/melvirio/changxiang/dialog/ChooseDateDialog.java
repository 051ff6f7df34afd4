/*
 * Bottom-sheet date picker built around a calendar view that two radio buttons switch between
 * Gregorian and lunar modes. On confirm it reads the picked date from the view, turns the lunar
 * year, month and day into their Chinese names with the library's Util, and hands both date forms
 * plus an assembled lunar label to the listener. An optional CheckBox given to the constructor is
 * unchecked whenever the dialog is dismissed.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.carbs.android.gregorianlunarcalendar.library.util.Util;
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.Calendar;

import zm.zmstudio.zmframework.dialog.BaseDialog;

public class ChooseDateDialog extends BaseDialog implements
		DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {

	private TextView tv_dialog_title;
	private RadioButton btn_date_yang, btn_date_yin;
	private CheckBox cb;
	private GregorianLunarCalendarView mGLCView;
	private OnChooseDateListener listener;

	public ChooseDateDialog(Context context) {
		super(context);
	}

	public ChooseDateDialog(Context context, CheckBox cb) {
		super(context);
		this.cb = cb;
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_date, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		btn_date_yang = (RadioButton) view.findViewById(R.id.btn_date_yang);
		btn_date_yin = (RadioButton) view.findViewById(R.id.btn_date_yin);
		mGLCView = (GregorianLunarCalendarView) view
				.findViewById(R.id.calendar_view);
		mGLCView.init();
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		// Gregorian is checked before the change listeners are attached, so this initial state
		// does not trigger onCheckedChanged.
		btn_date_yang.setChecked(true);
		btn_date_yang.setOnCheckedChangeListener(this);
		btn_date_yin.setOnCheckedChangeListener(this);
		dialog = initBottomInputMethodDialog(view, context);
		// Registered on the dialog itself, so onDismiss runs for both buttons and for any other
		// way the dialog closes.
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			GregorianLunarCalendarView.CalendarData calendarData = mGLCView.getCalendarData();
			Calendar calendar = calendarData.getCalendar();
			int yearG = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3 here, giving 1
			// to 12.
			int monthG = calendar.get(Calendar.MONTH) + 1;
			int dayG = calendar.get(Calendar.DAY_OF_MONTH);
			// lunar year, month and day fields of the calendar library
			int yearL = calendar.get(801);
			int monthL = calendar.get(802);
			int dayL = calendar.get(803);
			String nianG = Util.getLunarNameOfYear(yearL);
			String yueG = Util.getLunarNameOfMonth(monthL);
			String riG = Util.getLunarNameOfDay(dayL);
			// Assembled from a prefix, the year name, a year suffix, the month name, a month
			// suffix and the day name; it is built even when the view is in Gregorian mode.
			String nong = "农历" + nianG + "年" + yueG + "月" + riG;
			if (listener != null) {
				// getIsGregorian tells the listener which mode was shown at confirm time;
				// Gregorian and lunar fields are both passed either way.
				listener.onChooseDate(mGLCView.getIsGregorian(), yearG, monthG,
						dayG, yearL, monthL, dayL, nong);
			}
			// falls through to dismiss the dialog
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the partner's callback with isChecked false is
		// ignored, so each switch changes the view's mode once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_date_yang:
				mGLCView.toGregorianMode();
				break;
			case R.id.btn_date_yin:
				mGLCView.toLunarMode();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Before initDialog has inflated the layout the title view is null and the call is ignored.
	 */
	public void setTitle(CharSequence text) {
		if (tv_dialog_title != null) {
			tv_dialog_title.setText(text);
		}
	}

	/**
	 * Gives the year, month and day pickers the app's divider colour and height; does nothing
	 * until initDialog has set mGLCView.
	 */
	public void initCalendarView() {
		if (mGLCView != null) {
			NumberPickerView mYearPickerView = (NumberPickerView) mGLCView
					.getNumberPickerYear();
			NumberPickerView mMonthPickerView = (NumberPickerView) mGLCView
					.getNumberPickerMonth();
			NumberPickerView mDayPickerView = (NumberPickerView) mGLCView
					.getNumberPickerDay();
			int color = ContextCompat.getColor(context, R.color.colorDivider);
			mYearPickerView.setDividerColor(color);
			mMonthPickerView.setDividerColor(color);
			mDayPickerView.setDividerColor(color);
			// getDimension returns pixels already scaled for the screen density.
			float dividerHeight = context.getResources().getDimension(
					R.dimen.height_divider);
			mYearPickerView.setDividerHeight(dividerHeight);
			mMonthPickerView.setDividerHeight(dividerHeight);
			mDayPickerView.setDividerHeight(dividerHeight);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// cb is set only by the two-argument constructor.
		if (cb != null) {
			cb.setChecked(false);
		}
	}

	public void setOnChooseDateListener(OnChooseDateListener listener) {
		this.listener = listener;
	}

	public interface OnChooseDateListener {
		public void onChooseDate(boolean isGregorian, int yearG, int monthG,
				int dayG, int yearL, int monthL, int dayL, String nong);
	}
}
