/*
 * Wires the address row layout into AddressItemView. Each id is looked up as a required view and
 * cast to its field type, except delete, which is stored as a plain View and given a debounced
 * click that calls delete. A debounced click listener on the row itself calls setAsDefault. unbind
 * clears the seven view fields but leaves both listeners attached.
 */
package com.beltanix.v2.ui.account.address;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class AddressItemView$$ViewBinder<T extends com.beltanix.v2.ui.account.address.AddressItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.addressLine1, "field 'addressLine1'");
    target.addressLine1 = finder.castView(view, R.id.addressLine1, "field 'addressLine1'");
    view = finder.findRequiredView(source, R.id.addressLine2, "field 'addressLine2'");
    target.addressLine2 = finder.castView(view, R.id.addressLine2, "field 'addressLine2'");
    view = finder.findRequiredView(source, R.id.city_state, "field 'cityState'");
    target.cityState = finder.castView(view, R.id.city_state, "field 'cityState'");
    view = finder.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
    target.isDefault = finder.castView(view, R.id.isDefault, "field 'isDefault'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    target.delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.add_button, "field 'addButton'");
    target.addButton = finder.castView(view, R.id.add_button, "field 'addButton'");
    // The listener goes on the target itself, not on a child, because setAsDefault's click
    // annotation names no id, so a tap anywhere on the row outside the delete view triggers it.
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAsDefault();
      }
    });
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.addressLine1 = null;
    target.addressLine2 = null;
    target.cityState = null;
    target.isDefault = null;
    target.delete = null;
    target.addButton = null;
  }
}
