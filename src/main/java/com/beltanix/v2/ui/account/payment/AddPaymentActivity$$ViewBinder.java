/*
 * Binds AddPaymentActivity's container and toolbar fields to views in the inflated layout by id,
 * and clears both references on unbind.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import com.beltanix.R;

public class AddPaymentActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.AddPaymentActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.toolbar = null;
  }
}
