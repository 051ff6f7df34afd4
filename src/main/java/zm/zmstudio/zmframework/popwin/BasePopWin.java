/*
 * Base for popup windows. The constructor calls the abstract initPop and keeps its result in pop,
 * which showAsDown and dismissPop then guard. Because initPop runs inside the superclass
 * constructor, subclass fields with initialisers are not yet assigned when it runs.
 */
package zm.zmstudio.zmframework.popwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow基类：构造时调用initPop创建弹窗
 */
public abstract class BasePopWin implements View.OnClickListener {

    protected Context context;
    protected PopupWindow pop;

    public BasePopWin(Context context) {
        this.context = context;
        pop = initPop(context);
    }

    public abstract PopupWindow initPop(Context context);

    @Override
    public void onClick(View v) {
    }

    /**
     * 宽高都铺满的弹窗，点击外部或返回键关闭
     */
    protected PopupWindow initMatchPop(View content) {
        // Full-screen and focusable; the transparent background drawable lets outside touches and
        // Back dismiss it.
        PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pop;
    }

    public void showAsDown(View anchor) {
        // Does nothing while already showing, or when initPop returned null.
        if (pop != null && !pop.isShowing()) {
            pop.showAsDropDown(anchor);
        }
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }
}
