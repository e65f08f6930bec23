/*
 * Wires UnlinkThirdPartyActivity's layout into the activity. bind looks up each view by resource
 * id, casts it into the matching field, and attaches two listeners that forward to activity
 * methods; unbind nulls the same five fields. Every lookup is required, so bind must run after the
 * layout is set.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class UnlinkThirdPartyActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.newPasswordLayout = finder.castView(finder.findRequiredView(source, R.id.new_password_layout, "field 'newPasswordLayout'"), R.id.new_password_layout, "field 'newPasswordLayout'");
    target.passwordConfirmLayout = finder.castView(finder.findRequiredView(source, R.id.password_confirm_layout, "field 'passwordConfirmLayout'"), R.id.password_confirm_layout, "field 'passwordConfirmLayout'");
    target.newPassword = finder.castView(finder.findRequiredView(source, R.id.new_password, "field 'newPassword'"), R.id.new_password, "field 'newPassword'");
    // The password-confirmation view is fetched once, so the same instance fills the field and
    // receives the editor-action listener. A missing id makes findRequiredView fail with the
    // quoted description.
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirm' and method 'onConfirmImeAction'");
    target.passwordConfirm = finder.castView(view, R.id.password_confirm, "field 'passwordConfirm'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // Only the action id is forwarded, and the activity's return value tells the platform
          // whether the action was consumed.
          return target.onConfirmImeAction(p1);
        }
      });
    target.confirmLayout = finder.castView(finder.findRequiredView(source, R.id.confirm_action_layout, "field 'confirmLayout'"), R.id.confirm_action_layout, "field 'confirmLayout'");
    view = finder.findRequiredView(source, R.id.confirm_action, "method 'validateAndSetPassword'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not start two password requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.validateAndSetPassword();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners stay attached to the views.
    target.newPasswordLayout = null;
    target.passwordConfirmLayout = null;
    target.newPassword = null;
    target.passwordConfirm = null;
    target.confirmLayout = null;
  }
}
