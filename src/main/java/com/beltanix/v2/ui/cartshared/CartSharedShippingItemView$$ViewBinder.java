/*
 * Binds the four child views of CartSharedShippingItemView by resource id into its package-visible
 * fields, and clears them again on unbind.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartSharedShippingItemView$$ViewBinder<T extends CartSharedShippingItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with a message naming the field when the id is missing from the
    // layout, and castView checks the found view against the field's declared type.
    target.shippingMesage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shipping_message, "field 'shippingMesage'"), R.id.shipping_message, "field 'shippingMesage'");
    target.shippingProgress = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.shipping_progress, "field 'shippingProgress'"), R.id.shipping_progress, "field 'shippingProgress'");
    target.shippingInfoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.shipping_info_layout, "field 'shippingInfoLayout'"), R.id.shipping_info_layout, "field 'shippingInfoLayout'");
    target.shippingInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shipping_info, "field 'shippingInfo'"), R.id.shipping_info, "field 'shippingInfo'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the references to the child views once the binding is released.
    target.shippingMesage = null;
    target.shippingProgress = null;
    target.shippingInfoLayout = null;
    target.shippingInfo = null;
  }
}
