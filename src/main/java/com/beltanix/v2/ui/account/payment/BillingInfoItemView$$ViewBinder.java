/*
 * Binds BillingInfoItemView's text, radio and image fields by resource id and wires its clicks.
 * The delete view's click calls delete, and a click anywhere on the row itself calls setAsDefault,
 * which either marks the bound entry as default or, on the add-new row, starts adding a card.
 * unbind nulls the five fields.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BillingInfoItemView$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.BillingInfoItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.last_4, "field 'last4'");
    target.last4 = finder.castView(view, R.id.last_4, "field 'last4'");
    view = finder.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
    target.isDefault = finder.castView(view, R.id.isDefault, "field 'isDefault'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    // The field is a plain View, so no cast is needed.
    target.delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.add_button, "field 'addButton'");
    target.addButton = finder.castView(view,R.id.add_button, "field 'addButton'");
    // The listener goes on the target row, not on a child, so tapping any part of the row that
    // does not handle its own clicks selects it.
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAsDefault();
      }
    });
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.last4 = null;
    target.isDefault = null;
    target.delete = null;
    target.addButton = null;
  }
}
