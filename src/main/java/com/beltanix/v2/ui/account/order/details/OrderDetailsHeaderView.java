/*
 * Fills the top of an order's details screen from an OrderDetailsSummary. It shows a title with
 * the order number, the standard and express status, the shipping and billing addresses, the
 * express delivery window with contact notes, and the cancel and contact actions. setOrderSummary
 * is the single entry point and must follow onFinishInflate, which binds the widgets. It stores
 * the summary and callback, runs updateOrderStatus, then sets each remaining section. Taps go out
 * through Callback, and onCancelOrder reads the stored summary, so setOrderSummary must have run
 * first.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.util.Truss;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderDetailsHeaderView extends LinearLayout {

  TextView orderStatus;
  TextView standardStatus;
  TextView trackingNumber;
  TextView expressStatus;
  View standardExpressDivider;
  OrderDetailsAddressView shippingAddress;
  OrderDetailsAddressView billingAddress;
  ViewGroup expressDeliveryContainer;
  TextView expressDelivery;
  TextView cancelOrder;
  TextView contactUs;
  ProgressBar progressBar;

  /**
   * Both are set by setOrderSummary and read later by the click handlers.
   */
  private OrderDetailsSummary summary;
  private Callback callback;

  public OrderDetailsHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setOrderSummary(OrderDetailsSummary summary, boolean showProgressBar, Callback callback) {
    this.summary = summary;
    this.callback = callback;

    BXOrder order = summary.order;
    boolean showWholesaleShipping = false;
    boolean hasPickupItems = false;
    // Pickup orders without wholesale items hide the shipping address further down; a null order
    // leaves both flags false.
    if (order != null && summary.order.hasPickupItems()) {
      hasPickupItems = true;
      showWholesaleShipping = !summary.order.hasWholesaleItems();
    }

    Context context = getContext();
    updateOrderStatus();

    shippingAddress.bindTo(summary.address, getContext().getString(R.string.order_details_shipping_to));
    billingAddress.bindTo(summary.billingMethod.address, summary.billingMethod, getContext().getString(R.string.order_details_billing_to));

    expressDeliveryContainer.setVisibility(summary.hasExpressItems ? View.VISIBLE : View.GONE);
    if (summary.hasExpressItems) {
      String text = summary.express.delivery;
      // The text starts as summary.express.delivery. It is replaced only when the order has at
      // least one express delivery time, getExpressDeliveryTime is non-null and the conversion
      // below succeeds.
      if (summary.order != null && summary.order.getExpressDeliveryTimes() != null && summary.order.getExpressDeliveryTimes().size() > 0) {
        Date expressUtcDate = summary.order.getExpressDeliveryTime();
        if (expressUtcDate != null) {
          Date date = convertUtcToLocalDate(expressUtcDate);
          if (date != null) {
            String pickupInstructions = null;

            // The converted date holds local wall-clock time read as UTC, so formatting it in UTC
            // prints the local time, such as a 2:00 PM start.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd - h:mm a", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcDate = sdf.format(date);
            text = utcDate;

            if (summary.expressVariants != null && summary.expressVariants.size() > 0) {
              BXWarehouse warehouse = summary.expressVariants.get(0).getWarehouse();
              if (warehouse != null && warehouse.getEstimatedNumberOfHoursForDelivery() > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // The window end adds one hour less than the warehouse estimate: a 2:00 PM start
                // with a 3-hour estimate prints 2:00 PM - 4:00 PM. Only the first express
                // variant's warehouse is consulted.
                cal.add(Calendar.HOUR, warehouse.getEstimatedNumberOfHoursForDelivery() - 1);
                sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String endDate = sdf.format(cal.getTime());
                text += " - " + endDate;

                // The pickup address is added only when the estimate is positive and the order has
                // pickup items.
                if (hasPickupItems) {
                  pickupInstructions = warehouse.getPickupAddress();
                }
              }

              if (pickupInstructions != null) {
                text += "\n\n" + pickupInstructions + "\n";
              }
            }
          }
        }
      }

      // The window text is dark. The gray span pushed last is left open, so the phone and
      // instruction lines appended after it take that color.
      Truss truss = new Truss()
        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_primary_dark)))
        .append(text)
        .popSpan()
        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)));

      String phoneNumber = summary.express.phoneNumber;
      if (phoneNumber != null) {
        truss.append("\n" + context.getString(R.string.order_details_phone, phoneNumber));
      }
      if (summary.express.instructions != null
        && !summary.express.instructions.replace(" ", "").isEmpty()) {
        truss.append("\n" + context.getString(R.string.order_details_special_instr, summary.express.instructions));
      }

      expressDelivery.setText(truss.build());
    }

    if (showWholesaleShipping) {
      shippingAddress.setVisibility(View.GONE);
    } else {
      shippingAddress.setVisibility(View.VISIBLE);
    }

    if (summary.canCancel) {
      cancelOrder.setText(getContext().getString(R.string.order_details_cancel_order));
      cancelOrder.setVisibility(View.VISIBLE);
    } else {
      cancelOrder.setVisibility(View.GONE);
    }
    contactUs.setText(getContext().getString(R.string.order_details_contact_us));

    progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
  }

  /**
   * Formats the instant in the device's zone, then parses that wall-clock text as UTC, shifting
   * the instant by the local offset. For example, in a UTC+2 zone, 12:00 UTC becomes the instant
   * 14:00 UTC. Milliseconds are dropped, and any failure returns null so the caller keeps its
   * fallback text.
   */
  private Date convertUtcToLocalDate(Date utcDate) {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      String t = dateFormat.format(utcDate);
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return dateFormat.parse(t);
    }
    catch (Exception e) {
      return null;
    }
  }

  private void updateOrderStatus() {
    BXOrder order = summary.order;

    // Every status view starts hidden, so only the sections that apply below are shown again, even
    // on repeated calls.
    standardStatus.setVisibility(View.GONE);
    expressStatus.setVisibility(View.GONE);
    standardExpressDivider.setVisibility(View.GONE);
    trackingNumber.setVisibility(View.GONE);

    // Without an order or its client display status, no status section is shown and orderStatus
    // keeps its previous text.
    boolean isValidOrder = order != null && order.fulfillmentStatusClientDisplay != null;
    if (isValidOrder) {
      boolean hasWholesaleItems = order.hasWholesaleItems();
      boolean hasExpressItems = order.hasExpressItems();

      String title = order.getCartShared() != null ? "Group Order Details" : "Order Details";
      String subtitle = order.getCartShared() != null ? "Your group order" : "Your order";

      // The title is bold, dark and 1.2 times larger. The three pops close those spans before the
      // subtitle, and only the order number gets the primary text color.
      orderStatus.setText(new Truss()
        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_primary_dark)))
        .pushSpan(new RelativeSizeSpan(1.2f))
        .pushSpan(new StyleSpan(android.graphics.Typeface.BOLD))
        .append(title + "\n")
        .popSpan()
        .popSpan()
        .popSpan()
        .append(subtitle + " ")
        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
        .append("#" + order.getGid())
        .popSpan()
        .append(" has been submitted")
        .build());

      if (hasWholesaleItems) {
        Truss truss = new Truss()
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
          .append("Standard Order Status\n")
          .popSpan()
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
          .append("" + order.fulfillmentStatusClientDisplay)
          .popSpan();
        boolean hasTrackingNumber = summary.trackingNumber != null;
        // LinkMovementMethod lets any link spans in the tracking text respond to taps.
        if (hasTrackingNumber) {
          trackingNumber.setVisibility(View.VISIBLE);
          trackingNumber.setMovementMethod(LinkMovementMethod.getInstance());
          trackingNumber.setText(summary.trackingNumber);
        }
        standardStatus.setText(truss.build());
        standardStatus.setVisibility(View.VISIBLE);
      }

      if (hasExpressItems) {
        Truss truss = new Truss()
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
          .append("Express Order Status\n")
          .popSpan()
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
          .append("" + order.getDisplayExpressOrderStatus())
          .popSpan();

        // Pickup orders say scheduled pickup date; all others say scheduled delivery date.
        String type = order.hasPickupItems() ? "pickup" : "delivery";
        truss
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
          .append("\n\nScheduled " + type + " date\n")
          .popSpan()
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
          .append("" + order.getExpressDeliveryTimeDisplay());

        expressStatus.setText(truss.build());
        expressStatus.setVisibility(View.VISIBLE);
      }

      // The divider appears only when both the standard and express sections are visible.
      if (hasWholesaleItems && hasExpressItems) {
        standardExpressDivider.setVisibility(View.VISIBLE);
      }
    }
  }

  public void onCancelOrder() {
    // canCancel is checked again here, so a tap cannot reach the callback when cancelling is not
    // allowed, even though the view is also hidden then. A null callback ignores the tap.
    if (!summary.canCancel) return;
    if (callback != null) callback.onCancelOrder();
  }

  public void onContactUs() {
    if (callback != null) callback.onContactUs();
  }

  /**
   * Receives the cancel and contact taps that this view forwards.
   */
  interface Callback {
    void onCancelOrder();
    void onContactUs();
  }
}
