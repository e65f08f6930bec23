/*
 * Connects FtueSignUpActivity's view fields to the inflated layout and wires the sign-in toggle's
 * click to signIn. Each lookup goes through findRequiredView, which fails with the quoted field
 * description if the id is missing, and castView reports a wrong view type the same way. unbind
 * clears every field reference that bind set.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class FtueSignUpActivity$$ViewBinder<T extends FtueSignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.signUpContent = finder.castView(
        finder.findRequiredView(source, R.id.sign_up_content, "field 'signUpContent'"),
        R.id.sign_up_content, "field 'signUpContent'"
    );
    View view;
    // The sign-in view is kept in a local because it serves both as the signInText field and as
    // the click target below.
    view = finder.findRequiredView(source, R.id.sign_in_toggle, "field 'signInText' and method 'signIn'");
    target.signInText = finder.castView(view,
        R.id.sign_in_toggle, "field 'signInText'"
    );
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call signIn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signIn();
      }
    });
    target.ccpaTextView = finder.castView(
        finder.findRequiredView(source, R.id.ccpa_text_view, "field 'ccpaTextView'"),
        R.id.ccpa_text_view, "field 'ccpaTextView'"
    );
    target.letsGetStarted = finder.castView(
        finder.findRequiredView(source, R.id.letsGetStarted, "field 'letsGetStarted'"),
        R.id.letsGetStarted, "field 'letsGetStarted'"
    );
    target.newJoinBoxedFrameLayout = finder.castView(
        finder.findRequiredView(source, R.id.newJoinBoxedFrameLayout, "field 'newJoinBoxedFrameLayout'"),
        R.id.newJoinBoxedFrameLayout, "field 'newJoinBoxedFrameLayout'"
    );
    target.joinBoxedText = finder.castView(
        finder.findRequiredView(source, R.id.joinBoxedTextView, "field 'joinBoxedText'"),
        R.id.joinBoxedTextView, "field 'joinBoxedText'"
    );
    target.createAccountText = finder.castView(
        finder.findRequiredView(source, R.id.createAccountTextView, "field 'createAccountText'"),
        R.id.createAccountTextView, "field 'createAccountText'"
    );
    target.getBulkCodeText = finder.castView(
        finder.findRequiredView(source, R.id.getBulkCodeTextView, "field 'getBulkCodeText'"),
        R.id.getBulkCodeTextView, "field 'getBulkCodeText'"
    );
  }

  /**
   * Only the field references are cleared; the click listener set during bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.signUpContent = null;
    target.signInText = null;
    target.ccpaTextView = null;
    target.letsGetStarted = null;
    target.newJoinBoxedFrameLayout = null;
    target.joinBoxedText = null;
    target.createAccountText = null;
    target.getBulkCodeText = null;
  }
}
