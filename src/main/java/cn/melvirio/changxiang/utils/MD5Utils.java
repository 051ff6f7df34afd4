/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or an empty
 * string on failure.
 */
package cn.melvirio.changxiang.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/** 32位小写MD5 */
	public static String GetMD5Code(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte 0xF0 prints
				// as f0.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
