/*
 * Encrypts text with AES under the static key and returns Base64 without line breaks, or an empty
 * string if any step throws.
 */
package cn.melvirio.changxiang.net;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static final String default_key = "cxmelvirio2018ab";

	/**
	 * Mutable at runtime; encode reads it on every call, so a new value applies from the next
	 * encryption.
	 */
	public static String key = default_key;

	/** AES/ECB/PKCS5Padding加密，结果Base64 */
	public static String encode(String plain) {
		try {
			// The UTF-8 key bytes are cut or zero-padded to 32 when the key has at least 32
			// characters, otherwise to 16. For example, a 20-character key keeps its first 16
			// bytes.
			byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), key.length() >= 32 ? 32 : 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
