/*
 * Fills the four child-view fields of CartShippingItemView from its inflated layout, and clears
 * them again. bind looks up each id with findRequiredView, which fails with the quoted field
 * description if the id is missing. castView then casts the result to the field's type. unbind
 * sets every field back to null so the binder holds no references to the views.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartShippingItemView$$ViewBinder<T extends CartShippingItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local variable is reused for each lookup; the string only serves to name the field
    // in an error.
    view = finder.findRequiredView(source, R.id.shipping_message, "field 'shippingMesage'");
    target.shippingMesage = finder.castView(view, R.id.shipping_message, "field 'shippingMesage'");
    view = finder.findRequiredView(source, R.id.shipping_progress, "field 'shippingProgress'");
    target.shippingProgress = finder.castView(view, R.id.shipping_progress, "field 'shippingProgress'");
    view = finder.findRequiredView(source, R.id.shipping_info_layout, "field 'shippingInfoLayout'");
    target.shippingInfoLayout = finder.castView(view, R.id.shipping_info_layout, "field 'shippingInfoLayout'");
    view = finder.findRequiredView(source, R.id.shipping_info, "field 'shippingInfo'");
    target.shippingInfo = finder.castView(view, R.id.shipping_info, "field 'shippingInfo'");
  }

  @Override public void unbind(T target) {
    target.shippingMesage = null;
    target.shippingProgress = null;
    target.shippingInfoLayout = null;
    target.shippingInfo = null;
  }
}
