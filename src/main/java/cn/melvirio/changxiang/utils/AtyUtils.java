package cn.melvirio.changxiang.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AtyUtils {

	public static boolean isDebug = true;

	/**
	 * 时间差（毫秒）
	 */
	public static long getTimeDifferenceMillis(String start_time, String end_time) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date_start = sdf.parse(start_time);
			Date date_end = sdf.parse(end_time);
			// The result is in milliseconds. For example, 10:00:00 to 10:00:05
			// gives 5000. A negative or zero difference, or a parse failure, returns 0.
			long time = date_end.getTime() - date_start.getTime();
			if (time > 0) {
				millis = time;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * 获取视频缓存路径
	 */
	public static String getVideoCacheDir() {
		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String videoPath = absolutePath + File.separator + "partymall/video";
		File file = new File(videoPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return videoPath;
	}

	/**
	 * 设置阅读量
	 * 
	 * @param ScanCount 当前阅读量
	 * @param isAdd 是否加一
	 */
	public static String setReadCount(String ScanCount, boolean isAdd) {
		// A null or empty count counts as 0. Non-numeric text throws NumberFormatException to the
		// caller.
		long count = TextUtils.isEmpty(ScanCount) ? 0 : Long.parseLong(ScanCount);
		if (isAdd) {
			count += 1;
		}
		String readcount = count + "";
		// Counts above 10000 are shown in units of 万, truncated: 25300 becomes "2万+". Exactly
		// 10000 stays "10000".
		if (count > 10000) {
			readcount = count / 10000 + "万+";
		}
		return readcount;
	}
	/**
	 * 返回两个时间相差天数
	 * 格式 yyyy/MM/dd HH:mm:ss
	 */
	public static String getTimeDifferenceDay(String starTime,String endTime)
	{
		String timeString = "";
		SimpleDateFormat format =  new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
		
		try {
			Date start = format.parse(starTime);
			Date end = format.parse(endTime);
			long diff  = end.getTime() - start.getTime();
			// Only the whole-day count is returned, truncated toward zero, so a 36-hour gap gives
			// "1". A parse failure returns "".
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			long seconds = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60))/(1000);
			long milliseconds = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60)-seconds*(1000));

			timeString = Long.toString(days);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeString;
	}
	
	/**根据月份获取对应的天
	 * @param dateString 活动时间
	 * @return 倒计时天数
	 */
	public static String getEventDifferenceDay(String dateString){
		String result = "0";
		SimpleDateFormat format =  new SimpleDateFormat( "yyyy/MM/dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date d = format.parse(dateString);
			Date ndate = new Date();
			// Today at 00:00:00. Leftover milliseconds are dropped when ndate is formatted below.
			ndate.setHours(0);
			ndate.setMinutes(0);
			ndate.setSeconds(0);
			
			// A date on or before today moves to this year, or to next year if that day is already
			// today or past, so the countdown is never negative. A date more than one year ahead is
			// pulled back to next year.
			if (d.getTime() <= ndate.getTime()) {//据这个日期最近的一年的那天
				d.setYear(ndate.getYear());
				if (d.getTime() <= ndate.getTime()) {
					d.setYear(ndate.getYear()+1);
				}
			}else if(d.getTime() > ndate.getTime() && d.getYear()-ndate.getYear()> 1){
				d.setYear(ndate.getYear()+1);
			}
			
			// If dateString fails to parse, "0" is returned unchanged.
			result = getTimeDifferenceDay(format2.format(ndate),format2.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	  * 判断邮箱格式是否正确
	  * 
	  * @param email
	  * 被检查的邮箱地址
	  * @return 如果是合法的邮箱地址返回<b>true</b>，否则，返回<b>false</b>
	  */
	 public static boolean isEmail(String email) {
		 if (email == null || "".equals(email))
		  return false;
		 Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); 
		 Matcher m = p.matcher(email);
		 return m.matches();
	 }
	private final static int dip2px(Context context, float dipValue) {
		if (context == null) {
			return 0;
		} else {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 1.5 gives 4.5
			// + 0.5, which is 5. A null context gives 0.
			return (int) (dipValue * scale + 0.5f);
		}
	}
	
}
