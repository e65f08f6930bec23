/*
 * Wires the views of a SetupAccountView to its fields and event methods by id through ButterKnife.
 * bind finds each required view in source, casts it to the field's type, stores it on the target
 * and attaches listeners. Those listeners send text changes in the email and password fields, and
 * debounced clicks on four views, to target methods. unbind nulls only the fields; the listeners
 * attached in bind stay on the views.
 */
package com.beltanix.v2.ui.account.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class SetupAccountView$$ViewBinder<T extends SetupAccountView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in ButterKnife's error message when no view with this id
    // exists in source.
    view = finder.findRequiredView(source, R.id.email, "field 'email' and method 'clearErrorIfEmailValid'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // onTextChanged fires on every edit and passes the full current text, so the target sees
      // each keystroke.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.clearErrorIfEmailValid(p0);
      }
      // The other two TextWatcher hooks stay empty because only onTextChanged is forwarded.
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    target.emailLayout = finder.castView(finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'"), R.id.email_layout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.password, "field 'password' and method 'clearErrorIfPasswordValid'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.clearErrorIfPasswordValid(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    target.passwordLayout = finder.castView(finder.findRequiredView(source, R.id.password_layout, "field 'passwordLayout'"), R.id.password_layout, "field 'passwordLayout'");
    view = finder.findRequiredView(source, R.id.forgotPassword, "field 'forgotPassword' and method 'resetPassword'");
    // forgotPassword is declared as a plain View, so it is stored without castView.
    target.forgotPassword = view;
    // DebouncingOnClickListener suppresses clicks that arrive in rapid succession, so a double tap
    // does not start a password reset twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.resetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_action, "field 'confirmAction' and method 'confirmAction'");
    target.confirmAction = finder.castView(view, R.id.confirm_action, "field 'confirmAction'");
    // The confirm button both fills a field and forwards clicks, so one lookup serves both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.confirmAction();
      }
    });
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'"), R.id.progressbar, "field 'progressBar'");
    target.thirdPartyLayout = finder.castView(finder.findRequiredView(source, R.id.third_party_layout, "field 'thirdPartyLayout'"), R.id.third_party_layout, "field 'thirdPartyLayout'");
    target.ccpaTextView = finder.castView(finder.findRequiredView(source, R.id.ccpa_text_view, "field 'ccpaTextView'"), R.id.ccpa_text_view, "field 'ccpaTextView'");
    // The Facebook and Google layouts get no field on the target, only a click handler, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.facebook_login_layout, "method 'loginFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.google_login_layout, "method 'loginGoogle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginGoogle();
      }
    });
  }

  /**
   * Only the fields set in bind are cleared, leaving the target holding no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.email = null;
    target.emailLayout = null;
    target.password = null;
    target.passwordLayout = null;
    target.forgotPassword = null;
    target.confirmAction = null;
    target.progressBar = null;
    target.thirdPartyLayout = null;
    target.ccpaTextView = null;
  }
}
