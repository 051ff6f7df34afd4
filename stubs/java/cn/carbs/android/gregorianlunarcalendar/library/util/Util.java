// Small working replacement for GregorianLunarCalendarView's Util: Chinese names of lunar years (digits),
// months (negative = leap month, named "闰…") and days.
package cn.carbs.android.gregorianlunarcalendar.library.util;

public class Util {
    private static final String DIGITS = "〇一二三四五六七八九";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    public static String getLunarNameOfYear(int year) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(year).toCharArray()) {
            sb.append(DIGITS.charAt(c - '0'));
        }
        return sb.toString();
    }

    public static String getLunarNameOfMonth(int month) {
        return (month < 0 ? "闰" : "") + MONTHS[Math.abs(month) - 1];
    }

    public static String getLunarNameOfDay(int day) {
        if (day == 10 || day == 20 || day == 30) {
            return day == 10 ? "初十" : day == 20 ? "二十" : "三十";
        }
        return TENS[day / 10] + DIGITS.charAt(day % 10);
    }
}
