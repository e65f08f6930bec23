/*
 * Connects the views of a ChangePasswordActivity layout to its fields and routes two user actions
 * to it. The keyboard action on the confirm field goes to onConfirmImeAction, and a click on the
 * confirm button goes to validateAndChangePassword. bind resolves each view by id and casts it to
 * the field type. unbind clears the fields.
 */
package com.beltanix.v2.ui.account;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent. The quoted description names the field or
    // method in that error, and castView reports a type mismatch the same way.
    view = finder.findRequiredView(source, R.id.current_password_layout, "field 'currentPasswordLayout'");
    target.currentPasswordLayout = finder.castView(view, R.id.current_password_layout, "field 'currentPasswordLayout'");
    view = finder.findRequiredView(source, R.id.new_password_layout, "field 'newPasswordLayout'");
    target.newPasswordLayout = finder.castView(view, R.id.new_password_layout, "field 'newPasswordLayout'");
    view = finder.findRequiredView(source, R.id.password_confirm_layout, "field 'passwordConfirmLayout'");
    target.passwordConfirmLayout = finder.castView(view, R.id.password_confirm_layout, "field 'passwordConfirmLayout'");
    view = finder.findRequiredView(source, R.id.current_password, "field 'currentPassword'");
    target.currentPassword = finder.castView(view, R.id.current_password, "field 'currentPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    // The confirm field is both stored and given an editor-action listener, so the same view
    // lookup serves both.
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirm' and method 'onConfirmImeAction'");
    target.passwordConfirm = finder.castView(view, R.id.password_confirm, "field 'passwordConfirm'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // Only the action id is passed on. The result is returned to the framework: true
          // consumes the action, false lets default handling continue.
          return target.onConfirmImeAction(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_action_layout, "field 'confirmLayout'");
    target.confirmLayout = finder.castView(view, R.id.confirm_action_layout, "field 'confirmLayout'");
    // The button itself is not stored, so unbind leaves it and its listener in place.
    view = finder.findRequiredView(source, R.id.confirm_action, "method 'validateAndChangePassword'");
    // The debouncing listener drops rapid repeat clicks, so a double tap cannot send the change
    // request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateAndChangePassword();
      }
    });
  }

  /**
   * Only the seven view fields are cleared. The listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.currentPasswordLayout = null;
    target.newPasswordLayout = null;
    target.passwordConfirmLayout = null;
    target.currentPassword = null;
    target.newPassword = null;
    target.passwordConfirm = null;
    target.confirmLayout = null;
  }
}
