/*
 * Looks up the order summary title and the price row container by resource id in the given source
 * and stores them in a PriceReviewView's fields, failing if either view is absent.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class PriceReviewView$$ViewBinder<T extends PriceReviewView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.checkoutSummaryTitle = finder.castView((View) finder.findRequiredView(source, R.id.checkout_order_summary_title, "field 'checkoutSummaryTitle'"), R.id.checkout_order_summary_title, "field 'checkoutSummaryTitle'");
    target.priceDisplayLayout = finder.castView((View) finder.findRequiredView(source, R.id.price_display_layout, "field 'priceDisplayLayout'"), R.id.price_display_layout, "field 'priceDisplayLayout'");
  }

  /**
   * Clears both view references so the target holds none of the old views after unbinding.
   */
  @Override public void unbind(T target) {
    target.checkoutSummaryTitle = null;
    target.priceDisplayLayout = null;
  }
}
