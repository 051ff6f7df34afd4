/*
 * RelativeLayout base for title bars, plus the two click callbacks for the back and menu items.
 */
package zm.zmstudio.zmframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 标题栏基类
 */
public abstract class BaseTitlebar extends RelativeLayout {

    public BaseTitlebar(Context context) {
        super(context);
    }

    public interface OnClickMenuListener {
        void onClickMenu(View v);
    }

    public interface OnClickBackListener {
        void onClickBack(View v);
    }
}
