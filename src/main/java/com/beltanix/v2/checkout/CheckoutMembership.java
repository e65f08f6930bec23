/*
 * A checkout component that is its own value type, plus refreshCheckoutInfo.
 */
package com.beltanix.v2.checkout;

public interface CheckoutMembership extends Checkout.Component<CheckoutMembership> {
    void refreshCheckoutInfo();
}
