/*
 * Immutable snapshot of the payment step, built through the nested Builder. buildUpon copies every
 * field into a new Builder, so a caller changes one field and builds a fresh instance while the
 * old one stays intact. CheckoutPaymentPresenter starts from EMPTY and replaces its summary this
 * way on every update.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus;

import java.util.Collections;
import java.util.List;

public class CheckoutPaymentSummary {
    public final ThirdPartyBillingStatus status;

    public final BillingInfo billingInfo;

    public final List<BillingMethod> billingMethods;
    public final BillingMethod selectedBillingMethod;

    /**
     * Starting state: no methods, empty billing info and status, and credit card selected.
     */
    public static CheckoutPaymentSummary EMPTY = new Builder()
            .billingMethods(Collections.<BillingMethod>emptyList())
            .billingInfo(BillingInfo.EMPTY)
            .status(ThirdPartyBillingStatus.EMPTY)
            .selectedBillingMethod(BillingMethod.CREDIT_CARD)
            .build();

    private CheckoutPaymentSummary(Builder builder) {
        status = builder.status;
        billingInfo = builder.billingInfo;
        billingMethods = builder.billingMethods;
        selectedBillingMethod = builder.selectedBillingMethod;
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    public static class Builder {
        private ThirdPartyBillingStatus status;

        private BillingInfo billingInfo;

        private List<BillingMethod> billingMethods;

        private BillingMethod selectedBillingMethod;

        public Builder status(ThirdPartyBillingStatus status) {
            this.status = status;
            return this;
        }

        public Builder billingInfo(BillingInfo billingInfo) {
            this.billingInfo = billingInfo;
            return this;
        }

        public Builder billingMethods(List<BillingMethod> methods) {
            this.billingMethods = methods;
            return this;
        }

        public Builder selectedBillingMethod(BillingMethod method) {
            this.selectedBillingMethod = method;
            return this;
        }

        /**
         * Copies references, so the billingMethods list is shared between summaries rather than
         * duplicated.
         */
        public Builder fromPrototype(CheckoutPaymentSummary paymentSummary) {
            status = paymentSummary.status;
            billingInfo = paymentSummary.billingInfo;
            billingMethods = paymentSummary.billingMethods;
            selectedBillingMethod = paymentSummary.selectedBillingMethod;
            return this;
        }

        public CheckoutPaymentSummary build() {
            return new CheckoutPaymentSummary(this);
        }
    }
}
