/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or an empty string for null input or if hashing fails.
 */
package zm.zmstudio.zmframework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5加密
 */
public final class ZmMd5Utils {

    private ZmMd5Utils() {
    }

    /**
     * 32位小写MD5
     */
    public static String GetMD5Code32(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255 so -1 formats as "ff", and
                // %02x pads values below 16, e.g. 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
