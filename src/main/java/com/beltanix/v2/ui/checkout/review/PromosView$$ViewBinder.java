/*
 * Binds a PromosView's progress bar and applied-codes container by resource id, and routes taps on
 * the add button to addPromoCode() through a debouncing click listener.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class PromosView$$ViewBinder<T extends PromosView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The progress bar field is a plain View, so no cast is needed.
    target.progressBar = (View) finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.appliedPromoCodes = finder.castView((View) finder.findRequiredView(source, R.id.appliedPromoCodes, "field 'appliedPromoCodes'"), R.id.appliedPromoCodes, "field 'appliedPromoCodes'");
    View view;
    view = finder.findRequiredView(source, R.id.addPromoCode, "method 'addPromoCode'");
    // The debouncing listener collapses quick repeat taps on the add button into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPromoCode();
      }
    });
  }

  /**
   * Only the two fields are cleared; the add button's listener stays attached.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.appliedPromoCodes = null;
  }
}
