/*
 * Wires OrderDetailsHeaderView's fields to its layout and routes taps on the cancel and contact
 * views to the target's onCancelOrder and onContactUs. bind resolves each required id, casts it to
 * the field's type and stores it, and the two clickable views also get listeners that capture the
 * target. unbind nulls all twelve fields.
 */
package com.beltanix.v2.ui.account.order.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class OrderDetailsHeaderView$$ViewBinder<T extends OrderDetailsHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails the whole binding, and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.standard_status, "field 'standardStatus'");
    target.standardStatus = finder.castView(view, R.id.standard_status, "field 'standardStatus'");
    view = finder.findRequiredView(source, R.id.tracking_number, "field 'trackingNumber'");
    target.trackingNumber = finder.castView(view, R.id.tracking_number, "field 'trackingNumber'");
    view = finder.findRequiredView(source, R.id.express_status, "field 'expressStatus'");
    target.expressStatus = finder.castView(view, R.id.express_status, "field 'expressStatus'");
    view = finder.findRequiredView(source, R.id.standard_express_divider, "field 'standardExpressDivider'");
    // The divider field is declared as a plain View, so it is stored without a cast.
    target.standardExpressDivider = view;
    view = finder.findRequiredView(source, R.id.shipping_addr, "field 'shippingAddress'");
    target.shippingAddress = finder.castView(view, R.id.shipping_addr, "field 'shippingAddress'");
    view = finder.findRequiredView(source, R.id.billing_addr, "field 'billingAddress'");
    target.billingAddress = finder.castView(view, R.id.billing_addr, "field 'billingAddress'");
    view = finder.findRequiredView(source, R.id.express_delivery_container, "field 'expressDeliveryContainer'");
    target.expressDeliveryContainer = finder.castView(view, R.id.express_delivery_container, "field 'expressDeliveryContainer'");
    view = finder.findRequiredView(source, R.id.express_delivery, "field 'expressDelivery'");
    target.expressDelivery = finder.castView(view, R.id.express_delivery, "field 'expressDelivery'");
    // The description names both the field and the click method because this one view serves both.
    view = finder.findRequiredView(source, R.id.cancel_order, "field 'cancelOrder' and method 'onCancelOrder'");
    target.cancelOrder = finder.castView(view, R.id.cancel_order, "field 'cancelOrder'");
    // DebouncingOnClickListener drops further clicks until the next main-thread frame, so a quick
    // double tap calls onCancelOrder once. The view parameter is unused.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancelOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_us, "field 'contactUs' and method 'onContactUs'");
    target.contactUs = finder.castView(view, R.id.contact_us, "field 'contactUs'");
    // Same debounced wiring for the contact view, forwarding to onContactUs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onContactUs();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    // Only the field references are cleared here; the click listeners stay on the views and still
    // hold the target.
    target.orderStatus = null;
    target.standardStatus = null;
    target.trackingNumber = null;
    target.expressStatus = null;
    target.standardExpressDivider = null;
    target.shippingAddress = null;
    target.billingAddress = null;
    target.expressDeliveryContainer = null;
    target.expressDelivery = null;
    target.cancelOrder = null;
    target.contactUs = null;
    target.progressBar = null;
  }
}
