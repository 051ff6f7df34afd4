/*
 * Converts text to lowercase ASCII pinyin through the platform ICU transliterator, which is built
 * on first use and shared in a static field; the method is synchronized so the set-up and the
 * shared instance are used by one thread at a time.
 */
package zm.zmstudio.zmframework.widget.side;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 汉字转拼音(使用系统ICU的Han-Latin转换)，常见多音字的城市名首字单独处理
 */
final class Pinyin {

    private static final Map<Character, String> FIRST = new HashMap<Character, String>();
    private static Object transliterator;

    static {
        FIRST.put('长', "chang");
        FIRST.put('厦', "xia");
        FIRST.put('重', "chong");
    }

    private Pinyin() {
    }

    static synchronized String of(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        String first = FIRST.get(text.charAt(0));
        // With an override, for example text starting with '重', the result is "chong", then a
        // space, then the converted remainder.
        String rest = first == null ? text : text.substring(1);
        String latin;
        try {
            if (transliterator == null) {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            latin = ((android.icu.text.Transliterator) transliterator).transliterate(rest);
        } catch (Throwable e) {
            latin = rest.toLowerCase(Locale.US);
        }
        return first == null ? latin.trim() : (first + " " + latin).trim();
    }
}
