/*
 * Binds ResetPasswordActivity's views by resource id and wires two callbacks. Any change to the
 * email field's text calls clearErrorIfEmailValid with the new text. A click on the confirm button
 * calls onResetPassword through a debouncing listener. unbind clears the four view fields, and
 * nothing else.
 */
package com.beltanix.v2.ui.account.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a renamed
    // id shows up as soon as bind runs.
    view = finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.emailLayout = finder.castView(view, R.id.email_layout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.email, "field 'email' and method 'clearErrorIfEmailValid'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.clearErrorIfEmailValid(p0);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The watcher above is attached before this line assigns resetPassword, which is why
    // clearErrorIfEmailValid null-checks that field.
    view = finder.findRequiredView(source, R.id.confirm_action, "field 'resetPassword' and method 'onResetPassword'");
    target.resetPassword = finder.castView(view, R.id.confirm_action, "field 'resetPassword'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // processed, so a quick double tap starts only one reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_action_layout, "field 'resetLayout'");
    target.resetLayout = finder.castView(view, R.id.confirm_action_layout, "field 'resetLayout'");
  }

  @Override public void unbind(T target) {
    target.emailLayout = null;
    target.email = null;
    target.resetPassword = null;
    target.resetLayout = null;
  }
}
