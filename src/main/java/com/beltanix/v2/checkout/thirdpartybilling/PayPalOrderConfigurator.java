/*
 * Writes a PayPal nonce into an order request as Braintree payment info. Its label prefers the
 * account's email and falls back to its phone, and the billing method's device data is attached
 * when present. toString reports the billing method together with the nonce's type label,
 * description and value.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import android.text.TextUtils;

import com.beltanix.model.braintree.BraintreePaymentInfo;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OrderRequestBillingConfigurator;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;

final class PayPalOrderConfigurator implements OrderRequestBillingConfigurator {

    private final PaymentMethodNonce nonce;
    private final BillingMethod billingMethod;

    public PayPalOrderConfigurator(PaymentMethodNonce nonce, BillingMethod billingMethod) {
        this.nonce = Preconditions.checkNotNull(nonce);
        this.billingMethod = Preconditions.checkNotNull(billingMethod);
    }

    @Override
    public void configure(OrderBody.Builder builder, CheckoutSummary summary) {
        // A nonce that is not a PayPalAccountNonce keeps the empty label. For example, an account
        // nonce with an empty email and a phone number set uses that phone number as the label.
        String label = "";
        if (nonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) nonce;
            label = payPalAccountNonce.getEmail();
            if (TextUtils.isEmpty(label)) label = payPalAccountNonce.getPhone();
        }
        builder.braintreeZeroPaymentInfo(new BraintreePaymentInfo(billingMethod.braintreePaymentType, nonce.getNonce(), false, null, label, null));
        // Device data is optional; when it is null, btDeviceData is never called on the builder.
        if (billingMethod.deviceData != null) {
            builder.btDeviceData(billingMethod.deviceData);
        }
    }

    @Override
    public BillingMethod billingMethod() {
        return billingMethod;
    }

    @Override
    public String toString() {
        // The capacity of 128 only sizes the initial buffer, which grows for longer output.
        return new StringBuilder(128)
                .append("PayPalOrderConfigurator{")
                .append("billingMethod=").append(billingMethod)
                .append(", nonceLabel=").append(nonce.getTypeLabel())
                .append(", nonceDesc=").append(nonce.getDescription())
                .append(", nonce=").append(nonce.getNonce())
                .append('}').toString();
    }

}
