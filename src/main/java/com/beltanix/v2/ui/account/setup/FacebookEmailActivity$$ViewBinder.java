/*
 * Looks up FacebookEmailActivity's view fields by id in the given source and wires the confirm
 * button to the activity's confirmEmail. bind must run after the layout holding these ids is in
 * place, and unbind clears the view fields again.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.google.android.material.textfield.TextInputLayout;

public class FacebookEmailActivity$$ViewBinder<T extends FacebookEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description in its message when no view has the id, so a
    // layout missing the view fails at bind time.
    view = finder.findRequiredView(source, R.id.facebook_email_layout, "field 'emailLayout'");
    target.emailLayout = (TextInputLayout) finder.castView(view, R.id.facebook_email_layout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.facebook_email_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.facebook_email_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.facebook_email, "field 'email'");
    target.email = (EditText) finder.castView(view, R.id.facebook_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.confirm_action_layout, "field 'confirmLayout'");
    target.confirmLayout = (ButtonProgressLayout) finder.castView(view, R.id.confirm_action_layout, "field 'confirmLayout'");
    view = finder.findRequiredView(source, R.id.confirm_action, "method 'confirmEmail'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // quick double tap calls confirmEmail only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.confirmEmail();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared here; the click listener stays on the button.
    target.emailLayout = null;
    target.title = null;
    target.email = null;
    target.confirmLayout = null;
  }
}
