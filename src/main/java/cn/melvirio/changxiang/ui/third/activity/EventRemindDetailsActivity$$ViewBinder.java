/*
 * Connects EventRemindDetailsActivity's eleven view fields and two handlers to its layout. bind
 * looks up each view by resource id, casts it to the field's type and stores it on the target.
 * unbind clears those same fields so the target no longer references the views. Lookups go through
 * ButterKnife's Finder, so source is whatever container that finder searches, and bind can only
 * succeed once the layout holding these ids exists.
 */
package cn.melvirio.changxiang.ui.third.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class EventRemindDetailsActivity$$ViewBinder<T extends EventRemindDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and uses the description string to
   * name the field in the error, so every binding here is mandatory; castView then converts the
   * view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_event_title, "field 'tv_event_title'");
    target.tv_event_title = finder.castView(view, R.id.tv_event_title, "field 'tv_event_title'");
    // This view serves as both a field and a click target, so its description names both uses.
    view = finder.findRequiredView(source, R.id.tv_add_event_plan, "field 'tv_add_event_plan' and method 'addPlan'");
    target.tv_add_event_plan = finder.castView(view, R.id.tv_add_event_plan, "field 'tv_add_event_plan'");
    // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so a
    // burst of taps reaches addPlan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addPlan(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_event_plan, "field 'cb_event_plan' and method 'showHidePlan'");
    target.cb_event_plan = finder.castView(view, R.id.cb_event_plan, "field 'cb_event_plan'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.showHidePlan(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_event_plan, "field 'lv_event_plan'");
    target.lv_event_plan = finder.castView(view, R.id.lv_event_plan, "field 'lv_event_plan'");
    view = finder.findRequiredView(source, R.id.tv_event_time, "field 'tv_event_time'");
    target.tv_event_time = finder.castView(view, R.id.tv_event_time, "field 'tv_event_time'");
    view = finder.findRequiredView(source, R.id.sv_event, "field 'sv_event'");
    target.sv_event = finder.castView(view, R.id.sv_event, "field 'sv_event'");
    view = finder.findRequiredView(source, R.id.iv_event_bg, "field 'iv_event_bg'");
    target.iv_event_bg = finder.castView(view, R.id.iv_event_bg, "field 'iv_event_bg'");
    view = finder.findRequiredView(source, R.id.tv_event_day, "field 'tv_event_day'");
    target.tv_event_day = finder.castView(view, R.id.tv_event_day, "field 'tv_event_day'");
    view = finder.findRequiredView(source, R.id.ll_event_plan, "field 'll_event_plan'");
    target.ll_event_plan = finder.castView(view, R.id.ll_event_plan, "field 'll_event_plan'");
    view = finder.findRequiredView(source, R.id.iv_event_logo, "field 'iv_event_logo'");
    target.iv_event_logo = finder.castView(view, R.id.iv_event_logo, "field 'iv_event_logo'");
    view = finder.findRequiredView(source, R.id.rv_event_plan, "field 'rv_event_plan'");
    target.rv_event_plan = finder.castView(view, R.id.rv_event_plan, "field 'rv_event_plan'");
  }

  /**
   * Nulls exactly the fields bind assigned; the listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tv_event_title = null;
    target.tv_add_event_plan = null;
    target.cb_event_plan = null;
    target.lv_event_plan = null;
    target.tv_event_time = null;
    target.sv_event = null;
    target.iv_event_bg = null;
    target.tv_event_day = null;
    target.ll_event_plan = null;
    target.iv_event_logo = null;
    target.rv_event_plan = null;
  }
}
