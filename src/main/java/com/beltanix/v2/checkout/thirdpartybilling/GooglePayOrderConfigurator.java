/*
 * Turns a Google Pay nonce into the Braintree payment info of an order request. configure picks a
 * display label, preferring the card nonce's email and falling back to its card type. It then
 * writes the label, the nonce string and the billing method's Braintree payment type into the
 * OrderBody builder.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import android.text.TextUtils;

import com.beltanix.model.braintree.BraintreePaymentInfo;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OrderRequestBillingConfigurator;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;

final class GooglePayOrderConfigurator implements OrderRequestBillingConfigurator {

    private final PaymentMethodNonce nonce;
    private final BillingMethod billingMethod;
    private final BXClientConfig config;

    public GooglePayOrderConfigurator(PaymentMethodNonce nonce, BillingMethod billingMethod, BXClientConfig config) {
        this.config = config;
        // The nonce and billing method must be non-null; config is only stored, so it has no such
        // check.
        this.nonce = Preconditions.checkNotNull(nonce);
        this.billingMethod = Preconditions.checkNotNull(billingMethod);
    }

    @Override
    public void configure(OrderBody.Builder builder, CheckoutSummary summary) {
        // A nonce that is not a GooglePaymentCardNonce keeps the empty label. For example, a card
        // nonce with no email and card type Visa gets the label Visa.
        String label = "";
        if (nonce instanceof GooglePaymentCardNonce) {
            GooglePaymentCardNonce googlePaymentCardNonce = (GooglePaymentCardNonce) nonce;
            label = googlePaymentCardNonce.getEmail();
            if (TextUtils.isEmpty(label)) label = googlePaymentCardNonce.getCardType();
        }
        builder.braintreeZeroPaymentInfo(new BraintreePaymentInfo(billingMethod.braintreePaymentType, nonce.getNonce(), false, null, label, null));
    }

    @Override
    public BillingMethod billingMethod() {
        return billingMethod;
    }
}
