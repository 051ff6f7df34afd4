/*
 * Checks and unpacks server JSON envelopes whose shape depends on the shared static DATA_TYPE. In
 * mode 1, success is an integer code of 200, with the list under data and the error under message.
 * In mode 2, success is a state string equal to "true", with both the list and the error under
 * result. Any other mode fails every check, and changing the field affects all three methods at
 * once.
 */
package cn.melvirio.changxiang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * Public and non-final, so any code can switch the envelope mode at runtime; the default is 2.
	 */
	public static int DATA_TYPE = 2;

	/**过滤无用的json数据
	 * @param json json数据
	 * @return 返回<boolean>true显示有效数据</boolean>
	 */
	public static boolean filterJson(String json) {
		boolean b = false;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				if (DATA_TYPE == 1) {
					// A missing code or state key throws JSONException, which is caught, so the
					// method returns false instead.
					if (obj.getInt("code") == 200) {
						b = true;
					}
				} else if (DATA_TYPE == 2) {
					if (TextUtils.equals(obj.getString("state"), "true")) {
						b = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/** 显示错误信息
	 * @param context 上下文
	 * @param json json数据
	 */
	public static void showErrorMsg(Context context, String json) {
		if (context != null && !TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				String message = null;
				if (DATA_TYPE == 1) {
					if (obj.getInt("code") != 200) {
						message = obj.getString("message");
					}
				} else if (DATA_TYPE == 2) {
					if (!TextUtils.equals(obj.getString("state"), "true")) {
						message = obj.getString("result");
					}
				}
				if (!TextUtils.isEmpty(message)) {
					zm.zmstudio.zmframework.utils.AtyUtils.showShort(context, message, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 解析json集合数据
	 * @param json json数据
	 * @param t javaBean的类型
	 * @return 返回javaBean的集合
	 */
	public static <T> List<T> parseJson(String json, Class<T> t) {
		List<T> list = new ArrayList<T>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray array = null;
				if (DATA_TYPE == 1) {
					if (obj.getInt("code") == 200) {
						array = obj.getJSONArray("data");
					}
				} else if (DATA_TYPE == 2) {
					if (TextUtils.equals(obj.getString("state"), "true")) {
						array = obj.getJSONArray("result");
					}
				}
				// An empty array or a failed envelope leaves the initial empty list, so callers
				// get an empty list rather than null on these paths.
				if (array != null && array.length() > 0) {
					list = JSON.parseArray(array.toString(), t);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
