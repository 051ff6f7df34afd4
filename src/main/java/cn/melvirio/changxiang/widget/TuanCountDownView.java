/*
 * Shows a remaining time as zero-padded hours, minutes and seconds in three text fields, plus two
 * more text fields that share their styling. setTimeText parses two "yyyy/MM/dd HH:mm:ss" strings
 * and takes end minus start. Only a positive result is written to the fields through setTime. The
 * style setters apply color, size and fake bold to all five fields. Nothing here schedules
 * updates, so the display changes only when setTimeText is called again.
 */
package cn.melvirio.changxiang.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TuanCountDownView extends FrameLayout {
	private TextView tv_hours;
	private TextView tv_minutes;
	private TextView tv_seconds;
	private TextView tv_time1;
	private TextView tv_time2;

	public TuanCountDownView(Context context) {
		super(context);
		init(context);
	}

	public TuanCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TuanCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.tuan_count_down_view, this);
		tv_hours = (TextView) findViewById(R.id.tv_hours);
		tv_minutes = (TextView) findViewById(R.id.tv_minutes);
		tv_seconds = (TextView) findViewById(R.id.tv_seconds);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
	}

	public void setTextColor(int textColor) {
		tv_hours.setTextColor(textColor);
		tv_minutes.setTextColor(textColor);
		tv_seconds.setTextColor(textColor);
		tv_time1.setTextColor(textColor);
		tv_time2.setTextColor(textColor);
	}

	public void setTextSize(float textSize) {
		tv_hours.setTextSize(textSize);
		tv_minutes.setTextSize(textSize);
		tv_seconds.setTextSize(textSize);
		tv_time1.setTextSize(textSize);
		tv_time2.setTextSize(textSize);
	}

	public void setFakeBoldText(boolean fakeBoldText) {
		tv_hours.getPaint().setFakeBoldText(fakeBoldText);
		tv_minutes.getPaint().setFakeBoldText(fakeBoldText);
		tv_seconds.getPaint().setFakeBoldText(fakeBoldText);
		tv_time1.getPaint().setFakeBoldText(fakeBoldText);
		tv_time2.getPaint().setFakeBoldText(fakeBoldText);
	}

	public void setTimeText(String start_time, String end_time) {
		if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			// A negative difference or a parse failure yields 0. When end is not after start, or
			// either string fails to parse, the fields keep their previous text.
			long time = getTimeDifferenceMillis(start_time, end_time);
			if (time > 0) {
				setTime(getTimeDifferenceMillis(start_time, end_time));
			}
		}
	}

	private long getTimeDifferenceMillis(String start_time, String end_time) {
		long difference = 0;
		try {
			// Both strings are parsed in the device's default time zone, so the zone offset
			// cancels in the subtraction.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date_start = dateFormat.parse(start_time);
			Date date_end = dateFormat.parse(end_time);
			long diff = date_end.getTime() - date_start.getTime();
			difference = diff > 0 ? diff : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return difference;
	}

	private void setTime(long time) {
		// The sub-second remainder is dropped and hours are not wrapped at 24. For example,
		// 90061000 ms is 90061 s, which splits into 25 h, 1 min and 1 s and displays as "25",
		// "01", "01".
		long second = time / 1000;
		// 转换小时
		long hour = second / 60 / 60;
		// 转换分钟
		long minute = (second - hour * 60 * 60) / 60;
		// 剩余秒
		long sec = second - hour * 60 * 60 - minute * 60;

		String rHour;
		// Only values below 10 get a leading zero, so 100 or more hours show three digits.
		if (hour < 10) {
			rHour = "0" + hour;
		} else {
			rHour = hour + "";
		}
		String rMin;
		if (minute < 10) {
			rMin = "0" + minute;
		} else {
			rMin = minute + "";
		}
		String rSs;
		if (sec < 10) {
			rSs = "0" + sec;
		} else {
			rSs = sec +""; 
		}
		tv_hours.setText(rHour);
		tv_minutes.setText(rMin);
		tv_seconds.setText(rSs);
	}

	private void setTimeDay(long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

		String strDay = day < 10 ? "0" + day : "" + day;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
		Log.i(ms + "格式化时间：", strDay + "天" + strHour + "时" + strMinute + "分" + strSecond + "秒" + strMilliSecond);
	}
}
