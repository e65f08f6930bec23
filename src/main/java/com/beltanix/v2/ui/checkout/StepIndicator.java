/*
 * A row of three checkout steps (delivery, payment and review), each with its own indicator view.
 * The view fields are filled by ButterKnife.bind in onFinishInflate, so setActiveStep needs
 * inflation to have finished. setActiveStep hides all indicators, then shows the one for the given
 * step and marks its step view activated. Taps reach onClick through the binder and are passed on
 * to the listener as a step.
 */
package com.beltanix.v2.ui.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.v2.checkout.flow.FlowStep;

final class StepIndicator extends LinearLayout {

    /**
     * Package-private so the ButterKnife binder in this package can assign them.
     */
    View delivery;
    View payment;
    View review;

    View deliveryIndicator;
    View paymentIndicator;
    View reviewIndicator;

    private StepIndicatorListener listener;
    /**
     * The single step view currently in the activated state, or null.
     */
    private View activeView;

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setActiveStep(FlowStep step) {
        // All indicators are hidden first, so at most one is visible once the switch has run.
        deliveryIndicator.setVisibility(View.INVISIBLE);
        paymentIndicator.setVisibility(View.INVISIBLE);
        reviewIndicator.setVisibility(View.INVISIBLE);
        // A null step leaves every indicator hidden but keeps the previously activated step view
        // activated.
        if (step == null) {
            return;
        }
        // Steps not listed, such as DeliveryEdit, hide all indicators and leave the activated view
        // unchanged.
        switch (step) {
            case Delivery:
            case DeliveryCreate:
            case ExpressEdit:
                activate(delivery);
                deliveryIndicator.setVisibility(View.VISIBLE);
                break;
            case Payment:
            case PaymentEdit:
                activate(payment);
                paymentIndicator.setVisibility(View.VISIBLE);
                break;
            case OrderReview:
                activate(review);
                reviewIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setListener(StepIndicatorListener listener) {
        this.listener = listener;
    }

    public void clearActiveStep() {
        activate(null);
    }

    /**
     * Deactivates the previous view before activating the new one, so only one step view is ever
     * activated; passing null deactivates everything.
     */
    private void activate(View view) {
        if (activeView != null) {
            activeView.setActivated(false);
        }

        if (view != null) {
            view.setActivated(true);
        }

        this.activeView = view;
    }

    public void onClick(View view) {
        // Taps on the already-active step are ignored, as are all taps while no listener is set.
        if (listener == null || activeView == view) {
            return;
        }
        // Each view maps to its base step: for example, a tap on payment while OrderReview is
        // active reports FlowStep.Payment.
        if (view == delivery) {
            listener.onStep(FlowStep.Delivery);
        } else if (view == payment) {
            listener.onStep(FlowStep.Payment);
        } else if (view == review) {
            listener.onStep(FlowStep.OrderReview);
        }
    }

    public interface StepIndicatorListener {
        void onStep(FlowStep step);
    }
}
