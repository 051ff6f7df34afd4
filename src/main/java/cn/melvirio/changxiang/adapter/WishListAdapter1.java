/*
 * Binds WishList items to item_wish_list1 rows, each inside a SwipeMenuDelLayout that reveals a
 * delete action. init clears the texts and hides the progress text and both badges, then, for a
 * non-null item, loads the image, title, amount line and a status marker: "1" gives a progress
 * percentage, "2" the success badge, "3" or "4" the fail badge. Tapping the rl content opens
 * WishDetailsActivity. Tapping tv_event_delete closes the swipe menu and hands the item to the
 * OnDeleteListener registered through setOnDeleteListener, if there is one.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.WishList;
import cn.melvirio.changxiang.ui.first.activity.WishDetailsActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;
import zm.zmstudio.zmframework.widget.layout.SwipeMenuDelLayout;

public class WishListAdapter1 extends ZmAdapter<WishList> {

    public WishListAdapter1(Context mContext, List<WishList> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<WishList> itemList) {
        super.setList(itemList);
        // Refresh right after the new list is stored, so callers only need setList.
        notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_wish_list1;
    }

    @Override
    public void init(ZmHolder zmHolder, final WishList t, int position) {
        final SwipeMenuDelLayout delLayout = (SwipeMenuDelLayout) zmHolder.getView(R.id.delLayout);
        delLayout.setIos(true);
        RelativeLayout rl = (RelativeLayout) zmHolder.getView(R.id.rl);

        // Reset before binding so a row view reused from another item shows no leftover title,
        // amounts, progress or badge.
        zmHolder.getView(R.id.iv_wish_progress_bg).setVisibility(View.VISIBLE);
        ImageView iv_wish_bg = (ImageView) zmHolder.getView(R.id.iv_wish_bg);
        TextView tv_wish_title = (TextView) zmHolder.getView(R.id.tv_wish_title);
        tv_wish_title.setText(null);
        TextView tv_wish_money = (TextView) zmHolder.getView(R.id.tv_wish_money);
        tv_wish_money.setText(null);
        TextView tv_wish_progress = (TextView) zmHolder.getView(R.id.tv_wish_progress);
        tv_wish_progress.setText(null);
        tv_wish_progress.setVisibility(View.GONE);
        ImageView iv_wish_success = (ImageView) zmHolder.getView(R.id.iv_wish_success);
        iv_wish_success.setVisibility(View.GONE);
        ImageView iv_wish_fail = (ImageView) zmHolder.getView(R.id.iv_wish_fail);
        iv_wish_fail.setVisibility(View.GONE);

        final TextView tv_event_delete = (TextView) zmHolder.getView(R.id.tv_event_delete);

        if (t != null) {
            // A Wish starting with "http" is used as the full image address; anything else is
            // appended to the server's image upload path, with wish_list_bg passed to the loader.
            if (t.Wish.startsWith("http") || t.Wish.startsWith("https")) {
                BaseMyApplication.imageLoader.loadImage(t.Wish, iv_wish_bg, R.drawable.wish_list_bg);
            } else {
                BaseMyApplication.imageLoader.loadImage("https://app-server.example/upload/images/" + t.Wish, iv_wish_bg, R.drawable.wish_list_bg);
            }
            tv_wish_title.setText(t.Title);
            // Only the label and the unit get setProportion(0.6f); with GetMoney "25" and Money
            // "200" the line shows "25/200" between them at full size.
            SpannableStringUtils.Builder builder = SpannableStringUtils.getBuilder("已存入：")
                    .setProportion(0.6f);
            tv_wish_money.setText(builder.append(t.GetMoney + "/" + t.Money)
                    .append("元").setProportion(0.6f)
                    .create());
            switch (t.Status) {
                case "1":
                    // Non-empty amounts must be decimal text, or Double.parseDouble throws
                    // NumberFormatException.
                    double money_now = TextUtils.isEmpty(t.GetMoney) ? 0 : Double.parseDouble(t.GetMoney);// 存入金额
                    double money_goal = TextUtils.isEmpty(t.Money) ? 0 : Double.parseDouble(t.Money);// 目标金额
                    // Empty amounts count as 0, and the cast drops the fraction: 25 of 200 gives
                    // 12.5, shown as "12%". A goal of 0 shows "0%", as when nothing is saved.
                    double progress = money_goal > 0 ? money_now / money_goal * 100 : 0;
                    tv_wish_progress.setText((int) progress + "%");
                    tv_wish_progress.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    iv_wish_success.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    iv_wish_fail.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    iv_wish_fail.setVisibility(View.VISIBLE);
                    break;
            }

            // Clicks are taken on rl, and the detail screen receives both the Id and the whole
            // item as extras.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, WishDetailsActivity.class)
                            .putExtra("id", t.Id)
                            .putExtra("wish", t));
                }
            });

            // The menu is closed before the callback, so it closes even with no listener set. The
            // adapter doesn't remove the item itself; the listener has to update the list.
            tv_event_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delLayout.quickClose();
                    if (listener != null) {
                        listener.setOnDelete(t);
                    }
                }
            });
        }
    }

    /**
     * Read when delete is tapped, not at bind time, so a listener set after rows are bound still
     * gets their deletes; while it is null a tap only closes the menu.
     */
    private OnDeleteListener listener;

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * setOnDelete receives the WishList bound to the row whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void setOnDelete(WishList wish);
    }
}
