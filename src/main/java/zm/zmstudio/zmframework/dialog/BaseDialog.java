/*
 * Base for dialogs that also handle view clicks. The constructor calls the subclass's initDialog
 * and keeps the result, and the protected helpers wrap a content view in a title-less Dialog with
 * a transparent background, placed either centered or full width. showDialog and showLoading both
 * skip finishing activities, and a ProgressDialog created on first use serves as the loading
 * indicator.
 */
package zm.zmstudio.zmframework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：构造时调用initDialog创建对话框，子类实现initDialog并可使用下面几种常用样式
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Context context;
    public Dialog dialog;
    protected ProgressDialog mLoading;

    public BaseDialog(Context context) {
        this.context = context;
        // initDialog runs before the subclass constructor body and its field initializers. An
        // implementation therefore cannot rely on its own fields, and any field it assigns must
        // not have an initializer that would overwrite the value afterwards.
        dialog = initDialog(context);
    }

    public abstract Dialog initDialog(Context context);

    @Override
    public void onClick(View v) {
    }

    private Dialog createDialog(View content, Context context) {
        Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // A transparent window background lets the content view's own background and corners show
        // through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * 居中的提示对话框，宽度为屏幕的80%
     */
    protected Dialog initCenterToastDialog(View content, Context context) {
        Dialog dialog = createDialog(content, context);
        // Takes 80% of the screen width; on a 1080px-wide screen that is 864px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 宽度铺满、高度自适应的对话框
     */
    protected Dialog initMatchWrapDialog(View content, Context context, int gravity, int animStyle) {
        Dialog dialog = createDialog(content, context);
        Window window = dialog.getWindow();
        // Clearing the decor view's default padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
        return dialog;
    }

    /**
     * 从底部弹出的对话框(输入法动画)
     */
    protected Dialog initBottomInputMethodDialog(View content, Context context) {
        // Bottom placement with the platform's input-method slide animation.
        return initMatchWrapDialog(content, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // dialog is null only if initDialog returned null.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void showDialog() {
        // Skips showing when the context is a finishing activity, which is no longer a valid host
        // for a new window.
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Only shows when not already visible, so repeated calls are harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading(CharSequence message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Created on first use and reused afterwards; later calls only change its message.
        if (mLoading == null) {
            mLoading = new ProgressDialog(context);
            // A touch outside does not dismiss it, while the default back-key cancel still
            // applies.
            mLoading.setCanceledOnTouchOutside(false);
        }
        mLoading.setMessage(message);
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }
}
