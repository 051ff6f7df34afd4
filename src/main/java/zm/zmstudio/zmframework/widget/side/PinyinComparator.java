/*
 * Orders Sort items by initial letter with "#" last, then by full pinyin within a letter; for
 * example "zhang" precedes any "#" item, and "chen" precedes "chong".
 */
package zm.zmstudio.zmframework.widget.side;

import java.util.Comparator;

/**
 * 按拼音A-Z排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<Sort> {

    @Override
    public int compare(Sort a, Sort b) {
        String la = a.getInitialLetter(), lb = b.getInitialLetter();
        if (!la.equals(lb)) {
            if (la.equals("#")) {
                return 1;
            }
            if (lb.equals("#")) {
                return -1;
            }
            return la.compareTo(lb);
        }
        return a.getPinyin().compareTo(b.getPinyin());
    }
}
