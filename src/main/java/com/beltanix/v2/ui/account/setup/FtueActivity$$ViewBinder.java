/*
 * Connects FtueActivity's view fields and handler methods to its inflated layout. bind looks up
 * each view by resource id, fails if one is missing, and casts it to the field's type. Some views
 * also get click listeners or a text watcher that forward to the activity's methods. unbind clears
 * the view fields again, and bind must run after the layout is set, as the activity does right
 * after setContentView.
 */
package com.beltanix.v2.ui.account.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class FtueActivity$$ViewBinder<T extends FtueActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes the field or method in the error raised when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.ftueBottomText, "field 'bottomText'");
    // castView converts the view to the field's declared type, so a layout view of a different
    // type fails here at bind time rather than at first use.
    target.bottomText = finder.castView(view, R.id.ftueBottomText, "field 'bottomText'");
    view = finder.findRequiredView(source, R.id.getBulkOldFtueTextView, "field 'getBulkOldFtueTextView'");
    target.getBulkOldFtueTextView = finder.castView(view, R.id.getBulkOldFtueTextView, "field 'getBulkOldFtueTextView'");
    view = finder.findRequiredView(source, R.id.ftueLogo, "field 'ftueLogo'");
    target.ftueLogo = finder.castView(view, R.id.ftueLogo, "field 'ftueLogo'");
    view = finder.findRequiredView(source, R.id.newLoginButton, "field 'newLoginButton' and method 'loginClicked'");
    target.newLoginButton = finder.castView(view, R.id.newLoginButton, "field 'newLoginButton'");
    // The debouncing listener drops a second click that arrives in quick succession, so a double
    // tap starts FtueSignInActivity once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.loginClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.loadingScreenLayout, "field 'loadingScreenLayout'");
    target.loadingScreenLayout = finder.castView(view, R.id.loadingScreenLayout, "field 'loadingScreenLayout'");
    view = finder.findRequiredView(source, R.id.newFTUELayout, "field 'newFTUEConstraintLayout'");
    target.newFTUEConstraintLayout = finder.castView(view, R.id.newFTUELayout, "field 'newFTUEConstraintLayout'");
    view = finder.findRequiredView(source, R.id.loginButtonsHolderView, "field 'loginButtonHolderView'");
    target.loginButtonHolderView = finder.castView(view, R.id.loginButtonsHolderView, "field 'loginButtonHolderView'");
    // One view serves both as the zip-code field and as the source of text events, so the field is
    // assigned first and the watcher is added to the same view.
    view = finder.findRequiredView(source, R.id.zipCodeNewEditText, "field 'zipCodeNewFTUE' and method 'zipCodeEntered'");
    target.zipCodeNewFTUE = finder.castView(view, R.id.zipCodeNewEditText, "field 'zipCodeNewFTUE'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // Only this callback forwards, passing the arguments in TextWatcher order (text, start,
        // before, count); every change reaches zipCodeEntered, including text set from code by the
        // location lookup.
        target.zipCodeEntered(p0, p1, p2, p3);
      }

      // The before and after hooks are left empty because only the new text is needed.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.getBulkCodeTextView, "field 'getBulkTextView'");
    target.getBulkTextView = finder.castView(view, R.id.getBulkCodeTextView, "field 'getBulkTextView'");
    view = finder.findRequiredView(source, R.id.oldFtueLayout, "field 'oldFTUELayout'");
    target.oldFTUELayout = finder.castView(view, R.id.oldFtueLayout, "field 'oldFTUELayout'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    // Views bound only for a method get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.continueWithEmail_newFTUE, "method 'continueWithEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.continueWithEmail();
        }
      });
    view = finder.findRequiredView(source, R.id.signInWithFacebook_newFTUE, "method 'continueWithFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.continueWithFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.signInWithGoogle_newFTUE, "method 'continueWithGoogle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.continueWithGoogle();
        }
      });
    // The location icon starts the permission check and lookup that can fill the zip-code field.
    view = finder.findRequiredView(source, R.id.getUserLocationIcon, "method 'getUserLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.getUserLocation();
        }
      });
    // These two layouts open SignUpZipCodeActivity, unlike the continueWith... buttons, which
    // start sign-in directly from this screen.
    view = finder.findRequiredView(source, R.id.facebook_login_layout, "method 'facebookLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.facebookLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.google_login_layout, "method 'googleLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.googleLogin();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the eleven fields are nulled; the listeners attached in bind are not removed here.
    target.bottomText = null;
    target.getBulkOldFtueTextView = null;
    target.ftueLogo = null;
    target.newLoginButton = null;
    target.loadingScreenLayout = null;
    target.newFTUEConstraintLayout = null;
    target.loginButtonHolderView = null;
    target.zipCodeNewFTUE = null;
    target.getBulkTextView = null;
    target.oldFTUELayout = null;
    target.progressBar = null;
  }
}
