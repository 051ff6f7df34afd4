/*
 * Static helpers for toasts, logging, text, the soft keyboard, dp conversion, number and phone
 * formatting, Base64 text, app version and opening a browser. Most of them turn null or empty
 * input into a neutral result, such as no action, "" or 0, instead of throwing.
 */
package zm.zmstudio.zmframework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Activity相关的常用工具：提示、日志、文本、尺寸、格式化、版本
 */
public final class AtyUtils {

    private AtyUtils() {
    }

    /**
     * @param center true:居中显示
     */
    public static void showShort(Context context, CharSequence message, boolean center) {
        show(context, message, center, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message, boolean center) {
        show(context, message, center, Toast.LENGTH_LONG);
    }

    /**
     * A null context or empty message shows nothing; center puts the toast in the middle of the
     * screen.
     */
    private static void show(Context context, CharSequence message, boolean center, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns null into "null", so Log never receives a null tag or message.
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, Throwable error) {
        Log.e(String.valueOf(tag), error == null ? "null" : String.valueOf(error), error);
    }

    public static String getText(TextView tv) {
        if (tv == null || tv.getText() == null) {
            return "";
        }
        // The text is trimmed: "  ab " gives "ab", so isTextEmpty is true for whitespace-only
        // text.
        return tv.getText().toString().trim();
    }

    public static boolean isTextEmpty(TextView tv) {
        return TextUtils.isEmpty(getText(tv));
    }

    public static boolean isSameText(TextView tv1, TextView tv2) {
        // Two null views both give "", so they count as the same text.
        return getText(tv1).equals(getText(tv2));
    }

    public static void setFocus(EditText et) {
        if (et == null) {
            return;
        }
        et.requestFocus();
        // Puts the cursor at the end before asking for the soft keyboard.
        et.setSelection(et.getText().length());
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int dip2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5 + 0.5 = 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Unlike dip2px, there is no null check here, so the context must not be null.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 保留两位小数(四舍五入)
     */
    public static String get2Point(double value) {
        // Going through Double.toString keeps the printed digits: 2.675 rounds to "2.68", whereas
        // new BigDecimal(2.675) would hold 2.67499... and give "2.67". toPlainString avoids
        // exponent form, so 1e10 gives "10000000000.00".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 不足两位前面补0
     */
    public static String formatInt(int n) {
        // 5 gives "05" and 10 gives "10"; negatives are left as they are, so -3 gives "-3".
        return n >= 0 && n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * 手机号中间四位用*代替
     */
    public static String formatMobile(String mobile) {
        // Only 11-character strings are masked: "13812345678" gives "138****5678"; other strings,
        // and null, are returned unchanged.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean isMobile(String mobile) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Base64解码为文本
     *
     * @param plain true:去掉html标签返回纯文本,false:原样返回
     */
    public static String base64ToText(String base64, boolean plain) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        String text;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is turned into ""; the decoded
            // bytes are read as UTF-8.
            text = new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return "";
        }
        // Html.fromHtml drops the tags and decodes entities before the result is trimmed.
        return plain ? Html.fromHtml(text).toString().trim() : text;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the browser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("AtyUtils", "no browser", e);
        }
    }
}
