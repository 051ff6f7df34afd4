/*
 * Builds a title bar in code from a Builder's settings. The constructor lays out a 48 dp row,
 * coloured with the theme's colorPrimary or dark grey. It adds a centred title, an optional back
 * icon on the left, and at most one menu item on the right, where text takes precedence over an
 * image. A divider goes below the row. The child views are public fields so callers can adjust
 * them; tv_menu or iv_menu stays null when not created. The private constructor leaves
 * Builder.create as the only way to build one.
 */
package zm.zmstudio.zmframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 默认标题栏：左边返回图标，中间标题，右边文字或图标菜单，底部分割线；用Builder创建
 */
public class DefaultTitlebar extends BaseTitlebar {

    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_menu;
    public ImageView iv_menu;
    public View line;

    private DefaultTitlebar(final Builder b) {
        super(b.context);
        final Context context = b.context;
        // dip2px rounds to the nearest pixel: at density 3, the 48 dp height is 144 px and the 12
        // dp padding is 36 px.
        int height = AtyUtils.dip2px(context, 48);
        int padding = AtyUtils.dip2px(context, 12);
        TypedValue tv = new TypedValue();
        // The background is the theme colour only when the attribute resolves to a plain colour
        // value; any other type, or a missing attribute, gives DKGRAY.
        boolean hasColor = context.getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
        setBackgroundColor(hasColor ? tv.data : Color.DKGRAY);
        // The row is 48 dp; the divider sits below it, so the bar's full height is the row plus
        // the divider.
        setMinimumHeight(height);

        tv_title = new TextView(context);
        tv_title.setText(b.title);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setSingleLine(true);
        tv_title.setGravity(Gravity.CENTER);
        // The title fills the row height and is centred horizontally; Gravity.CENTER centres the
        // text vertically inside it.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(CENTER_HORIZONTAL);
        addView(tv_title, lp);

        iv_back = new ImageView(context);
        iv_back.setPadding(padding, 0, padding, 0);
        iv_back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 0 id hides the icon, but the view is still added and kept in iv_back.
        if (b.backImage != 0) {
            iv_back.setImageResource(b.backImage);
        } else {
            iv_back.setVisibility(GONE);
        }
        // The Builder is read at click time, so a back listener set on the same Builder after
        // create still applies; with none set, an Activity context gets onBackPressed, and any
        // other context gets nothing.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.backListener != null) {
                    b.backListener.onClickBack(v);
                } else if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        // With no alignment rule, the icon sits at the top left.
        addView(iv_back, new LayoutParams(LayoutParams.WRAP_CONTENT, height));

        OnClickListener menuClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.menuListener != null) {
                    b.menuListener.onClickMenu(v);
                }
            }
        };
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // Any non-null menuText wins, even an empty one, and menuImage is then ignored.
        if (b.menuText != null) {
            tv_menu = new TextView(context);
            tv_menu.setText(b.menuText);
            tv_menu.setTextColor(Color.WHITE);
            tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv_menu.setGravity(Gravity.CENTER);
            tv_menu.setPadding(padding, 0, padding, 0);
            tv_menu.setOnClickListener(menuClick);
            addView(tv_menu, lp);
        } else if (b.menuImage != 0) {
            iv_menu = new ImageView(context);
            iv_menu.setImageResource(b.menuImage);
            iv_menu.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_menu.setPadding(padding, 0, padding, 0);
            iv_menu.setOnClickListener(menuClick);
            addView(iv_menu, lp);
        }

        line = new View(context);
        line.setBackgroundColor(0xFFE6E6E6);
        // lineHeight is in dp, and any positive value yields at least 1 px: 0.5 dp at density 2
        // gives (int)1.5 = 1, and 0.1 dp at density 1 gives (int)0.6 = 0, raised to 1. Zero or
        // less gives height 0 and the divider is hidden.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, b.lineHeight <= 0 ? 0 : Math.max(1, AtyUtils.dip2px(context, b.lineHeight)));
        // A top margin equal to the row height places the divider just under the row.
        lp.topMargin = height;
        if (b.lineHeight <= 0) {
            line.setVisibility(GONE);
        }
        addView(line, lp);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence menuText;
        private int backImage;
        private int menuImage;
        /**
         * A 0.5 dp divider unless changed.
         */
        private float lineHeight = 0.5f;
        private OnClickMenuListener menuListener;
        private OnClickBackListener backListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setBackImage(int backImage) {
            this.backImage = backImage;
            return this;
        }

        public Builder setLineHeight(float lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setMenuText(CharSequence menuText) {
            this.menuText = menuText;
            return this;
        }

        public Builder setMenuImage(int menuImage) {
            this.menuImage = menuImage;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener menuListener) {
            this.menuListener = menuListener;
            return this;
        }

        public Builder setBackListener(OnClickBackListener backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * Each call builds a new bar that reads this Builder's listeners at click time.
         */
        public DefaultTitlebar create() {
            return new DefaultTitlebar(this);
        }
    }
}
