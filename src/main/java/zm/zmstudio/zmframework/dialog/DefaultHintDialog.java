/*
 * Builds a rounded white confirm dialog entirely in code, with a title, a message and a
 * cancel/confirm button row, while the base constructor runs. showHintDialog then fills in the
 * texts, stores the listener and shows the dialog. A tap on either button first dismisses the
 * dialog and then calls the matching listener method.
 */
package zm.zmstudio.zmframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 默认提示对话框：标题+内容+取消/确定按钮，点击按钮回调并关闭
 */
public class DefaultHintDialog extends BaseDialog {

    /**
     * The view fields have no initializers, so the values set in initDialog, which runs inside
     * super(), are not reset once the base constructor returns.
     */
    public TextView tv_title;
    public TextView tv_message;
    public TextView tv_cancel;
    public TextView tv_confirm;
    private HintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        int p = AtyUtils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(AtyUtils.dip2px(context, 8));
        root.setBackgroundDrawable(bg);

        tv_title = text(context, 18, Color.BLACK);
        // The title has no bottom padding, so only the message's top padding separates the two.
        tv_title.setPadding(p, p, p, 0);
        root.addView(tv_title);
        tv_message = text(context, 15, Color.DKGRAY);
        tv_message.setPadding(p, p, p, p);
        root.addView(tv_message);

        View line = new View(context);
        line.setBackgroundColor(0xFFE6E6E6);
        // A 1px-tall full-width line separating the text from the button row.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        tv_cancel = text(context, 16, Color.GRAY);
        tv_confirm = text(context, 16, 0xFF1E88E5);
        int h = AtyUtils.dip2px(context, 48);
        // Zero width with weight 1 makes the two buttons split the row equally around the 1px
        // divider.
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, h, 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE6E6E6);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, h));
        buttons.addView(tv_confirm, new LinearLayout.LayoutParams(0, h, 1));
        root.addView(buttons);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Wrapped as a centered dialog at 80% of the screen width.
        return initCenterToastDialog(root, context);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void showHintDialog(CharSequence message, HintDialogListener listener) {
        showHintDialog("提示", message, listener);
    }

    public void showHintDialog(CharSequence title, CharSequence message, HintDialogListener listener) {
        showHintDialog("取消", "确定", title, message, listener);
    }

    public void showHintDialog(CharSequence cancelText, CharSequence confirmText, CharSequence title,
                               CharSequence message, HintDialogListener listener) {
        // The listener is replaced on every show, so only the latest caller receives the click.
        this.listener = listener;
        tv_cancel.setText(cancelText);
        tv_confirm.setText(confirmText);
        tv_title.setText(title);
        // A null or empty title hides the title view, so the message moves to the top.
        tv_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the listener runs; with no listener set, a tap just
        // closes it.
        dismissDialog();
        if (listener != null) {
            // Views are compared by identity with the two buttons, so any other view routed here
            // only dismisses the dialog.
            if (v == tv_confirm) {
                listener.clickConfirmButton();
            } else if (v == tv_cancel) {
                listener.clickCancelButton();
            }
        }
    }
}
