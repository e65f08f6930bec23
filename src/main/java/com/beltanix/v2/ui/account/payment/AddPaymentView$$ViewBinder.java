/*
 * Binds the add-payment form's widgets to AddPaymentView's package-visible fields by resource id
 * and wires two click handlers; unbind later clears those fields. Each lookup goes through
 * findRequiredView, which fails with the quoted field description if the id is absent from the
 * inflated layout, and castView then casts the view to the field's declared type. The save button
 * and the same-as-shipping checkbox get debouncing listeners that forward to onSave and
 * onSameAsShippingClick on the target.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class AddPaymentView$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.AddPaymentView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup, before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onSave'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    // The debouncing listener drops taps that arrive in quick succession, so a rapid double tap on
    // save calls onSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSave();
      }
    });
    view = finder.findRequiredView(source, R.id.add_payment_header_layout, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.add_payment_header_layout, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.address_form_header, "field 'addressHeaderText'");
    target.addressHeaderText = finder.castView(view, R.id.address_form_header, "field 'addressHeaderText'");
    view = finder.findRequiredView(source, R.id.firstName, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.firstName, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.lastName, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.lastName, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.addressLine1, "field 'addressLine1'");
    target.addressLine1 = finder.castView(view, R.id.addressLine1, "field 'addressLine1'");
    view = finder.findRequiredView(source, R.id.addressLine2, "field 'addressLine2'");
    target.addressLine2 = finder.castView(view, R.id.addressLine2, "field 'addressLine2'");
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.zipcode, "field 'zipCode'");
    target.zipCode = finder.castView(view, R.id.zipcode, "field 'zipCode'");
    view = finder.findRequiredView(source, R.id.same_as_shipping, "field 'sameAsShipping' and method 'onSameAsShippingClick'");
    target.sameAsShipping = finder.castView(view, R.id.same_as_shipping, "field 'sameAsShipping'");
    // This listener is also what AddPaymentView.setupUi triggers through callOnClick, so setupUi
    // only works after bind has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSameAsShippingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
  }

  /**
   * Nulls every field bind assigned; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.save = null;
    target.headerView = null;
    target.addressHeaderText = null;
    target.firstName = null;
    target.lastName = null;
    target.addressLine1 = null;
    target.addressLine2 = null;
    target.city = null;
    target.state = null;
    target.zipCode = null;
    target.sameAsShipping = null;
    target.phoneLayout = null;
  }
}
