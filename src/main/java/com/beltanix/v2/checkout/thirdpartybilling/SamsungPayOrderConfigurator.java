/*
 * Puts a Braintree Samsung Pay payment into an order request. configure combines the nonce string,
 * the billing method's Braintree payment type, a display title and the billing address into a
 * BraintreePaymentInfo, and sets it on the order body builder.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.model.braintree.BraintreePaymentInfo;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OrderRequestBillingConfigurator;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.SamsungPayNonce;

final class SamsungPayOrderConfigurator implements OrderRequestBillingConfigurator {
    private final PaymentMethodNonce nonce;
    private final BillingMethod billingMethod;
    private final BXClientConfig config;
    private final Address billingAddress;

    public SamsungPayOrderConfigurator(PaymentMethodNonce nonce, BillingMethod billingMethod,
                                       BXClientConfig config,
                                       Address billingAddress) {
        this.config = config;
        this.nonce = Preconditions.checkNotNull(nonce);
        this.billingMethod = Preconditions.checkNotNull(billingMethod);
        this.billingAddress = billingAddress;
    }

    @Override
    public void configure(OrderBody.Builder orderBodyBuilder, CheckoutSummary checkoutSummary) {
        // The title stays empty for a nonce that is not a SamsungPayNonce. For example, a plain
        // PaymentMethodNonce sends "".
        String paymentMethodTitle = "";
        if (nonce instanceof SamsungPayNonce) {
            SamsungPayNonce spayNonce = (SamsungPayNonce) nonce;
            paymentMethodTitle = spayNonce.getTypeLabel();
            // A null or empty type label falls back to the card type. For example, a label of ""
            // with a card type of "Visa" gives "Visa".
            if (paymentMethodTitle == null || paymentMethodTitle.isEmpty()) {
                paymentMethodTitle = spayNonce.getCardType();
            }
        }

        // billingAddress is passed exactly as it was given to the constructor, so it can be null.
        BraintreePaymentInfo paymentInfo = new BraintreePaymentInfo(billingMethod.braintreePaymentType,
                nonce.getNonce(), false, null, paymentMethodTitle, billingAddress);
        orderBodyBuilder.braintreeZeroPaymentInfo(paymentInfo);
    }

    @Override
    public BillingMethod billingMethod() {
        return billingMethod;
    }
}
