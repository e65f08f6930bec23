/*
 * Shows the express-delivery part of the review: either the scheduled delivery date or, for store
 * pickup, the pickup date and store address, followed by the contact number and any delivery
 * instructions. After inflation it binds its child view and gets injected, and bindTo builds one
 * styled text from a summary, hiding the whole view when the order has no express delivery.
 * Tapping edit moves the checkout flow to the express edit step.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.FlowStep;
import com.beltanix.v2.checkout.flow.SummaryReview;

import javax.inject.Inject;

final class ExpressDeliveryView extends FrameLayout {
    @Inject CheckoutFlow checkoutFlow;
    @Inject BXWarehouseManager warehouseManager;
    @Bind(R.id.summary) TextView summary;

    public ExpressDeliveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @OnClick(R.id.editDelivery) void edit() {
        checkoutFlow.goTo(FlowStep.ExpressEdit);
    }

    public void bindTo(SummaryReview summaryReview) {
        if (!summaryReview.hasExpress()) {
            setVisibility(GONE);
            return;
        }
        // Both the label and the date depend on the warehouse manager: with a pickup warehouse and
        // address "A", expressDate becomes the estimated time, a blank line, then A; with no
        // address only the time is shown.
        Boolean isPickUpDelivery = warehouseManager.hasPickupWarehouse();
        String pickupAddress = warehouseManager.getPickupWarehouseAddress();
        String expressDateLabel = isPickUpDelivery ? "Scheduled store pickup date" : "Scheduled delivery date";
        String expressDate = (isPickUpDelivery && pickupAddress != null) ? summaryReview.expressEstimatedDeliveryTime() + "\n\n" + pickupAddress : summaryReview.expressEstimatedDeliveryTime();

        setVisibility(VISIBLE);
        // Labels get a black span and values a gray one, each span closed before the next opens;
        // the instructions block is appended only when the summary reports instructions.
        Truss truss = new Truss().pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
            .append(expressDateLabel + "\n")
            .popSpan()
            .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
            .append(expressDate)
            .popSpan()
            .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
            .append("\n\nContact Number\n")
            .popSpan()
            .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
            .append(summaryReview.expressPhone())
            .popSpan();
        if (summaryReview.hasExpressInstructions()) {
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .append("\n\nDelivery instructions\n")
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                .append(summaryReview.expressInstructions())
                .popSpan();
        }
        summary.setText(truss.build());
    }
}
