/*
 * Binds the billing text view into BillingView and makes the edit control call edit through a
 * debouncing listener, which drops rapid repeat clicks. Unbinding clears only the text view
 * reference.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BillingView$$ViewBinder<T extends BillingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.billing, "field 'billing'");
    target.billing = finder.castView(view, R.id.billing, "field 'billing'");
    view = finder.findRequiredView(source, R.id.editBilling, "method 'edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.edit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.billing = null;
  }
}
