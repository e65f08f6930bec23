/*
 * Enumerates payment methods with a third-party flag, a display name, a methodType code and a
 * Braintree provider code, and maps server codes back to constants. fromMethodType checks
 * methodType codes in a fixed order with PAYPAL as the fallback. fromOrder checks the order's
 * Braintree zero payment info provider type first, then its payment method.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.order.BXOrder;

public enum BillingMethod {

    CREDIT_CARD(false, "Credit Card", 0, 0x0),
    GOOGLE_PAY(true, "Google Pay", 3, 6),
    PAYPAL(true, "PayPal", 3, 0x0),
    SAMSUNG_PAY(true, "Samsung Pay", 3, 7),
    VENMO(true, "Venmo", 3, 1),
    APPLE_PAY(true, "Apple Pay", 3, 2),

    // sentinel
    UNKNOWN(true, "Unknown", 3, 0x0);

    public final boolean thirdParty;
    public final String displayName;
    public final int methodType;
    public final int braintreePaymentType;
    /**
     * Not final: each enum constant is a single shared instance, so a value set here is visible to
     * every user of that constant.
     */
    public String deviceData;

    BillingMethod(final boolean thirdParty, final String displayName, final int methodType, final int braintreePaymentType) {
        this.thirdParty = thirdParty;
        this.displayName = displayName;
        this.methodType = methodType;
        this.braintreePaymentType = braintreePaymentType;
    }

    /**
     * @return matching method, PayPal otherwise.
     */
    public static BillingMethod fromMethodType(final int methodType) {
        // The first match in this order wins. Example: 0 gives CREDIT_CARD, 3 gives GOOGLE_PAY,
        // and 5 gives PAYPAL.
        if (methodType == CREDIT_CARD.methodType) {
            return CREDIT_CARD;
        } else if (methodType == GOOGLE_PAY.methodType) {
            return GOOGLE_PAY;
        } else if (methodType == SAMSUNG_PAY.methodType) {
            return SAMSUNG_PAY;
        } else {
            // PayPal nee unknown
            return PAYPAL;
        }
    }

    /**
     * order must be non-null. Example: provider type 7 gives SAMSUNG_PAY; provider type 5 matches
     * no constant and falls through, so payment method 0 then gives CREDIT_CARD and any other
     * value gives UNKNOWN.
     */
    public static BillingMethod fromOrder(final BXOrder order) {
        if (order.getBraintreeZeroPaymentInfo() != null) {
            if (order.getBraintreeZeroPaymentInfo().paymentProviderType == GOOGLE_PAY.braintreePaymentType) {
                return GOOGLE_PAY;
            }
            if (order.getBraintreeZeroPaymentInfo().paymentProviderType == PAYPAL.braintreePaymentType) {
                return PAYPAL;
            }
            if (order.getBraintreeZeroPaymentInfo().paymentProviderType == SAMSUNG_PAY.braintreePaymentType) {
                return SAMSUNG_PAY;
            }
            if (order.getBraintreeZeroPaymentInfo().paymentProviderType == VENMO.braintreePaymentType) {
                return VENMO;
            }
            if (order.getBraintreeZeroPaymentInfo().paymentProviderType == APPLE_PAY.braintreePaymentType) {
                return APPLE_PAY;
            }
        }
        if (order.getPaymentMethod() == 0) {
            return CREDIT_CARD;
        }
        return UNKNOWN;
    }
}
