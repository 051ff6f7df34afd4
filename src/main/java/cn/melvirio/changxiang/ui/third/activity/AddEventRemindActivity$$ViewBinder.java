/*
 * Binds six views of AddEventRemindActivity to its fields by id, casting each view to its field's
 * type. It also wires the checked-change events of the type and date checkboxes to
 * chooseEventRemindType and chooseEventRemindDate. unbind nulls the same six fields.
 */
package cn.melvirio.changxiang.ui.third.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import cn.melvirio.changxiang.R;

public class AddEventRemindActivity$$ViewBinder<T extends AddEventRemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method in the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.cb_event_type, "field 'cb_event_type' and method 'chooseEventRemindType'");
    target.cb_event_type = finder.castView(view, R.id.cb_event_type, "field 'cb_event_type'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseEventRemindType(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_event_date, "field 'cb_event_date' and method 'chooseEventRemindDate'");
    target.cb_event_date = finder.castView(view, R.id.cb_event_date, "field 'cb_event_date'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseEventRemindDate(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_event_way_email, "field 'cb_event_way_email'");
    target.cb_event_way_email = finder.castView(view, R.id.cb_event_way_email, "field 'cb_event_way_email'");
    view = finder.findRequiredView(source, R.id.et_event_title, "field 'et_event_title'");
    target.et_event_title = finder.castView(view, R.id.et_event_title, "field 'et_event_title'");
    view = finder.findRequiredView(source, R.id.line_pop, "field 'line_pop'");
    // line_pop is stored as a plain View with no cast; the activity uses it as the anchor for the
    // type popup.
    target.line_pop = view;
    view = finder.findRequiredView(source, R.id.cb_event_way_system, "field 'cb_event_way_system'");
    target.cb_event_way_system = finder.castView(view, R.id.cb_event_way_system, "field 'cb_event_way_system'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on the views.
    target.cb_event_type = null;
    target.cb_event_date = null;
    target.cb_event_way_email = null;
    target.et_event_title = null;
    target.line_pop = null;
    target.cb_event_way_system = null;
  }
}
