/*
 * Limits a numeric EditText to two decimals and normalises a leading dot or zero, by rewriting the
 * text inside onTextChanged.
 */
package zm.zmstudio.zmframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 将输入框的小数限定为两位(在onTextChanged中处理，afterTextChanged留给子类)
 */
public class Edit2PointTextWatcher implements TextWatcher {

    private final EditText et;

    public Edit2PointTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        String fixed = text;
        int dot = fixed.indexOf('.');
        // Example: "12.345" has dot=2 and 6-2-1=3 digits after it, so it is cut to substring(0, 5)
        // = "12.34".
        if (dot >= 0 && fixed.length() - dot - 1 > 2) {
            fixed = fixed.substring(0, dot + 3);
        }
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        // ".5" becomes "0.5", "05" becomes "5" and "0.5" is kept; one zero is dropped per pass,
        // but setText runs this watcher again, so "007" goes to "07" and then "7".
        if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        // Rewriting only when the text changed ends the recursion that setText starts; the cursor
        // is put at the end.
        if (!fixed.equals(text)) {
            et.setText(fixed);
            et.setSelection(fixed.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
