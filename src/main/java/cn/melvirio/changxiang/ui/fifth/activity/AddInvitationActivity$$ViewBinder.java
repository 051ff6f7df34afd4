/*
 * Connects AddInvitationActivity's layout to its package-visible fields and routes view events to
 * its handler methods, matching the @Bind, @OnClick and @OnCheckedChanged annotations on that
 * class. bind looks up each id with findRequiredView, casts the view to the field's type, stores
 * it, and attaches listeners where a handler exists. unbind then clears the same thirteen fields.
 * The activity's fields must keep the names and types used here, and each id must exist in the
 * inflated layout.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class AddInvitationActivity$$ViewBinder<T extends AddInvitationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from source. Because of
   * this, a layout missing any of these views stops binding rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. Each listener is attached to the view just
    // found, before the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_invitation_music, "field 'tv_invitation_music' and method 'chooseInvitationMusic'");
    target.tv_invitation_music = finder.castView(view, R.id.tv_invitation_music, "field 'tv_invitation_music'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while another debounced
    // click is still being handled. This keeps a double tap from opening the music picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseInvitationMusic(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_invitation_date, "field 'cb_invitation_date' and method 'chooseInvitationDate'");
    target.cb_invitation_date = finder.castView(view, R.id.cb_invitation_date, "field 'cb_invitation_date'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.chooseInvitationDate(buttonView, isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_invitation_title, "field 'et_invitation_title'");
    target.et_invitation_title = finder.castView(view, R.id.et_invitation_title, "field 'et_invitation_title'");
    view = finder.findRequiredView(source, R.id.et_invitation_content, "field 'et_invitation_content'");
    target.et_invitation_content = finder.castView(view, R.id.et_invitation_content, "field 'et_invitation_content'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    // tv_invitation_image and iv_invitation_image (below) both route to chooseInvitationImage, so
    // tapping either the label or the picture opens the same upload dialog.
    view = finder.findRequiredView(source, R.id.tv_invitation_image, "field 'tv_invitation_image' and method 'chooseInvitationImage'");
    target.tv_invitation_image = finder.castView(view, R.id.tv_invitation_image, "field 'tv_invitation_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseInvitationImage(v);
      }
    });
    // The address label's click leads to the permission request and then the address picker in the
    // activity.
    view = finder.findRequiredView(source, R.id.tv_invitation_address, "field 'tv_invitation_address' and method 'chooseInvitationAddress'");
    target.tv_invitation_address = finder.castView(view, R.id.tv_invitation_address, "field 'tv_invitation_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseInvitationAddress(v);
      }
    });
    // Views that have no handler, such as this background image and the labels that follow, are
    // only stored in their fields.
    view = finder.findRequiredView(source, R.id.iv_invitation_bg, "field 'iv_invitation_bg'");
    target.iv_invitation_bg = finder.castView(view, R.id.iv_invitation_bg, "field 'iv_invitation_bg'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.ll_invitation_vip, "field 'll_invitation_vip'");
    target.ll_invitation_vip = finder.castView(view, R.id.ll_invitation_vip, "field 'll_invitation_vip'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.iv_invitation_image, "field 'iv_invitation_image' and method 'chooseInvitationImage'");
    target.iv_invitation_image = finder.castView(view, R.id.iv_invitation_image, "field 'iv_invitation_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseInvitationImage(v);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the activity no longer references the views. The
   * listeners attached in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_invitation_music = null;
    target.cb_invitation_date = null;
    target.et_invitation_title = null;
    target.et_invitation_content = null;
    target.tv_address = null;
    target.tv_date = null;
    target.tv_invitation_image = null;
    target.tv_invitation_address = null;
    target.iv_invitation_bg = null;
    target.tv_title = null;
    target.ll_invitation_vip = null;
    target.tv_content = null;
    target.iv_invitation_image = null;
  }
}
