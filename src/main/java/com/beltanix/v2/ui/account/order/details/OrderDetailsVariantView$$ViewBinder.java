/*
 * Wires the child views of an inflated OrderDetailsVariantView layout into that view's fields.
 * bind looks up each id under source with findRequiredView, then castView assigns it to the field
 * of the matching type. unbind nulls the same nine fields, so the target drops its view
 * references. bind has to run before any code reads these fields.
 */
package com.beltanix.v2.ui.account.order.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderDetailsVariantView$$ViewBinder<T extends com.beltanix.v2.ui.account.order.details.OrderDetailsVariantView> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout; the quoted text names the field
    // in that failure message.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // The cast type is inferred from the target field, so a layout view of another class fails
    // here rather than later.
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.icon_image, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.icon_image, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.quantity, "field 'quantity'");
    target.quantity = finder.castView(view, R.id.quantity, "field 'quantity'");
    // The layout id fav_button feeds the field named favorites, which is why the message names
    // 'favorites'.
    view = finder.findRequiredView(source, R.id.fav_button, "field 'favorites'");
    target.favorites = finder.castView(view, R.id.fav_button, "field 'favorites'");
    view = finder.findRequiredView(source, R.id.progressBarAction, "field 'progressBarAction'");
    target.progressBarAction = finder.castView(view, R.id.progressBarAction, "field 'progressBarAction'");
  }

  @Override 
  public void unbind(T target) {
    // After unbind the fields are null, so callers must not touch them until bind runs again.
    target.image = null;
    target.iconImage = null;
    target.brandName = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.price = null;
    target.quantity = null;
    target.favorites = null;
    target.progressBarAction = null;
  }
}
