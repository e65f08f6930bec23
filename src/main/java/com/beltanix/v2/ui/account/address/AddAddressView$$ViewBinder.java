/*
 * Wires the add-address layout into AddAddressView's fields and callbacks. bind looks up each id
 * as a required view, casts it to the field's declared type and stores it. The description strings
 * only feed the error raised when a view is absent or has the wrong type. The action layout serves
 * twice: as the progress field and as the debounced click target that calls saveAddress. unbind
 * clears the ten view fields but leaves the click and touch listeners on the views.
 */
package com.beltanix.v2.ui.account.address;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class AddAddressView$$ViewBinder<T extends com.beltanix.v2.ui.account.address.AddAddressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_address_action_layout, "field 'progress' and method 'saveAddress'");
    target.progress = finder.castView(view, R.id.add_address_action_layout, "field 'progress'");
    // ButterKnife's debouncing listener ignores clicks that follow too closely on one another, so
    // a double tap on save does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveAddress();
      }
    });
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
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    // The form container gets no field, only a touch listener that returns the view's freeze flag;
    // returning true consumes the touch, so the fields inside cannot be edited while the form is
    // frozen.
    view = finder.findRequiredView(source, R.id.form, "method 'shouldFreezeForm'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.shouldFreezeForm();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.firstName = null;
    target.lastName = null;
    target.addressLine1 = null;
    target.addressLine2 = null;
    target.city = null;
    target.state = null;
    target.zipCode = null;
    target.phoneLayout = null;
    target.phone = null;
  }
}
