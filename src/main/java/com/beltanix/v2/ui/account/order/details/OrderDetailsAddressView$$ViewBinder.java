/*
 * Binds OrderDetailsAddressView's title, name, address and payment method text views to the
 * children with those ids. findRequiredView fails with the quoted field name if one is absent, and
 * castView gives each view the field's type. unbind clears all four references.
 */
package com.beltanix.v2.ui.account.order.details;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderDetailsAddressView$$ViewBinder<T extends com.beltanix.v2.ui.account.order.details.OrderDetailsAddressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
    target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.addressView = finder.castView(finder.findRequiredView(source, R.id.address, "field 'addressView'"), R.id.address, "field 'addressView'");
    target.paymentMethodView = finder.castView(finder.findRequiredView(source, R.id.payment_method_view, "field 'paymentMethodView'"), R.id.payment_method_view, "field 'paymentMethodView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.name = null;
    target.addressView = null;
    target.paymentMethodView = null;
  }
}
