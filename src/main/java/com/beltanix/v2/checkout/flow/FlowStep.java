/*
 * Lists the checkout steps and decides from a CheckoutStatus whether each step may be left.
 * Delivery, Payment and OrderReview are top-level and have no previous step, while the three edit
 * steps point back to OrderReview. nextStepForStatus checks the steps in order to choose where the
 * flow should be.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.v2.checkout.CheckoutStatus;

public enum FlowStep {
    DeliveryCreate(false) {
        @Override boolean canExitStep(CheckoutStatus status) {
            return !status.isSet(1);
        }

        // The only constant that overrides canAutoExitStep to return true.
        @Override boolean canAutoExitStep() {
            return true;
        }
    },
    Delivery(true) {
        @Override protected boolean canExitStep(CheckoutStatus status) {
            return !status.isSet(8)
                    && !status.isSet(64)
                    && !status.isSet(4);
        }
    },
    Payment(true) {
        @Override protected boolean canExitStep(CheckoutStatus status) {
            return !status.isSet(2);
        }
    },
    OrderReview(true) {
        @Override boolean canExitStep(CheckoutStatus status) {
            return status.isReadyForCheckout();
        }
    },
    DeliveryEdit(OrderReview),
    PaymentEdit(OrderReview),
    /**
     * Uses the same three status checks as Delivery. DeliveryEdit and PaymentEdit keep the
     * default, which always allows exit.
     */
    ExpressEdit(OrderReview) {
        @Override boolean canExitStep(CheckoutStatus status) {
            return !status.isSet(8)
                    && !status.isSet(64)
                    && !status.isSet(4);
        }
    };

    final FlowStep previous;
    final boolean topLevelStep;

    FlowStep(FlowStep previous) {
        this(previous, false);
    }

    FlowStep(boolean topLevelStep) {
        this(null, topLevelStep);
    }

    FlowStep(FlowStep previous, boolean topLevelStep) {
        this.previous = previous;
        this.topLevelStep = topLevelStep;
    }

    /**
     * Returns the first of DeliveryCreate, Delivery and Payment whose exit check fails. If all
     * three pass, it returns OrderReview when that check passes and Delivery otherwise. For
     * example, a status that clears the first three checks but is not ready for checkout yields
     * Delivery.
     */
    static FlowStep nextStepForStatus(CheckoutStatus status) {
        if (!DeliveryCreate.canExitStep(status)) {
            return DeliveryCreate;
        }
        if (!Delivery.canExitStep(status)) {
            return Delivery;
        }
        if (!Payment.canExitStep(status)) {
            return Payment;
        }
        if (OrderReview.canExitStep(status)) {
            return OrderReview;
        }

        return Delivery;
    }

    /**
     * True only for the three edit steps, which were built with OrderReview as previous.
     */
    boolean canGoToPrevious() {
        return previous != null;
    }

    boolean canAutoExitStep() {
        return false;
    }

    /**
     * Default for constants without an override: leaving the step is always allowed.
     */
    boolean canExitStep(CheckoutStatus status) {
        return true;
    }
}
