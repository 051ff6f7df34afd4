/*
 * Wires WishDetailsActivity's ten view fields to the views in its layout, and routes clicks on the
 * send, finish and record views to editWish. bind looks up each view by id in the source, casts it
 * to the field's type and stores it on the target. unbind clears the same ten fields so the
 * activity keeps no view references afterwards. bind must run after the layout is set, because
 * every lookup is required.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class WishDetailsActivity$$ViewBinder<T extends WishDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so the
    // layout must contain every one of these views.
    view = finder.findRequiredView(source, R.id.iv_wish_state, "field 'iv_wish_state'");
    target.iv_wish_state = finder.castView(view, R.id.iv_wish_state, "field 'iv_wish_state'");
    view = finder.findRequiredView(source, R.id.tv_wish_time, "field 'tv_wish_time'");
    target.tv_wish_time = finder.castView(view, R.id.tv_wish_time, "field 'tv_wish_time'");
    view = finder.findRequiredView(source, R.id.tv_wish_day, "field 'tv_wish_day'");
    target.tv_wish_day = finder.castView(view, R.id.tv_wish_day, "field 'tv_wish_day'");
    view = finder.findRequiredView(source, R.id.tv_wish_state, "field 'tv_wish_state'");
    target.tv_wish_state = finder.castView(view, R.id.tv_wish_state, "field 'tv_wish_state'");
    // The description names both the field and the method because this view carries a field
    // binding and a click handler.
    view = finder.findRequiredView(source, R.id.tv_wish_send, "field 'tv_wish_send' and method 'editWish'");
    target.tv_wish_send = finder.castView(view, R.id.tv_wish_send, "field 'tv_wish_send'");
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap runs editWish once.
    // The same method serves all three clickable views, and editWish tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editWish(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wish_finish, "field 'tv_wish_finish' and method 'editWish'");
    target.tv_wish_finish = finder.castView(view, R.id.tv_wish_finish, "field 'tv_wish_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editWish(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    target.iv_wish_bg = finder.castView(view, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    view = finder.findRequiredView(source, R.id.tv_wish_money, "field 'tv_wish_money'");
    target.tv_wish_money = finder.castView(view, R.id.tv_wish_money, "field 'tv_wish_money'");
    view = finder.findRequiredView(source, R.id.tv_wish_record, "field 'tv_wish_record' and method 'editWish'");
    target.tv_wish_record = finder.castView(view, R.id.tv_wish_record, "field 'tv_wish_record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editWish(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wish_title, "field 'tv_wish_title'");
    target.tv_wish_title = finder.castView(view, R.id.tv_wish_title, "field 'tv_wish_title'");
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.iv_wish_state = null;
    target.tv_wish_time = null;
    target.tv_wish_day = null;
    target.tv_wish_state = null;
    target.tv_wish_send = null;
    target.tv_wish_finish = null;
    target.iv_wish_bg = null;
    target.tv_wish_money = null;
    target.tv_wish_record = null;
    target.tv_wish_title = null;
  }
}
