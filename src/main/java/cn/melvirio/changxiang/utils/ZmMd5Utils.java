/*
 * Thin helpers: a passthrough to the 32-character MD5, and the Token entry that API.getParams
 * produces for a Tel parameter.
 */
package cn.melvirio.changxiang.utils;

import cn.melvirio.changxiang.net.API;

public class ZmMd5Utils {

	public static String GetMD5Code32(String str) {
		return MD5Utils.GetMD5Code(str);
	}

	/** 短信验证码的Token，与API.getParams("Tel", phone)的一致 */
	public static String getSmsToken(String phone) {
		return API.getParams("Tel", phone).get("Token");
	}
}
