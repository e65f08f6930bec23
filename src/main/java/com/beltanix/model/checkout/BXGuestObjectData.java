/*
 * Jackson-mapped wrapper that pairs a guest checkout payload (guestObjects) with payment details:
 * a code, a credit deduction, a tax amount, a payment method number, Braintree zero-payment info,
 * Google Wallet data and a shipping speed choice.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.braintree.BXBraintreeZeroPaymentInfo;
import com.beltanix.model.google.BXGoogleWalletData;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXGuestObjectData implements Serializable {
    private static final long serialVersionUID = 424007835062251024L;

    public String code;

    public double creditDeduction;

    public BXBraintreeZeroPaymentInfo braintreeZeroPaymentInfo;

    public BXGuestObject guestObjects;

    public double taxAmount;

    public int paymentMethod;

    public BXGoogleWalletData googleWalletData;

    public BXShippingSpeedOptionSimple shippingSpeedOption;
}
