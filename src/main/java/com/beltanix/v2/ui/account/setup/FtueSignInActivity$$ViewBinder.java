/*
 * Binds three views of the sign-in layout to the activity's fields and makes the sign-up toggle
 * call signUp. unbind clears the same fields, so the activity keeps no references to the views.
 * findRequiredView fails when an id is missing from source, and the quoted text names the field in
 * that error.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class FtueSignInActivity$$ViewBinder<T extends FtueSignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_in_content, "field 'signInContent'");
    target.signInContent = finder.castView(view, R.id.sign_in_content, "field 'signInContent'");
    view = finder.findRequiredView(source, R.id.ccpa_text_view, "field 'ccpaTextView'");
    target.ccpaTextView = finder.castView(view, R.id.ccpa_text_view, "field 'ccpaTextView'");
    view = finder.findRequiredView(source, R.id.sign_up_toggle, "field 'signUpText' and method 'signUp'");
    target.signUpText = finder.castView(view, R.id.sign_up_toggle, "field 'signUpText'");
    // A debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap starts sign-up once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.signUp();
      }
    });
  }

  @Override public void unbind(T target) {
    target.signInContent = null;
    target.ccpaTextView = null;
    target.signUpText = null;
  }
}
