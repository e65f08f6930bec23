/*
 * Connects CartItemView's view fields and click handlers to its inflated layout through Butter
 * Knife. bind looks up each id under source with findRequiredView, which fails with the given
 * description when the id is absent, then casts the view to the field's type. It also attaches two
 * debounced click listeners: one on the quantity view that calls showQuantityPicker, and one on
 * the row itself that calls doClick. unbind later clears the view fields again.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CartItemView$$ViewBinder<T extends CartItemView> implements ViewBinder<T> {

  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    // The description names both the field and the handler because this one view serves both, so a
    // missing id reports both uses.
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantity' and method 'showQuantityPicker'");
    target.quantity = finder.castView(view, R.id.quantity, "field 'quantity'");
    // Butter Knife's debouncing listener ignores further clicks until the main thread re-enables
    // it after the current one. A quick double tap therefore opens the quantity picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showQuantityPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_image, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.icon_image, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.oosCartTextView, "field 'oosCartTextView'");
    target.oosCartTextView = finder.castView(view, R.id.oosCartTextView, "field 'oosCartTextView'");
    // The handler has no id, so its listener goes on the row view itself, and a tap anywhere on
    // the row opens product details. Taps on the quantity view are handled by that view's own
    // listener instead.
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick();
      }
    });
  }

  /**
   * Only the eight view fields are cleared here. The click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.brandName = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.price = null;
    target.quantity = null;
    target.iconImage = null;
    target.oosCartTextView = null;
  }
}
