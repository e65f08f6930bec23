/*
 * Binds ZipCodeActivity's views by id into its fields and sends clicks on the confirm-action
 * layout to verifyZipCode; unbind clears the five fields again.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ZipCodeActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.setup.ZipCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The click listener goes on the layout bound as verifyAction, not on the button inside it.
    // That button is bound only as confirmAction, so it can receive its label.
    view = finder.findRequiredView(source, R.id.confirm_action_layout, "field 'verifyAction' and method 'verifyZipCode'");
    target.verifyAction = finder.castView(view, R.id.confirm_action_layout, "field 'verifyAction'");
    // Repeat taps in quick succession are debounced here, and verifyZipCode also ignores taps
    // while a request is pending.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.verifyZipCode();
        }
      });
    target.zipCode = finder.castView(finder.findRequiredView(source, R.id.zipCode, "field 'zipCode'"), R.id.zipCode, "field 'zipCode'");
    target.confirmAction = finder.castView(finder.findRequiredView(source, R.id.confirm_action, "field 'confirmAction'"), R.id.confirm_action, "field 'confirmAction'");
    target.tite = finder.castView(finder.findRequiredView(source, R.id.zipCodeTitle, "field 'tite'"), R.id.zipCodeTitle, "field 'tite'");
    target.description = finder.castView(finder.findRequiredView(source, R.id.zipCodeDescription, "field 'description'"), R.id.zipCodeDescription, "field 'description'");
  }

  @Override
  public void unbind(T target) {
    target.verifyAction = null;
    target.zipCode = null;
    target.confirmAction = null;
    target.tite = null;
    target.description = null;
  }
}
