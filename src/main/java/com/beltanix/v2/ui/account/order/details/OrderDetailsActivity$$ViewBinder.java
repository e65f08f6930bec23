/*
 * Binds OrderDetailsActivity's orderDetails and toolbar fields to views looked up by id in the
 * activity's content, failing with the field name if either id is missing; unbind sets both back
 * to null.
 */
package com.beltanix.v2.ui.account.order.details;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderDetailsActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.order.details.OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.orderDetails = finder.castView(finder.findRequiredView(source, R.id.order_details_view, "field 'orderDetails'"), R.id.order_details_view, "field 'orderDetails'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.orderDetails = null;
    target.toolbar = null;
  }
}
