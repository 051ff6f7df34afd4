/*
 * Switches an EditText between masked and readable password text as a checkable button changes
 * state; checked means readable.
 */
package zm.zmstudio.zmframework.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 选中时显示密码，未选中时隐藏密码
 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final EditText et;

    public EditOnCheckedChangeListener(EditText et) {
        this.et = et;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        et.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the switch.
        et.setSelection(et.getText().length());
    }
}
