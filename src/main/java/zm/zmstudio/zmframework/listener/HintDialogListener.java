/*
 * Callbacks for the confirm and cancel buttons of a hint dialog.
 */
package zm.zmstudio.zmframework.listener;

/**
 * 提示对话框按钮回调
 */
public interface HintDialogListener {

    void clickConfirmButton();

    void clickCancelButton();
}
