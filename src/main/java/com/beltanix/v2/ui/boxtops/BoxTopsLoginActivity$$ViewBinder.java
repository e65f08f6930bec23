/*
 * Binds BoxTopsLoginActivity's form views from its layout and connects its three click targets.
 * bind looks up each view by id with findRequiredView, which fails if the id is missing, casts it
 * into the matching target field, and attaches debounced listeners that call registerButtonClick,
 * loginButtonClick and helpTextClick. unbind nulls the eight view fields so the activity stops
 * holding them.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.google.android.material.textfield.TextInputLayout;

public class BoxTopsLoginActivity$$ViewBinder<T extends BoxTopsLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup, so each listener must be set right
    // after its own lookup, before view is reassigned.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.emailLayout = (TextInputLayout) finder.castView(view, R.id.email_layout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password_layout, "field 'passwordLayout'");
    target.passwordLayout = (TextInputLayout) finder.castView(view, R.id.password_layout, "field 'passwordLayout'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'registerButton' and method 'registerButtonClick'");
    target.registerButton = (Button) finder.castView(view, R.id.button_register, "field 'registerButton'");
    // The debouncing listener ignores clicks arriving before the previously handled one has
    // settled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "field 'loginButton' and method 'loginButtonClick'");
    target.loginButton = (Button) finder.castView(view, R.id.button_login, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginButtonClick();
      }
    });
    // The help text is used only for its click, so it is looked up but stored in no field, and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.helpText, "method 'helpTextClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.helpTextClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.emailLayout = null;
    target.email = null;
    target.passwordLayout = null;
    target.password = null;
    target.progressBar = null;
    target.registerButton = null;
    target.loginButton = null;
  }
}
