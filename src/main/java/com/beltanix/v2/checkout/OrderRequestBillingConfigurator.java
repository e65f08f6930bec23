/*
 * Writes a billing method's details from a checkout summary into an order request builder.
 */
package com.beltanix.v2.checkout;

import com.beltanix.network.request.type.OrderBody;

public interface OrderRequestBillingConfigurator {
    void configure(OrderBody.Builder builder, CheckoutSummary summary);
    BillingMethod billingMethod();
}
