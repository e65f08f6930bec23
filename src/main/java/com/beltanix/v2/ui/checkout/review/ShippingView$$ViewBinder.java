/*
 * Connects ShippingView's address text and edit button to their views in the inflated layout, and
 * routes taps on the button to the view's edit method; unbind clears both fields.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ShippingView$$ViewBinder<T extends ShippingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.address = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
    View view;
    // One lookup serves both the field and the click handler, so its description names both. A
    // layout without this id fails here at bind time rather than later.
    view = (View) finder.findRequiredView(source, R.id.editDelivery, "field 'buttonEdit' and method 'edit'");
    target.buttonEdit = finder.castView(view, R.id.editDelivery, "field 'buttonEdit'");
    // The debouncing listener collapses rapid repeated taps into one call to edit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.edit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.address = null;
    target.buttonEdit = null;
  }
}
