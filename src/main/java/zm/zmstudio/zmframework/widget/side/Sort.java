/*
 * Holds a display name and lazily derives its pinyin and A-Z initial, which PinyinComparator and
 * SortAdapter read.
 */
package zm.zmstudio.zmframework.widget.side;

/**
 * 按拼音首字母排序的条目
 */
public class Sort {

    public String name;
    private String pinyinName;
    private String pinyin;

    /**
     * 名称的拼音(小写、无声调)，非汉字原样保留
     */
    public String getPinyin() {
        // This compares references, so assigning a different String to name, even an equal one,
        // triggers a new conversion.
        if (pinyin == null || pinyinName != name) {
            pinyinName = name;
            pinyin = Pinyin.of(name);
        }
        return pinyin;
    }

    /**
     * 拼音首字母(大写)，不是字母时为"#"
     */
    public String getInitialLetter() {
        String p = getPinyin();
        char c = p.length() == 0 ? '#' : Character.toUpperCase(p.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
