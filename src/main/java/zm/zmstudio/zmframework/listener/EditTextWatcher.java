/*
 * Shows a clear icon only while an EditText holds text, and clears the field when the icon is
 * clicked. The constructor sets the click handler and the first visibility. Later visibility
 * changes come from afterTextChanged, so they only follow edits once this watcher is added to the
 * EditText.
 */
package zm.zmstudio.zmframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除图标，点击图标清空输入框
 */
public class EditTextWatcher implements TextWatcher {

    private final EditText et;
    private final ImageView iv_clear;

    public EditTextWatcher(final EditText et, ImageView iv_clear) {
        this.et = et;
        this.iv_clear = iv_clear;
        if (iv_clear != null) {
            iv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the watcher attached, emptying the text triggers afterTextChanged,
                    // which hides the icon.
                    et.setText("");
                }
            });
            // Set from the current text, because afterTextChanged fires only on later edits.
            iv_clear.setVisibility(et.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (iv_clear != null) {
            iv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
