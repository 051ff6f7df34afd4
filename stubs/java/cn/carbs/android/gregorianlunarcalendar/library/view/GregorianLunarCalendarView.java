// Small working replacement for GregorianLunarCalendarView: year/month/day pickers (NumberPickerView) that
// show the same date as Gregorian or as lunar (conversion by the served cn.6tail lunar library).
// CalendarData's Calendar also answers the lunar fields 801/802/803 (year, month - negative when leap, day).
package cn.carbs.android.gregorianlunarcalendar.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cn.carbs.android.gregorianlunarcalendar.library.util.Util;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Keeps the chosen day as one Solar date and rebuilds all three pickers from it on each mode
 * switch or value change, so both modes show the same day. Unlike the library, whose CalendarData
 * gives its own ChineseCalendar, this stub gives a GregorianCalendar subclass in which only get
 * answers the lunar fields 801 to 803.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;

    private final NumberPickerView yearPicker, monthPicker, dayPicker;
    private boolean isGregorian = true;
    private Solar date = Solar.fromDate(new java.util.Date());

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows today in Gregorian mode. */
    public void init() {
        date = Solar.fromDate(new java.util.Date());
        isGregorian = true;
        refresh();
    }

    public void toGregorianMode() {
        isGregorian = true;
        refresh();
    }

    public void toLunarMode() {
        isGregorian = false;
        refresh();
    }

    public boolean getIsGregorian() {
        return isGregorian;
    }

    public View getNumberPickerYear() {
        return yearPicker;
    }

    public View getNumberPickerMonth() {
        return monthPicker;
    }

    public View getNumberPickerDay() {
        return dayPicker;
    }

    public CalendarData getCalendarData() {
        return new CalendarData(new LunarFieldsCalendar(date));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
        if (isGregorian) {
            int year = firstYear() + y;
            int days = new GregorianCalendar(year, m, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            date = Solar.fromYmd(year, m + 1, Math.min(d + 1, days));
        } else {
            List<LunarMonth> months = LunarYear.fromYear(firstYear() + y).getMonthsInYear();
            LunarMonth month = months.get(Math.min(m, months.size() - 1));
            date = Lunar.fromYmd(month.getYear(), month.getMonth(), Math.min(d + 1, month.getDayCount())).getSolar();
        }
        refresh();
    }

    private int firstYear() {
        return isGregorian ? MIN_YEAR : MIN_YEAR - 1;
    }

    private void refresh() {
        String[] years = new String[MAX_YEAR - firstYear() + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(firstYear() + i);
        }
        String[] months, days;
        int year, monthIndex = 0, day;
        if (isGregorian) {
            year = date.getYear();
            monthIndex = date.getMonth() - 1;
            day = date.getDay();
            months = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1) + "月";
            }
            days = new String[new GregorianCalendar(year, monthIndex, 1).getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "日";
            }
        } else {
            Lunar lunar = date.getLunar();
            year = lunar.getYear();
            day = lunar.getDay();
            List<LunarMonth> list = LunarYear.fromYear(year).getMonthsInYear();
            months = new String[list.size()];
            int dayCount = 30;
            for (int i = 0; i < months.length; i++) {
                months[i] = Util.getLunarNameOfMonth(list.get(i).getMonth()) + "月";
                if (list.get(i).getMonth() == lunar.getMonth()) {
                    monthIndex = i;
                    dayCount = list.get(i).getDayCount();
                }
            }
            days = new String[dayCount];
            for (int i = 0; i < days.length; i++) {
                days[i] = Util.getLunarNameOfDay(i + 1);
            }
        }
        set(yearPicker, years, year - firstYear());
        set(monthPicker, months, monthIndex);
        set(dayPicker, days, day - 1);
    }

    private static void set(NumberPicker picker, String[] labels, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(index, labels.length - 1)));
    }

    public static class CalendarData {
        private final Calendar calendar;

        CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }

    /** The chosen day; get(801/802/803) answer its lunar year, month (negative when leap) and day. */
    private static class LunarFieldsCalendar extends GregorianCalendar {
        private final Lunar lunar;

        LunarFieldsCalendar(Solar solar) {
            super(solar.getYear(), solar.getMonth() - 1, solar.getDay());
            lunar = solar.getLunar();
        }

        @Override
        public int get(int field) {
            switch (field) {
                case 801:
                    return lunar.getYear();
                case 802:
                    return lunar.getMonth();
                case 803:
                    return lunar.getDay();
                default:
                    return super.get(field);
            }
        }
    }
}
