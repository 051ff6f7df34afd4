/*
 * Connects the add-wish activity's fields to the views in its inflated layout by resource ID, and
 * routes the four wish-day toggle buttons and the add button to the activity's handler methods.
 * bind must run after the layout is set, because every lookup is required and fails when the ID is
 * absent. unbind later clears the view fields.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class AddWishActivity$$ViewBinder<T extends AddWishActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field lookup is a required find followed by a cast to the field's declared type, so a
   * missing or mistyped view fails at bind time rather than later with a null or class-cast error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    target.iv_wish_bg = finder.castView(view, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    view = finder.findRequiredView(source, R.id.et_wish_title, "field 'et_wish_title'");
    target.et_wish_title = finder.castView(view, R.id.et_wish_title, "field 'et_wish_title'");
    view = finder.findRequiredView(source, R.id.et_wish_money, "field 'et_wish_money'");
    target.et_wish_money = finder.castView(view, R.id.et_wish_money, "field 'et_wish_money'");
    view = finder.findRequiredView(source, R.id.iv_wish_bg_text, "field 'iv_wish_bg_text'");
    target.iv_wish_bg_text = finder.castView(view, R.id.iv_wish_bg_text, "field 'iv_wish_bg_text'");
    view = finder.findRequiredView(source, R.id.gv_wish_day, "field 'gv_wish_day'");
    target.gv_wish_day = finder.castView(view, R.id.gv_wish_day, "field 'gv_wish_day'");
    // All four day buttons share one handler, chooseWishDay, which tells them apart by the
    // button's ID; the cast assumes each of these views is a CompoundButton.
    view = finder.findRequiredView(source, R.id.btn_wish_day1, "method 'chooseWishDay'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // target is captured as a final parameter, so the listener keeps calling the activity
        // instance that was bound.
        target.chooseWishDay(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_wish_day3, "method 'chooseWishDay'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseWishDay(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_wish_day7, "method 'chooseWishDay'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseWishDay(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_wish_day10000, "method 'chooseWishDay'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseWishDay(buttonView, isChecked);
      }
    });
    // The add button uses ButterKnife's debouncing listener, which drops rapid repeat clicks so a
    // quick double tap does not call addWish twice.
    view = finder.findRequiredView(source, R.id.tv_wish_add, "method 'addWish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addWish(v);
      }
    });
  }

  /**
   * Only the five view fields are cleared here; the listeners set in bind stay on their views and
   * still hold the target.
   */
  @Override public void unbind(T target) {
    target.iv_wish_bg = null;
    target.et_wish_title = null;
    target.et_wish_money = null;
    target.iv_wish_bg_text = null;
    target.gv_wish_day = null;
  }
}
